/*
 * Static bridge between Java and a native networking library. The netCore methods pass their
 * arguments unchanged to the matching native functions. onRecv, onConnect and onClose forward
 * events to the single shared netCoreCallback. netCoreInit must run before connecting, sending or
 * polling.
 */
package com.netease.ntunisdk.ngnetcore;

public class NetCore {
    /**
     * Global and shared by all callers; while it is null, received messages and connection events
     * are dropped without notice.
     */
    public static NetCoreCallback netCoreCallback = null;

    public static void onRecv(String msg){
        if(netCoreCallback != null) {
            netCoreCallback.onRecv(msg);
        }
    }

    public static void onClose(int code){
        if(netCoreCallback != null) {
            netCoreCallback.onClose(code);
        }
    }

    public static void onConnect(int code){
        if(netCoreCallback != null) {
            netCoreCallback.onConnect(code);
        }
    }

    public static void netCoreSendData(long id, String data, int len, boolean isMsgPack) {
        ngsocialSendData(id, data, len, isMsgPack);
    }

    //  init等
    public static void netCoreInit() {
        ngsocialInit();
        ngsocialRegisterCallback();
    }

    public static int netCoreConnect(String ip, int port) {
        return ngsocialConnect(ip, port);
    }

    public static void netCoreDisconnect(long eid) {
        ngsocialDisconnect(eid);
    }

    public static void netCoreShutdown() {
        ngsocialShutdown();
    }

    public static void netCorePoll() {
        ngsocialPoll();
    }

    //  set_secure
    public static void netCoreSetSecure(int algo_id, String key, int size) {
        ngsocialNetSetSecure(algo_id, key, size);
    }

    //  native方法
    private static native void ngsocialInit();

    private static native void ngsocialRegisterCallback();

    private static native void ngsocialSendData(long id, String data, int len, boolean isMsgPack);

    private static native int ngsocialConnect(String ip, int port);

    private static native void ngsocialDisconnect(long clientId);

    private static native void ngsocialShutdown();

    private static native void ngsocialPoll();

    private static native void ngsocialNetSetSecure(int algo_id, String key, int size);

}
