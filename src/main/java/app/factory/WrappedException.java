/*
 * Unchecked exception that carries another throwable as its cause.
 */
package app.factory;

public final class WrappedException extends RuntimeException {

    public WrappedException(Throwable cause) {
        super(cause);
    }
}
