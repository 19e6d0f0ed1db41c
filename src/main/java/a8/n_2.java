package a8;

import y7.l2_2;

public final class n_2 {

    /**
     * a is final and set once in the constructor; null is not rejected.
     */
    public final l2_2 a;

    public n_2(l2_2 mEv) {

        this.a = mEv;
    }

    @Override
    public String toString() {

        return "WaiterEB(" + a + ")";
    }
}
