/*
 * Closes a Closeable that may be null once a block has finished, keeping the block's own failure
 * as the primary error.
 */
package app.io;

import java.io.Closeable;

import kotlin.ExceptionsKt;

public abstract class IoUtils {
    public static final void closeSuppressed(Closeable $this$closeSuppressed, Throwable cause) {
        try {
            if ($this$closeSuppressed != null) {
                if (cause == null) {
                    $this$closeSuppressed.close();
                    return;
                }
                // With a pending cause, a close failure is added to it as suppressed rather than
                // thrown, so the original error is the one the caller sees.
                try {
                    $this$closeSuppressed.close();
                } catch (Throwable suppressed) {
                    ExceptionsKt.addSuppressed(cause, suppressed);
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
