/*
 * Starts an authorization login by binding, in turn, to a login service in one or both of two
 * packages, and reports the outcome to a LoginCallback. login builds the ordered Intent list and
 * an AuthSession. bindAuthService then tries the session's current Intent: it checks the installed
 * version, binds, and calls authorize with the login URI and a callback stub. The result returns
 * through postResult to a Handler, which unbinds, clears the shared static state, and either ends
 * the session or moves to the next Intent. Only one binding is tracked at a time.
 */
package app.login.callback;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Pair;

import app.login.error.AuthException;
import app.login.ipc.LoginAuthCallback;
import app.login.ipc.LoginAuthService;

import java.util.ArrayList;
import java.util.List;

public class LoginAuthHelper {

    /**
     * Static state of the current binding, shared by bindAuthService and its anonymous handler,
     * connection and stub. Each attempt overwrites these fields, and the handler resets all of
     * them except handler to null once a result arrives.
     */
    private static Context appContext = null;
    private static LoginAuthService authService = null;
    private static ServiceConnection serviceConnection = null;
    private static LoginAuthCallback callbackStub = null;
    private static Handler handler = null;

    /**
     * Returns the installed versionCode, or 0 when the package is not installed, so a missing app
     * always fails a positive minimum.
     */
    private static int getVersionCode(String pkgName,PackageManager packageManager){
        PackageInfo packageInfo ;
        try{
            packageInfo = packageManager.getPackageInfo(pkgName , 0);
        }catch(PackageManager.NameNotFoundException e){
            return 0 ;
        }
        return packageInfo.versionCode;
    }

    /**
     * Builds an explicit Intent for component cls in pkgName, with the login URI as its data. The
     * op extras are added only when authParams is not null, and login always passes null.
     */
    private static Intent buildIntent(String pkgName, String cls, String urs, String pid, String uuid, String sign,
                                      AuthParams authParams) {
        Intent intent = new Intent();
        intent.setData(Uri.parse(buildLoginUri(urs, pid, uuid, sign)));
        if (authParams != null) {
            intent.putExtra("op", authParams.operation);
            intent.putExtra("op_target_title", authParams.targetTitle);
            intent.putExtra("op_target_subtitle", authParams.targetSubtitle);
            intent.putExtra("op_target_title_remark", authParams.targetTitleRemark);
            intent.putExtra("op_highlight", authParams.highlight);
            intent.putExtra("op_img_url", authParams.imgUrl);
        }
        intent.setComponent(new ComponentName(pkgName, cls));
        return intent;
    }

    /**
     * Gives a fixed display name for each of the two known packages, used in the version-too-low
     * message. Any other package, a null Intent, or an Intent without a component gives an empty
     * string.
     */
    public static String getAppName(Intent intent) {
        if (intent != null && intent.getComponent() != null) {
            String packageName = intent.getComponent().getPackageName();
            if ("com.netease.gl".equals(packageName)) {
                return "网易大神";
            }else if ("com.netease.mkey".equals(packageName)){
                return "手机将军令";
            }
        }
        return "";
    }

    /**
     * Joins the four values as query parameters in a fixed order. For example, urs a, pid p, uuid
     * u and sign s give login?urs=a&pid=p&uuid=u&sign=s after the scheme.
     */
    private static String buildLoginUri(String urs, String pid, String uuid, String sign) {
        return "mkey://login?urs=" + urs + "&pid=" + pid + "&uuid=" + uuid + "&sign=" + sign;
    }

    /**
     * Returns the Intents to try, in order. service picks the Service class names over the
     * Activity ones, and login passes true. When only one package is installed, that package is
     * used whatever dest is. When both are installed, dest 1 gives gl, 2 gives mkey, 3 gives gl
     * then mkey, 4 gives gl, and any other value leaves the list empty.
     */
    private static List<Intent> buildAuthIntents(Context context, String urs, String pid, String uuid, String sign,
                                                AuthParams pkgHolder, int dest, boolean service) {
        List<Intent> result = new ArrayList<>();
        String glClass = service ? "com.netease.mkey.auth.LoginAuthService" : "com.netease.mkey.auth.LoginAuthActivity";
        String mkeyClass = service ? "com.netease.mkey.service.LoginAuthService" : "com.netease.mkey.activity.LoginAuthActivity";

        PackageManager packageManager = context.getPackageManager();
        boolean isGlInstalled = isAppInstalled("com.netease.gl", packageManager);
        boolean isMkeyInstalled = isAppInstalled("com.netease.mkey", packageManager);
        // Neither package was found. This AuthException carries code 5, which login passes to the
        // callback without starting a session.
        if (!isGlInstalled && !isMkeyInstalled) {
            throw new AuthException(5, "网易大神和手机将军令都没有安装");
        }
        if (isGlInstalled && !isMkeyInstalled) {
            //只安装了网易大神
            result.add(buildIntent("com.netease.gl", glClass, urs, pid, uuid, sign, pkgHolder));
        } else if (!isGlInstalled) {
            //只安装了网易将军令
            result.add(buildIntent("com.netease.mkey", mkeyClass, urs, pid, uuid, sign, pkgHolder));
        } else {
            //如果安装了网易大神和网易将军令
            if (1 == dest || 3 == dest) {
                result.add(buildIntent("com.netease.gl", glClass, urs, pid, uuid, sign, pkgHolder));
            }
            if (2 == dest || 3 == dest) {
                result.add(buildIntent("com.netease.mkey", mkeyClass, urs, pid, uuid, sign, pkgHolder));
            }
            if (4 == dest && result.isEmpty()) {
                result.add(buildIntent("com.netease.gl", glClass, urs, pid, uuid, sign, pkgHolder));
            }
        }
        return result;
    }

    /**
     * Optional display details that buildIntent copies into op extras. The login path shown never
     * supplies them.
     */
    public static class AuthParams {
        /**
         * 目标动作类型或名称
         */
        public String operation;
        /**
         * 目标主标题
         */
        public String targetTitle;
        /**
         * 目标子标题
         */
        public String targetSubtitle;
        /**
         * 目标标题备注
         */
        public String targetTitleRemark;
        /**
         * 需要高亮的内容
         */
        public String highlight;

        /**
         * 当前授权操作缩略配图
         */
        public String imgUrl;
    }

    /**
     * Reports a single result before any AuthSession exists, wrapped in the shape each callback
     * subtype expects. Subtypes are checked in order, so an object implementing several gets only
     * the first match, and a plain LoginCallback receives nothing.
     */
    private static void notifyCallback(LoginCallback callback, int errorCode, String errorInfo, boolean isFail) {
        if (callback == null) {
            return;
        }
        if (callback instanceof GroupCallback) {
            List<AuthResult> authResults = new ArrayList<>();
            authResults.add(new AuthResult(null, errorCode, errorInfo, isFail));
            ((GroupCallback) callback).onGroupResult(authResults);
        } else if (callback instanceof PairListCallback) {
            List<Pair<Integer, String>> errors = new ArrayList<>();
            errors.add(new Pair<Integer, String>(errorCode, errorInfo));
            ((PairListCallback) callback).onResult(errors);
        } else if (callback instanceof ErrorCallback) {
            ((ErrorCallback) callback).onError(errorCode, errorInfo);
        }
    }
    // 检查App版本是否满足最低版本要求
    private static boolean isAppVersionValid(Context context, Intent intent) {
        // A null Intent, which getCurrentIntent returns past the end of the list, counts as
        // invalid.
        if (intent == null || intent.getComponent() == null) {
            return false;
        }
        //网易大神最低版本号 6500
        //手机将军令最低版本号 40
        String pkgName = intent.getComponent().getPackageName();
        // Packages other than the two known ones keep a minimum of 0 and always pass.
        int minRequiredVersion = 0;
        //网易大神
        if ("com.netease.gl".equals(pkgName)) {
            minRequiredVersion = 6500;
        } else if ("com.netease.mkey".equals(pkgName)) {
            minRequiredVersion = 40;
        }
        // For example, gl at versionCode 6499 fails and at 6500 passes; mkey needs 40. An
        // uninstalled package reads as 0 and fails either minimum.
        int curVersionCode = getVersionCode(pkgName,context.getPackageManager());
        return curVersionCode >= minRequiredVersion;
    }

    /**
     * Runs one attempt for the session's current Intent. Failures found here are recorded, and
     * tryNext recurses to the next Intent, so one call can walk through several Intents. Results
     * that arrive later come through the handler, which continues the same way.
     */
    @SuppressLint("HandlerLeak")
    private static synchronized void bindAuthService(Context context, final AuthSession authSession,
                                   final String loginUri, final String pid) {
        try {
            // 判断App版本高低 也就是判断是否能用服务处理
            if (!isAppVersionValid(context, authSession.getCurrentIntent())) {
                authSession.recordFailure(6, getAppName(authSession.getCurrentIntent())+ "版本太低，请先升级");
                // recordFailure has already advanced the session and, after the last Intent, fired
                // the final callback, so tryNext binds only if Intents remain.
                tryNext(context, authSession, loginUri, pid);
                return;
            }

            // Binding and the later unbind both go through this application context, because a
            // connection is unbound through the context that bound it.
            appContext = context.getApplicationContext();
            // The no-argument Handler attaches to the calling thread's Looper, so results are
            // handled on that thread. On a thread without a Looper it throws, and the last catch
            // records code 9.
            handler = new Handler() {
                public final void handleMessage(Message message) {
                    synchronized (this) {
                        try {
                            // Unbinding and clearing the static fields come first, so an attempt
                            // started below rebinds from a cleared state. A failed unbind is only
                            // printed.
                            appContext.unbindService(serviceConnection);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            serviceConnection = null;
                            authService = null;
                            appContext = null;
                            callbackStub = null;
                        }
                    }

                    // postResult always sends what 0. Code 0 is success, and 8 is a cancel that
                    // ends the session without trying further Intents. Any other code is recorded
                    // as this Intent's failure.
                    if (message.what == 0) {
                        int errorCode = message.getData().getInt("code");
                        String errorInfo = message.getData().getString("info");
                        if (errorCode == 0) {
                            authSession.notifySuccess();
                            return;
                        } else {
                            if (errorCode == 8) {
                                authSession.notifyCancel();
                            } else {
                                authSession.recordFailure(errorCode, errorInfo);
                                // 还有未尝试的Intent时继续尝试下一个
                                if (!authSession.isAllAttemptsDone()) {
                                    // Rebinds for the next Intent. When none remain, recordFailure
                                    // above has already delivered the final callback.
                                    bindAuthService(context, authSession, loginUri, pid);
                                }
                                return;
                            }
                        }
                    }
                }
            };
            // On connection, the binder is wrapped and authorize is called. Disconnection is
            // ignored, so a result can only come from the stub or from the error paths that post
            // to the handler.
            serviceConnection = new ServiceConnection() {
                public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                    // If the binder is present, authorize is sent with the stub built below; a
                    // remote failure here is logged and posted to the handler as a result.
                    authService = LoginAuthService.LoginAuthServiceStub.asInterface(iBinder);
                    try {
                        // login with app uri and callback
                        authService.authorize(loginUri, callbackStub);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        postResult(9, "未知错误");
                    } catch (SecurityException e2) {
                        e2.printStackTrace();
                        postResult(4, "调用将军令服务失败,请检查权限设置");
                    }
                }
                public final void onServiceDisconnected(ComponentName componentName) {
                }
            };
            // The stub must be assigned before bindService below, because onServiceConnected reads
            // callbackStub when the binder arrives. getId returns the pid, and onResult passes the
            // remote result to the handler so it is handled on the handler's thread.
            callbackStub = new LoginAuthCallback.LoginAuthCallbackStub() {
                public final String getId() {
                    return pid;
                }

                public final void onResult(int errorCode, String errorInfo) {
                    postResult(errorCode, errorInfo);
                }
            };
            // Flag 1 is BIND_AUTO_CREATE. A false return from bindService records the failure
            // and tries the next Intent.
            if (!appContext.bindService(authSession.getCurrentIntent(), serviceConnection, 1)) {
                authSession.recordFailure( 4, "调用将军令服务失败,请检查权限设置");
                tryNext(context, authSession, loginUri, pid);
            }
        } catch (SecurityException e) {
            authSession.recordFailure( 4, "调用将军令服务失败,请检查权限设置");
            tryNext(context, authSession, loginUri, pid);
        } catch (Exception e) {
            authSession.recordFailure(9, "未知错误");
            tryNext(context, authSession, loginUri, pid);
        }
    }

    /**
     * Starts the next attempt only while Intents remain; once all are done, the session has
     * already called back.
     */
    private static void tryNext(Context context, AuthSession authSession, String loginUri, String pid) {
        if (!authSession.isAllAttemptsDone()) {
            bindAuthService(context, authSession, loginUri, pid);
        }
    }

    /**
     * Packs the code and info into a what-0 message for the current handler, which then unbinds
     * and decides whether the session continues.
     */
    private static void postResult(int errorCode, String errorInfo) {
        Message message = Message.obtain(handler, 0);
        Bundle bundle = new Bundle();
        bundle.putInt("code", errorCode);
        bundle.putString("info", errorInfo);
        message.setData(bundle);
        message.sendToTarget();
    }
    /**
     *
     * @param context 上下文
     * @param accountId
     * 帐号（urs）
     * @param readerId
     * 登录链接中的pid，也作为回调getId的返回值
     * @param code
     * 登录链接中的uuid
     * @param sign
     * 登录链接中的sign字段
     * @param type
     *            两个App都已安装时要尝试的App：1 网易大神；2 手机将军令；3 两者依次尝试；4 网易大神
     * @param loginCallback
     *            回调接口
     */
    public static void login(Context context, String accountId, String readerId, String code, String sign, int type,
                             LoginCallback loginCallback) {
        // Stays null when building fails. In that case notifyCallback has already told the caller,
        // and no session or binding is created. readerId serves both as the URI's pid and as the
        // id the stub reports.
        List<Intent> intents = null;
        try {
            // 根据type组合出要依次尝试的Intents
            intents = buildAuthIntents(context, accountId, readerId, code, sign, null, type, true);
        } catch (AuthException e) {
            notifyCallback(loginCallback,e.getErrorCode(), e.getMessage(), true);
        } catch (Exception e) {
            notifyCallback(loginCallback, 9, "未知错误", true);
        }
        if (intents != null) {
            bindAuthService(context, new AuthSession(loginCallback, intents), buildLoginUri(accountId, readerId, code, sign), readerId);
        }
    }
    /**
     * getPackageInfo throws NameNotFoundException for a missing package. The flag value only
     * changes what the discarded PackageInfo contains.
     */
    private static boolean isAppInstalled(String targetPackage, PackageManager packageManager) {
        boolean installed = false;
        try {
            packageManager.getPackageInfo(targetPackage, 1);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return installed;
    }
}
