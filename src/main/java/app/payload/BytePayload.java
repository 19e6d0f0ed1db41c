package app.payload;

/**
 * A payload held as bytes; each subclass gives the body it stands for when it has none.
 */
public abstract class BytePayload {
    public final byte[] bytes;

    public BytePayload(byte[] bytes) {
        this.bytes = bytes;
    }

    public abstract byte[] getEmptyBody();
}
