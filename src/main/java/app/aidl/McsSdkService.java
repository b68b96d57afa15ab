/*
 * Binder interface for handing a Bundle to another component through its single call, sendBundle.
 * Callers turn an IBinder into an McsSdkService with Stub.asInterface. When the binder lives in
 * the same process, asInterface returns the local object; otherwise it wraps the binder in a Proxy
 * that marshals the Bundle into a Parcel and sends it as transaction code 1.
 */
package app.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface McsSdkService extends IInterface {
    void sendBundle(Bundle bundle) throws RemoteException;

    abstract class Stub extends Binder implements McsSdkService {
        public static McsSdkService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Returns null for a null binder; the descriptor passed to queryLocalInterface must match
         * the interface token the proxy writes.
         */
        public static McsSdkService asInterface(IBinder obj) {

            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("com.mcs.aidl.IMcsSdkService");
            if (iin != null && iin instanceof McsSdkService) {
                return (McsSdkService) iin;
            }
            return new Proxy(obj);
        }

        private static class Proxy implements McsSdkService {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public static McsSdkService sDefaultImpl;

            @Override
            public void sendBundle(Bundle bundle) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.mcs.aidl.IMcsSdkService");
                    if ((bundle != null)) {
                        // A leading int flag of 1 or 0 tells the receiver whether a Bundle
                        // follows, so a null argument is sent as just the 0.
                        _data.writeInt(1);
                        bundle.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = remote.transact(1, _data, _reply, 0);
                    // When transact reports failure and a default implementation is set, the call
                    // is handed to it; otherwise readException rethrows any exception the remote
                    // side wrote into the reply.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().sendBundle(bundle);
                    } else {
                        _reply.readException();
                    }

                } finally {
                    _reply.recycle();
                    _data.recycle();
                }


            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
