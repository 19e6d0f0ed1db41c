/*
 * Final BytePayload subclass that passes bytes upward and gets its empty body from ByteEncoder.
 */
package app.payload;

public final class EmptyBytesPayload extends BytePayload {

    public EmptyBytesPayload(byte[] bytes) {
        super(bytes);
    }

    @Override
    public final byte[] getEmptyBody() {
        // Encodes an empty string anew on each call.
        return ByteEncoder.toBytes("");
    }
}
