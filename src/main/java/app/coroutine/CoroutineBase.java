package app.coroutine;

import p7.g_2;

import y7.p0_2;
import y7.x1_2;

public abstract class CoroutineBase extends x1_2 implements p0_2 {
    /**
     * The marker argument is ignored; this behaves exactly like the no-argument constructor.
     */
    public CoroutineBase(g_2 marker) {
        this();
    }

    public CoroutineBase() {
        // Do nothing
    }
}
