package g5;

import android.os.IInterface;

public interface y_2 extends IInterface {
    /**
     * Called from the stub when transaction code 1 arrives.
     */
    void b();
}
