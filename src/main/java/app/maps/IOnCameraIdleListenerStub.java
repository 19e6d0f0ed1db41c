/*
 * Receiving side of IOnCameraIdleListener. dispatchTransact handles only transaction code 1, by
 * calling onCameraIdle and writing a no-exception reply. Any other code returns false.
 */
package app.maps;

import android.os.Parcel;

public abstract class IOnCameraIdleListenerStub extends app.ipc.BinderStub implements IOnCameraIdleListener {
    public IOnCameraIdleListenerStub() {
        super("com.google.android.gms.maps.internal.IOnCameraIdleListener");
    }

    @Override
    public final boolean dispatchTransact(int code, Parcel data, Parcel reply, int flags) {
        // Returning false reports the code as unhandled, and in that case the reply is left
        // untouched.
        if (code != 1) {
            return false;
        }
        onCameraIdle();
        reply.writeNoException();
        return true;
    }
}
