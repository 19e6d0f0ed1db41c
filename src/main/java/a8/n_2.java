package a8;

import kotlinx.coroutines.Waiter;

public final class n_2 {

    /**
     * a is final and set once in the constructor; null is not rejected.
     */
    public final Waiter a;

    public n_2(Waiter mEv) {

        this.a = mEv;
    }

    @Override
    public String toString() {

        return "WaiterEB(" + a + ")";
    }
}
