package app.coroutine;

import kotlinx.coroutines.Waiter;

public final class WaiterEB {

    /**
     * waiter is final and set once in the constructor; null is not rejected.
     */
    public final Waiter waiter;

    public WaiterEB(Waiter waiter) {

        this.waiter = waiter;
    }

    @Override
    public String toString() {

        return "WaiterEB(" + waiter + ")";
    }
}
