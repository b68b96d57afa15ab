/*
 * Binder interface for a callback that a remote service calls with a result code and data, and can
 * query for an ID. The nested stub is the receiving side and registers itself under a fixed
 * descriptor. Its onTransact checks the caller's descriptor token, reads arguments in the sender's
 * order, calls the subclass implementation and writes a no-exception reply.
 */
package app.login.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface LoginAuthCallback extends IInterface {
    String getId();

    void onResult(int result, String resultData);

    abstract class LoginAuthCallbackStub extends Binder implements LoginAuthCallback {
        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION: onResult is first and getId second, and
         * the calling side must use the same numbering.
         */
        static final int TRANSACTION_getId = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onResult = IBinder.FIRST_CALL_TRANSACTION + 0;

        public LoginAuthCallbackStub() {
            attachInterface(this, "com.netease.mkey.ILoginAuthServiceCallback");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_onResult: {
                    // Arguments are read as an int and then a String, so the sender must write
                    // them in that order.
                    data.enforceInterface("com.netease.mkey.ILoginAuthServiceCallback");
                    int result;
                    result = data.readInt();
                    String resultData;
                    resultData = data.readString();
                    this.onResult(result, resultData);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getId: {
                    data.enforceInterface("com.netease.mkey.ILoginAuthServiceCallback");
                    String id = this.getId();
                    reply.writeNoException();
                    // The exception header comes before the ID string, matching a reader that
                    // calls readException and then readString.
                    reply.writeString(id);
                    return true;
                }
                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.netease.mkey.ILoginAuthServiceCallback");
                    return true;
                }
            }
            // Unknown codes fall back to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
    }

}
