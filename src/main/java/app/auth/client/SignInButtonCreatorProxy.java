/*
 * A binder proxy for the ISignInButtonCreator interface. newSignInButtonFromConfig writes a
 * RemoteObject and a SignInButtonConfig into a parcel, makes a blocking call with transaction code
 * 2, and turns the returned binder back into a RemoteObject.
 */
package app.auth.client;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.internal.SignInButtonConfig;

import app.vendor.platform.services.shared.binder.BaseProxy;
import app.vendor.platform.services.shared.binder.ParcelCodec;
import app.vendor.platform.services.wrapper.RemoteObject;

public final class SignInButtonCreatorProxy extends BaseProxy implements SignInButtonCreator {
    public SignInButtonCreatorProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.common.internal.ISignInButtonCreator");
    }

    public final RemoteObject newSignInButtonFromConfig(RemoteObject remoteObject, SignInButtonConfig signInButtonConfig) throws RemoteException {
        Parcel data = Parcel.obtain();
        // The interface token must come first, and the arguments follow in the order the remote
        // side reads them.
        data.writeInterfaceToken(descriptor);
        ParcelCodec.writeInterface(data, remoteObject);
        ParcelCodec.writeParcelable(data, signInButtonConfig);
        Parcel reply = Parcel.obtain();
        try {
            // Flag 0 makes the call wait for the reply. readException rethrows any exception that
            // the remote side wrote into the reply.
            this.remote.transact(2, data, reply, 0);
            reply.readException();
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
        // The reply is only read after the call succeeds, and it is recycled after the binder has
        // been taken from it.
        RemoteObject result = RemoteObject.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return result;
    }
}
