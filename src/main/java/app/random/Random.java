package app.random;

import java.io.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class Random {
    /**
     * h forwards every call to i through a(), so it behaves exactly like i.
     */
    public static final a_2 h = new a_2(null);
    public static final kotlin.random.Random i = kotlin.internal.PlatformImplementationsKt.IMPLEMENTATIONS.defaultPlatformRandom();

    public abstract int b();

    public abstract int c(int bound);

    // Delegates every call to the platform default instance.
    public static final class a_2 extends Random implements Serializable {
        public a_2() {
        }

        @Override
        public int b() {
            return a().nextInt();
        }

        @Override
        public int c(int bound) {
            return a().nextInt(bound);
        }

        /**
         * The marker argument is ignored; this overload only chains to the no-argument
         * constructor.
         */
        public a_2(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static final kotlin.random.Random a() {
        return i;
    }
}
