/*
 * Keeps one NetCore connection alive and rebuilds it when it drops. connect() stores the id
 * NetCore returns, and the onConnect/onClose events that NetManager forwards are acted on only
 * when their id matches that stored id. After the first successful connect a connectivity receiver
 * is registered. From then on, a heartbeat reply missing 10 s after a send, a close of the current
 * connection, or a later connectivity change all clear the connected state, stop the heartbeat and
 * start a background reconnect loop. Listener callbacks are posted to the main looper, and
 * disconnect() raises a generation counter so any running loop exits.
 */
package com.netease.ntunisdk.ingamechat.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import com.netease.ntunisdk.ingamechat.InGameChatCore;
import com.netease.ntunisdk.ingamechat.handlers.ConnectHandler;
import com.netease.ntunisdk.ingamechat.handlers.ReConnectHandler;
import com.netease.ntunisdk.ingamechat.log.L;
import com.netease.ntunisdk.ingamechat.models.TokenInfo;
import com.netease.ntunisdk.ingamechat.tools.NetUtil;
import com.netease.ntunisdk.ngnetcore.NetCore;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * 保活包及重连管理器
 *
 * <p>描述：在连接建立后启动心跳包定时器，以固定周期发送心跳至服务器。
 * 若服务器端及客户端的联系中断时自动尝试重连，重连次数用尽后 SDK 终止尝试并传递 onReConnect 给 GameLayer.
 */
public class KeepAliveManager {
    /**
     * The reconnect loop runs i from 0 to 10: indices 0 to 9 each make one connect attempt, and
     * index 10 only reports failure.
     */
    private static final int MAX_RECONNECT_COUNT = 10;
    /**
     * Heartbeats go out every 30 s. Each one is checked 10 s after sending, and reconnect attempts
     * are spaced 10 s apart, so ten failed attempts take about 100 s before failure is reported.
     */
    private static final int SEND_HEART_PERIOD_TIME = 30 * 1000;
    private static final int WAIT_HEART_PACK_TIME = 10 * 1000;
    private static final int RECONNECT_PER_TIME = 10 * 1000;
    private static final String TAG = "NET";
    //心跳请求的cmd
    public static final int CMD_KEEPALIVE = 155;
    private Timer sendHeartTimer;
    //是否连上服务器
    private volatile AtomicBoolean mConnected = new AtomicBoolean(false);
    //当前最新的connectId，用来注销connect事件
    private volatile AtomicInteger mConnectId = new AtomicInteger(0);
    //上一个心跳的标记，在心跳发出后，WAIT_HEART_PACK_TIME 毫秒内收到回包时本标记会被设为true
    //否则判定服务端没有回应，未主动关闭链接导致假连接（本端连接状态为true，服务器已经关闭），重连
    private volatile AtomicBoolean mRecvHeartPackTag = new AtomicBoolean(false);
    //是否已经开始重连
    private volatile AtomicBoolean mReconnecting = new AtomicBoolean(false);
    /**
     * Stops startHeart from scheduling a second periodic timer, and lets stopHeart return early
     * when nothing is scheduled.
     */
    private volatile AtomicBoolean mHeartRunning = new AtomicBoolean(false);
    //重连轮次，disconnect 时递增，使进行中的重连线程退出
    private final AtomicInteger mReconnectGen = new AtomicInteger(0);
    private Context mContext;
    private NetManager mNetManager;
    //当前连接的 ip，端口
    private TokenInfo mTokenInfo;
    /**
     * Every listener callback is posted here so it runs on the main thread, whichever NetCore,
     * Timer or reconnect thread triggered it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private NetworkChangeReceiver mNetworkChangeReceiver;

    /**
     * Reset on each registration, so the broadcast delivered immediately on registering is
     * skipped.
     */
    private boolean mNetworkChangeonReceived = false;

    /**
     * The NetManager is fetched from InGameChatCore once, here, and is used only to send heartbeat
     * requests.
     */
    public KeepAliveManager(Context context, TokenInfo info) {
        mContext = context;
        mTokenInfo = info;
        mNetManager = InGameChatCore.getInstance().getNetManager();
    }

    /**
     * Called only from the first-connect path of onConnect. disconnect() unregisters the receiver
     * and clears the field.
     */
    private void registerNetworkChangeReceiver() {
        mNetworkChangeonReceived = false;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mNetworkChangeReceiver = new NetworkChangeReceiver();
        mContext.registerReceiver(mNetworkChangeReceiver, intentFilter);
    }

    class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Registering for this sticky action delivers the current connectivity state at once,
            // which is why the first call only arms the flag.
            L.d(TAG, "connectivity change");
            /*
             * 注册后收到的第一次广播不处理，
             * 这里仅处理之后网络状态变化时接收到的相应事件
             */
            if (mNetworkChangeonReceived) {
                // Any later change treats the link as lost. Clearing the id makes callbacks for
                // the old connection no-ops. The code then reconnects if the network is available;
                // otherwise it only reports the disconnection.
                stopHeart();
                mConnected.set(false);
                mConnectId.set(0);
                if (NetUtil.isNetworkAvailable(context)) {
                    startReconnect();
                } else {
                    final ConnectHandler connectHandler = InGameChatCore.getInstance().getConnectHandler();
                    if (connectHandler != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                connectHandler.onDisconnected();
                            }
                        });
                    }
                }
            }
            mNetworkChangeonReceived = true;
        }
    }

    /**
     * 开启重连
     */
    private void startReconnect() {
        // Only one loop runs at a time. A repeated call while the flag is set returns without
        // posting onReConnect(1) again.
        if (mReconnecting.get()) {
            return;
        }
        // The generation is captured here. disconnect() increments it, so this loop returns at its
        // next check without posting any callback.
        final int gen = mReconnectGen.get();
        new Thread(new Runnable() {
            @Override
            public void run() {
                mReconnecting.set(true);
                for (int i = 0; i <= MAX_RECONNECT_COUNT; i++) {
                    if (gen != mReconnectGen.get()) {
                        return;
                    }
                    // onConnect sets this flag once the id stored by the latest connect()
                    // succeeds, which ends the loop.
                    if (mConnected.get()) {
                        mReconnecting.set(false);
                        return;
                    }
                    if (i != MAX_RECONNECT_COUNT) {
                        L.d(TAG, i + " times  startReconnect");
                        // Each attempt overwrites mConnectId, so only the newest attempt's
                        // onConnect or onClose is acted on.
                        connect();
                        try {
                            Thread.sleep(RECONNECT_PER_TIME);
                        } catch (InterruptedException e) {
                            // An interrupted sleep simply moves on to the next attempt.
                            continue;
                        }
                    } else {
                        // Reached at i == 10, after ten unanswered attempts. It posts
                        // onReConnect(0).
                        L.d(TAG, "Reconnect failed, cancel heart beats");
                        mReconnecting.set(false);
                        // 重连失败
                        final ReConnectHandler reconnectHandler = InGameChatCore.getInstance().getReconnectHandler();
                        if (reconnectHandler != null) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    reconnectHandler.onReConnect(0);
                                }
                            });
                        }
                        return;
                    }
                }
            }
        }).start();
        // 开始重连
        final ReConnectHandler reconnectHandler = InGameChatCore.getInstance().getReconnectHandler();
        // Posted from the calling thread once per loop actually started.
        if (reconnectHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    reconnectHandler.onReConnect(1);
                }
            });
        }
    }

    /**
     * Cancels only the periodic send timer. A reply check already scheduled by the last beat still
     * runs.
     */
    private void stopHeart() {
        if (!mHeartRunning.get()) {
            return;
        }
        if (sendHeartTimer != null) {
            sendHeartTimer.cancel();
            sendHeartTimer = null;
            mHeartRunning.set(false);
        }
    }

    /**
     * NetCore returns the id synchronously, and the outcome arrives later through onConnect or
     * onClose with that same id. Storing the id here is what lets those callbacks match.
     */
    public void connect() {
        L.d(TAG,"connect to " + mTokenInfo.host + ":" + mTokenInfo.port);
        int connectId = NetCore.netCoreConnect(mTokenInfo.host, mTokenInfo.port);
        L.d(TAG, "connect " + connectId);
        mConnectId.set(connectId);
    }

    public void disconnect() {
        // The generation is bumped before teardown so a reconnect thread sleeping between attempts
        // exits at its next check instead of reconnecting.
        mReconnectGen.incrementAndGet();
        mReconnecting.set(false);
        if (mConnected.get()) {
            NetCore.netCoreDisconnect(mConnectId.get());
            stopHeart();
            mConnected.set(false);
            mConnectId.set(0);
        }
        // Cleared even when not connected, so the onConnect of a pending attempt no longer matches
        // and is ignored.
        mConnectId.set(0);
        // After this, connectivity changes no longer trigger reconnects until the next first-time
        // connect registers a new receiver.
        if (mNetworkChangeReceiver != null) {
            mContext.unregisterReceiver(mNetworkChangeReceiver);
            mNetworkChangeReceiver = null;
        }
    }

    /**
     * Returns 0 whenever the link is not confirmed. NetManager.request treats 0 as disconnected
     * and sends nothing.
     */
    public int getConnectId() {
        if (mConnected.get()) {
            return mConnectId.get();
        }
        return 0;
    }

    public void onClose(int connectId) {
        L.d(TAG, "onClose " + connectId);
        // 仅处理当前连接的关闭事件，已作废连接的onClose不触发重连
        if (mConnectId.get() == connectId) {
            // For the current connection: notify, reset state and heartbeat, then start the
            // reconnect loop, which itself posts onReConnect(1).
            final ConnectHandler connectHandler = InGameChatCore.getInstance().getConnectHandler();
            if (connectHandler != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        connectHandler.onDisconnected();
                    }
                });
            }
            InGameChatCore.getInstance().setSdkStatus(1);
            mConnectId.set(0);
            mConnected.set(false);
            stopHeart();
            startReconnect();
        }
    }

    /**
     * There are two paths. During a reconnect loop the heartbeat is restarted and onReConnect(2)
     * is posted. On a first connect, onConnected is posted and the receiver is registered, but the
     * heartbeat is left to an explicit startHeart call.
     */
    public void onConnect(int connectId) {
        L.d(TAG, "onConnect " + connectId);
        if (mConnectId.get() == connectId) {
            // 重连
            if (mReconnecting.get()) {
                mConnected.set(true);
                startHeart();
                // 重连成功
                final ReConnectHandler reconnectHandler = InGameChatCore.getInstance().getReconnectHandler();
                if (reconnectHandler != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            reconnectHandler.onReConnect(2);
                        }
                    });
                }
                InGameChatCore.getInstance().setSdkStatus(2);
            } else {
                mConnected.set(true);
                final ConnectHandler connectHandler = InGameChatCore.getInstance().getConnectHandler();
                if (connectHandler != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            connectHandler.onConnected();
                        }
                    });
                }
                InGameChatCore.getInstance().setSdkStatus(2);
                registerNetworkChangeReceiver();
            }
            InGameChatCore.getInstance().setSdkStatus(2);
        }
    }

    /**
     * Sets the flag that the check timer reads 10 s after each send.
     */
    public void onRecvHearts() {
        L.d(TAG, "recv heart");
        mRecvHeartPackTag.set(true);
    }

    /**
     * The first beat is sent at delay 0, then every 30 s. For example, a beat at t = 0 is checked
     * at t = 10 s, and the next beat goes out at t = 30 s.
     */
    public void startHeart() {
        if (mHeartRunning.get()) {
            return;
        }
        if (sendHeartTimer != null) {
            sendHeartTimer.cancel();
            sendHeartTimer = null;
        }
        sendHeartTimer = new Timer();
        sendHeartTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                L.d(TAG, "send heart");
                // Cleared before sending, so a late reply to the previous beat cannot satisfy this
                // beat's check.
                mRecvHeartPackTag.set(false);
                // rpcid 0 means TimeoutManager starts no timer, and the reply is routed to
                // onRecvHearts. With no live connection, NetManager answers this request with a
                // synthetic disconnected response.
                mNetManager.request(KeepAliveManager.CMD_KEEPALIVE, new JSONObject(), new RpcId(0));
                // WAIT_HEART_PACK_TIME毫秒后检测回包
                Timer heartTimer = new Timer();
                heartTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (!mRecvHeartPackTag.get()) {
                            L.d(TAG, "heart not back");
                            // Handled like a close of the current connection. Zeroing the id also
                            // makes a later onClose for it a no-op.
                            mConnected.set(false);
                            mConnectId.set(0);
                            final ConnectHandler connectHandler = InGameChatCore.getInstance().getConnectHandler();
                            if (connectHandler != null) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        connectHandler.onDisconnected();
                                    }
                                });
                            }
                            InGameChatCore.getInstance().setSdkStatus(1);
                            stopHeart();
                            startReconnect();
                        }
                    }
                }, WAIT_HEART_PACK_TIME);
            }
        }, 0, SEND_HEART_PERIOD_TIME);
        // Set only after scheduling, which is when stopHeart will act again.
        mHeartRunning.set(true);
    }
}
