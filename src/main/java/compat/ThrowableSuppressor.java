package compat;

/**
 * Adds suppressed exceptions through {@link Throwable#addSuppressed} when the
 * Android SDK level is unknown or at least 19; otherwise defers to the superclass.
 */
public abstract class ThrowableSuppressor extends kotlin.internal.PlatformImplementations {

    /**
     * A null SDK level counts as new enough, so a plain JVM with no Android classes also takes the
     * addSuppressed path.
     */
    private final boolean isSdkAtLeast(int version) {
        Integer sdk = SdkInfo.sdkInt;
        return sdk == null || sdk >= version;
    }

    @Override
    public void addSuppressed(Throwable cause, Throwable exception) {
        // Throwable.addSuppressed exists from Android API 19; below that the superclass handles
        // the call.
        if (isSdkAtLeast(19)) {
            cause.addSuppressed(exception);
            return;
        }
        super.addSuppressed(cause, exception);
    }

    /**
     * Android SDK_INT read via reflection; null when it is unavailable or not positive.
     */
    public static final class SdkInfo {

        public static final SdkInfo INSTANCE = new SdkInfo();

        public static final Integer sdkInt = readSdkInt();

        private static Integer readSdkInt() {
            // Any failure, such as a missing class or field, leaves the level unknown (null)
            // rather than failing class initialization.
            try {
                Class<?> build = Class.forName("android.os.Build$VERSION");
                Object value = build.getField("SDK_INT").get(null);
                if (value instanceof Integer) {
                    Integer i = (Integer) value;
                    return i > 0 ? i : null;
                }
            } catch (Throwable ignored) {}
            return null;
        }
    }
}
