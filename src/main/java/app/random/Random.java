package app.random;

import java.io.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class Random {
    /**
     * Default forwards every call to defaultRandom through getDefaultRandom(), so it behaves
     * exactly like defaultRandom.
     */
    public static final Default Default = new Default(null);
    public static final kotlin.random.Random defaultRandom = kotlin.internal.PlatformImplementationsKt.IMPLEMENTATIONS.defaultPlatformRandom();

    public abstract int nextInt();

    public abstract int nextInt(int bound);

    // Delegates every call to the platform default instance.
    public static final class Default extends Random implements Serializable {
        public Default() {
        }

        @Override
        public int nextInt() {
            return getDefaultRandom().nextInt();
        }

        @Override
        public int nextInt(int bound) {
            return getDefaultRandom().nextInt(bound);
        }

        /**
         * The marker argument is ignored; this overload only chains to the no-argument
         * constructor.
         */
        public Default(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static final kotlin.random.Random getDefaultRandom() {
        return defaultRandom;
    }
}
