/*
 * Binder interface type used for the callback passed to IpcInvoke.invoke.
 */
package vivo.ipc;

import android.os.IInterface;

public interface IpcInterface extends IInterface {
}
