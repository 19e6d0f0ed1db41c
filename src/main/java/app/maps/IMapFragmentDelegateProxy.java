/*
 * Sends map-fragment lifecycle and setup calls across a Binder to the remote object named by the
 * IMapFragmentDelegate descriptor given to the superclass. Of the twelve methods, ten send a
 * parcel and read nothing back. i6 and C0 each read a reply parcel: i6 turns the returned strong
 * binder into a v4.b_2 wrapper, and C0 copies a returned bundle into the caller's bundle. Each
 * operation uses its own fixed code, so changing a number sends a different transaction.
 */
package app.maps;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.GoogleMapOptions;

// Binder proxy: each call marshals its arguments and sends the delegate's transaction code.
public final class IMapFragmentDelegateProxy extends c5.a_2 implements c_2 {
    public IMapFragmentDelegateProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.maps.internal.IMapFragmentDelegate");
    }

    @Override
    public final void p3(k_2 callback) throws RemoteException {
        Parcel data = Y();
        c5.i_2.d(data, callback);
        i0(12, data);
    }

    @Override
    public final void T0(Bundle bundle) throws RemoteException {
        Parcel data = Y();
        c5.i_2.c(data, bundle);
        i0(3, data);
    }

    @Override
    public final v4.b_2 i6(v4.b_2 inflaterWrapper, v4.b_2 containerWrapper, Bundle bundle) throws RemoteException {
        // Arguments are written in order: inflater wrapper, container wrapper, then bundle. The
        // receiving side must read them in that same order.
        Parcel data = Y();
        c5.i_2.d(data, inflaterWrapper);
        c5.i_2.d(data, containerWrapper);
        c5.i_2.c(data, bundle);
        Parcel reply = a(4, data);
        // The returned binder is read and wrapped before the reply parcel is recycled. After
        // recycle the reply must not be touched.
        v4.b_2 viewWrapper = v4.b_2.a_2.Y(reply.readStrongBinder());
        reply.recycle();
        return viewWrapper;
    }

    @Override
    public final void onDestroy() throws RemoteException {
        i0(8, Y());
    }

    @Override
    public final void onLowMemory() throws RemoteException {
        i0(9, Y());
    }

    @Override
    public final void onPause() throws RemoteException {
        i0(6, Y());
    }

    @Override
    public final void onResume() throws RemoteException {
        i0(5, Y());
    }

    @Override
    public final void n0() throws RemoteException {
        i0(15, Y());
    }

    @Override
    public final void H0() throws RemoteException {
        i0(16, Y());
    }

    @Override
    public final void C0(Bundle bundle) throws RemoteException {
        Parcel data = Y();
        c5.i_2.c(data, bundle);
        Parcel reply = a(10, data);
        // A non-zero leading int marks that a bundle follows, and only then is it read into the
        // caller's bundle. With zero, the caller's bundle keeps its previous contents.
        if (reply.readInt() != 0) {
            bundle.readFromParcel(reply);
        }
        reply.recycle();
    }

    @Override
    public final void u4(v4.b_2 activityWrapper, GoogleMapOptions googleMapOptions, Bundle bundle) throws RemoteException {
        // Written in order: activity wrapper, map options, then bundle.
        Parcel data = Y();
        c5.i_2.d(data, activityWrapper);
        c5.i_2.c(data, googleMapOptions);
        c5.i_2.c(data, bundle);
        i0(2, data);
    }

    @Override
    public final void Q0() throws RemoteException {
        i0(7, Y());
    }
}
