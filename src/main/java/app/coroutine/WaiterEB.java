package app.coroutine;

import kotlinx.coroutines.Waiter;

public final class WaiterEB {

    /**
     * a is final and set once in the constructor; null is not rejected.
     */
    public final Waiter a;

    public WaiterEB(Waiter mEv) {

        this.a = mEv;
    }

    @Override
    public String toString() {

        return "WaiterEB(" + a + ")";
    }
}
