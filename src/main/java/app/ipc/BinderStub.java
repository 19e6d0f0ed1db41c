package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Utility base class for implementing an {@link IBinder} that is providing the
 * local implementation.
 */

public abstract class BinderStub extends Binder implements IInterface {

    public BinderStub(String str) {
        // Lets queryLocalInterface return this object to callers in the same process.
        attachInterface(this, str);
    }

    @Override
    public final boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
        // Interface calls must carry the matching token; higher system codes go to Binder's
        // handling first and reach dispatchTransact only if unhandled.
        if (i <= LAST_CALL_TRANSACTION) {
            parcel.enforceInterface(getInterfaceDescriptor());
        } else if (super.onTransact(i, parcel, parcel2, i2)) {
            return true;
        }
        return dispatchTransact(i, parcel, parcel2, i2);
    }

    public abstract boolean dispatchTransact(int code, Parcel data, Parcel reply, int flags);

    @Override
    public final IBinder asBinder() {
        return this;
    }
}
