/*
 * Mirrors EmptyBytesPayload: the given bytes go to BytePayload, and ByteEncoder supplies the empty
 * body.
 */
package app.payload;

public final class EmptyBytesPayloadAlt extends BytePayload {

    public EmptyBytesPayloadAlt(byte[] bytes) {
        super(bytes);
    }

    @Override
    public final byte[] getEmptyBody() {
        // Calls ByteEncoder on every invocation rather than storing a result.
        return ByteEncoder.toBytes("");
    }
}
