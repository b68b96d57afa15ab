/*
 * Client-side binding for a remote authorization service with one call, authorize, which passes
 * the caller's package name and a callback binder. asInterface returns the local object when the
 * service is in this process. Otherwise it wraps the binder in a proxy that marshals the call.
 */
package app.login.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface LoginAuthService extends IInterface {
    void authorize(String callerPkg, LoginAuthCallback cb) throws RemoteException;

    abstract class LoginAuthServiceStub extends Binder implements LoginAuthService {
        public static LoginAuthService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // queryLocalInterface finds an implementation only in the same process. Across
            // processes it yields null, so the proxy is built.
            IInterface iin = obj.queryLocalInterface("com.netease.mkey.ILoginAuthService");
            if (iin != null && iin instanceof LoginAuthService) {
                return (LoginAuthService) iin;
            }
            return new LoginAuthServiceProxy(obj);
        }

        private static final class LoginAuthServiceProxy implements LoginAuthService {
            private IBinder mRemote;

            LoginAuthServiceProxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public final void authorize(String callerPkg, LoginAuthCallback cb) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.netease.mkey.ILoginAuthService");
                    data.writeString(callerPkg);
                    // A null callback is sent as a null binder. Otherwise the callback's binder is
                    // passed so the service can call back into this process.
                    data.writeStrongBinder((cb != null ? cb.asBinder() : null));
                    // Code 1 equals IBinder.FIRST_CALL_TRANSACTION, and flags 0 make the call wait
                    // for a reply. readException rethrows any exception the service wrote.
                    mRemote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels are recycled even when transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final IBinder asBinder() {
                return mRemote;
            }
        }
    }

}
