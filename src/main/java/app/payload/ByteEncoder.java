package app.payload;

import java.nio.charset.StandardCharsets;

/**
 * Turns a payload's text into its bytes, one byte per character (ISO-8859-1).
 */
public final class ByteEncoder {

    private ByteEncoder() {
    }

    public static byte[] toBytes(String text) {
        return text.getBytes(StandardCharsets.ISO_8859_1);
    }
}
