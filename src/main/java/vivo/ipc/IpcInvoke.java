/*
 * Binder interface with one call that sends a Bundle and an optional callback binder to another
 * process and gets a Bundle back. Stub.asInterface returns a same-process implementation directly
 * and otherwise wraps the binder in Proxy, which marshals the call.
 */
package vivo.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IpcInvoke extends IInterface {

    Bundle invoke(Bundle bundle, IpcInterface callback) throws RemoteException;


    abstract class Stub extends Binder implements IpcInvoke {


        public static IpcInvoke asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface obj;
                // A local object registered under the descriptor is used directly, skipping parcel
                // marshalling.
                if ((obj = binder.queryLocalInterface("com.vivo.vms.IPCInvoke")) != null && obj instanceof IpcInvoke) {
                    return (IpcInvoke) obj;
                } else {
                    return new Proxy(binder);
                }
            }
        }




        private static class Proxy implements IpcInvoke {

            private IBinder remote;
            Proxy(IBinder binder) {
                this.remote = binder;
            }

            @Override
            public Bundle invoke(Bundle params, IpcInterface callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                Bundle retBundle;
                try {
                    // The parcel layout is token, a 1 or 0 presence flag followed by the bundle,
                    // then the callback binder; the receiving side must read in this same order.
                    _data.writeInterfaceToken("com.vivo.vms.IPCInvoke");
                    if (params != null) {
                        _data.writeInt(1);
                        params.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Flags 0 make this a blocking call that waits for the reply.
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION, _data, _reply, 0);
                    // Rethrows an exception reported by the remote side before the reply is read.
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        retBundle = Bundle.CREATOR.createFromParcel(_reply);
                    } else {
                        retBundle = null;
                    }
                } finally {
                    // Both parcels go back to the pool even when transact or unmarshalling throws.
                    _reply.recycle();
                    _data.recycle();
                }
                return retBundle;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }


        }
    }
}
