/*
 * Drives the in-app upgrade flow through one lazily created instance. checkForUpdate throttles and
 * sends a CheckTask, and handleUpdateResult compares the parsed UpgradeInfo with the installed
 * version code. From that it picks a silent Wi-Fi download, an install dialog or an update dialog.
 * DownloadManager reports back through onProgress and onFinished, which update a progress
 * notification and dialog and then offer installation, or after errors a retry or browser dialog.
 * The static downloading flag, the stored activity, upgradeInfo and downloadTask are shared by all
 * these steps, so setUpgradeUrl must run before checking.
 */
package app.ui.upgrade;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import app.download.DownloadManager;
import app.download.DownloadState;
import app.download.DownloadTask;
import app.net.http.HttpClient2;
import app.prefs.CommonPrefs;
import app.sdk.ColorRes2;
import app.sdk.DrawableIds;
import app.sdk.IdRes;
import app.sdk.LayoutIds;
import app.sdk.SdkCore;
import app.sdk.StringIds;
import app.ui.dialog.BaseDialog;
import app.ui.dialog.CommonDialog;
import app.ui.dialog.ProgressDialog2;
import app.util.AppVersionUtils;
import app.util.DialogUtils;
import app.util.DialogUtils2;
import app.util.HandlerUtils;
import app.util.LazyHolder;
import app.util.NetworkUtils;
import app.util.PermissionUtils;
import app.util.ResourceUtils;
import app.util.StorageUtils;
import app.util.ToastUtils;

import com.netease.cbgbase.common.ActivityLifecycleHandler;
import com.netease.cbgbase.common.FrequencyLimiter;
import com.netease.cbgbase.common.Logger;
import com.netease.cbgbase.common.TaskExecutor;

import java.io.File;

import org.json.JSONObject;

/**
 * @description 版本更新检查工具
 */
public class UpgradeChecker implements DownloadManager.ProgressListener, DownloadManager.TaskFinishListener {
    /**
     * When true, result dialogs are built with CommonDialog instead of the DialogUtils builder.
     */
    private static boolean useCustomDialog;
    /**
     * -999 means no custom icon was set; updateNotification then uses the app icon drawable.
     */
    private static int iconResId = -999;
    /**
     * Set when a confirmed download starts and cleared by completion, the browser fallback, the
     * failure dialog or reportException; while true, checkForUpdate returns before any request.
     */
    private static boolean downloading = false;
    private static LazyHolder<UpgradeChecker> instance;
    private static String appName = "";
    /**
     * One fixed id, so every progress update replaces the same notification and an error can
     * cancel it.
     */
    private static int notificationId = 9999;
    private static boolean debugMode;

    /**
     * A non-manual check proceeds only when this limiter reports expired; handleUpdateResult
     * records it after checks and resets it for forced upgrades.
     */
    private FrequencyLimiter checkThrottle = new FrequencyLimiter("upgrade_checker", UpgradeChecker.debugMode ? 60 : 300);
    //每天升级一次
    private FrequencyLimiter dailyThrottle = new FrequencyLimiter("upgrade_checker_2", !UpgradeChecker.debugMode ? 24 * 60 * 60 : 300);
    private String upgradeUrl;
    private Class<?> mainActivity;
    private Activity activity;
    /**
     * True only after the user confirmed a download; background Wi-Fi downloads leave it false,
     * which suppresses the notification and the install and error handling in onFinished.
     */
    private boolean downloadRequested;
    private UpgradeInfo upgradeInfo;
    private InstallDialog installDialog;
    private UpgradeListener listener;
    /**
     * Replaced on each showUpdateDialog call, with the previous dialog dismissed first.
     */
    private UpgradeDialog2 upgradeDialog;
    private DownloadTask downloadTask;
    private DownloadingDialog downloadDialog;
    /**
     * Download errors counted in prefs above this value switch the failure dialog to the browser
     * suggestion; with 3, the fourth error does so.
     */
    private int retryThreshold = 3;

    private UpgradeChecker() {

    }

    // 是否有下载完成的apk
    private boolean isApkDownloaded(DownloadTask downloadTask) {
        // The path encodes package, version name and version code, so an existing file means this
        // exact version was already fetched.
        File file = new File(downloadTask.path);
        return file.exists();
    }

    private Intent createInstallIntent(DownloadTask downloadTask) {
        Uri fileUri = Uri.fromFile(new File(downloadTask.path));
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed because the same intent is also wrapped in the notification's
        // PendingIntent.
        installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From API 24 a file URI cannot be handed to another app, so a content URI from
        // StorageUtils is used and read permission granted to the installer.
        if (Build.VERSION.SDK_INT >= 24) {
            Uri apkUri = StorageUtils.getFileUri(SdkCore.getAppContext(), new File(this.downloadTask.path));
            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            installIntent.setDataAndType(fileUri, "application/vnd.android.package-archive");
        }

        return installIntent;
    }

    private void deleteOldApks(final DownloadTask downloadTask) {
        // Runs on TaskExecutor and scans the folder holding the new APK, deleting other APK files
        // whose names contain this app's package name while keeping the one just downloaded.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                File downloadDir = new File(downloadTask.path).getParentFile();
                File[] files = downloadDir.listFiles();
                // listFiles returns null when the folder is missing or unreadable.
                if (files == null) {
                    return;
                }
                for (File file : files) {
                    if (TextUtils.equals(file.getName(), downloadTask.fileName)) {
                        continue;
                    }
                    if (file.getName().endsWith("apk") && !file.isDirectory() && file.getName().contains(SdkCore.getAppContext().getPackageName())) {
                        Log.d("cbg", "delete old apk:" + file.getAbsolutePath());
                        file.delete();
                    }
                }
            }
        });
    }

    private void installApk(final DownloadTask downloadTask) {
        // Failures, such as no activity able to install, are only reported, which also clears the
        // downloading flag.
        try {
            activity.startActivity(createInstallIntent(downloadTask));
        } catch (Exception e) {
            e.printStackTrace();
            reportException(e);
        }
    }

    public void startDownload(DownloadTask downloadTask) {
        DownloadManager.getInstance().enqueue(downloadTask);
        // Listeners are removed before being re-added so repeated downloads do not register this
        // checker twice.
        DownloadManager.getInstance().removeFinishListener(this);
        DownloadManager.getInstance().removeProgressListener(this);
        DownloadManager.getInstance().addTaskFinishListener(downloadTask, this);
        DownloadManager.getInstance().addTaskProgressListener(downloadTask, this);
        // Shows the 0% notification only when downloadRequested is set.
        updateNotification(0, false);
    }

    /**
     * 设置使用自定义Dialog
     */
    public static void setUseCustomDialog(boolean useCustomDialog2) {
        useCustomDialog = useCustomDialog2;
    }

    /**
     * 设置应用名称，用于在通知栏显示
     */
    public static void setAppName(String appName2) {
        appName = appName2;
    }

    public static UpgradeChecker getInstance() {
        // instance is assigned in the static initializer, so the single object is built on the
        // first call.
        return instance.get();
    }

    private void setActivity(Activity newActivity) {
        // Open dialogs belong to the old activity's window, so switching activities dismisses any
        // update, install or download dialog before the new one is stored.
        if (activity != newActivity) {
            if (upgradeDialog != null) {
                DialogUtils2.dismissSafely(upgradeDialog);
            }
            if (installDialog != null) {
                DialogUtils2.dismissSafely(installDialog);
            }
            if (downloadDialog != null) {
                DialogUtils2.dismissSafely(downloadDialog);
            }
        }
        activity = newActivity;
    }

    /**
     * 下载异常后显示结果对话框
     */
    private void showResultDialog(Activity activityArg) {
        // Falls back to the stored activity when the current one is unknown.
        final Activity activity = activityArg != null ? activityArg : this.activity;
        if (downloadDialog != null) {
            downloadDialog.dismiss();
        }

        // A failed download ends the download state, so checks may run again.
        downloading = false;
        // The count is incremented in onFinished before this call. Example: the third error gives
        // 3, which is not above 3, so a forced upgrade gets a retry dialog; the fourth gives 4 and
        // the browser suggestion.
        if (CommonPrefs.getInstance().maxDownloadErrorCount.getValue() > retryThreshold) {
            DialogInterface.OnClickListener openBrowserListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    openBrowser(activity, upgradeInfo.portalUrl);
                }
            };
            DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // For a forced upgrade, cancelling reopens the update dialog.
                    if (upgradeInfo.isForceUpdate()) {
                        showUpdateDialog(activity, downloadTask, upgradeInfo);
                    }
                    dialog.dismiss();
                }
            };
            if (useCustomDialog) {
                CommonDialog.Builder builder = new CommonDialog.Builder(activity);
                builder.setTitleText("更新遇到点问题");
                builder.setMessageText("建议打开浏览器进行下载");
                // Auto-dismiss is off, so the dialog stays open after the browser starts; only
                // cancel dismisses it.
                builder.setAutoDismissFlag(false);
                builder.setColorResId(ColorRes2.yhp_dialog_confirm);
                builder.setNegativeButton("取消", cancelListener);
                builder.setPositiveButton("打开浏览器", openBrowserListener);
                new CommonDialog(activity, builder).show();
            } else {
                DialogUtils.newBuilder(activity).setAutoDismiss(false).setTitle("更新遇到点问题").setMessage("建议打开浏览器进行下载").setPositiveButton("打开浏览器", openBrowserListener).setNegativeButton("取消", cancelListener).create().show();
            }
        } else {
            // 强制更新让用户重试，非强制更新让用户通过设置界面的检查更新再次更新
            if (upgradeInfo.isForceUpdate()) {
                DialogInterface.OnClickListener retryListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Offline taps only show a warning and leave the dialog open for another
                        // try.
                        if (!checkNetwork(activity)) {
                            return;
                        }
                        downloading = true;
                        dialog.dismiss();
                        startDownload(downloadTask);
                        // Reshows the download dialog that was dismissed at the start of this
                        // method.
                        downloadDialog.show();
                    }
                };
                if (useCustomDialog) {
                    CommonDialog.Builder builder = new CommonDialog.Builder(activity);
                    builder.setTitleText("抱歉，本次更新失败");
                    builder.setMessageText("请重试");
                    builder.setAutoDismissFlag(false);
                    builder.setColorResId(ColorRes2.yhp_dialog_confirm);
                    builder.setPositiveButton("立即更新", retryListener);
                    new CommonDialog(activity, builder).show();
                } else {
                    DialogUtils.newBuilder(activity).setAutoDismiss(false).setTitle("更新遇到点问题").setMessage("抱歉，本次更新失败,请重试").setPositiveButton("立即重试", retryListener).create().show();
                }
            } else {
                if (useCustomDialog) {
                    CommonDialog.Builder builder = new CommonDialog.Builder(activity);

                    builder.setTitleText("抱歉，本次更新失败");
                    builder.setMessageText("可以通过 设置-检查更新 再次下载");
                    builder.setColorResId(ColorRes2.yhp_dialog_confirm);
                    builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    new CommonDialog(activity, builder).show();
                } else {
                    DialogUtils.showDialog(activity, "抱歉，本次更新失败", "可以通过 设置-检查更新 再次下载", "我知道了");
                }
            }
        }

    }

    public static void setIconResId(int resId2) {
        iconResId = resId2;
    }

    /**
     * 设置升级回调
     */
    public void setViewFactory(UpgradeViewFactory callback) {
        // With UpgradeDialog disabled, onFinished dismisses the download dialog and shows the
        // install dialog itself after a successful download.
        UpgradeDialog.setEnabled(false);
        UpgradeDialog.setUpgradeCallback(callback);
    }

    /**
     * 设置升级地址
     *
     * @param upgradeUrl 升级地址
     */
    public void setUpgradeUrl(String upgradeUrl) {
        this.upgradeUrl = upgradeUrl;
    }

    /**
     * 是否AlertDialog显示状态
     *
     * @param activity Activity
     */
    private boolean isDialogShowing(Activity activity) {
        // Dialogs are tracked only for the stored activity; any other activity counts as having
        // none open.
        if (activity != this.activity) {
            return false;
        }
        if (upgradeDialog != null && upgradeDialog.isShowing()) {
            return true;
        }
        if (downloadDialog != null && downloadDialog.isShowing()) {
            return true;
        }
        if (installDialog != null && installDialog.isShowing()) {
            return true;
        }
        return false;
    }

    /**
     * 下载状态变化
     *
     * @param downloadTask 下载任务
     */
    @Override
    public void onFinished(final DownloadTask downloadTask) {
        Logger.debug("upgradetest", "onDownloadStateChange" + downloadTask.state.name());
        // Handling runs on the main thread 200 ms later and reads the stored field, not the
        // parameter.
        this.downloadTask = downloadTask;
        HandlerUtils.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (UpgradeChecker.this.downloadTask.state == DownloadState.SUCCESS) {
                    deleteOldApks(downloadTask);
                    // Downloads the user did not ask for stop here; a later check finds their APK
                    // through isApkDownloaded.
                    if (downloadRequested) {
                        updateNotification(100, true);
                        // update gui
                        if (downloadDialog != null) {
                            downloadDialog.setDownloaded(true);
                        }
                        if (!UpgradeDialog.isEnabled()) {
                            if (downloadDialog != null) {
                                downloadDialog.dismiss();
                            }
                            showInstallDialog(activity, UpgradeChecker.this.downloadTask);
                        }
                        // do install
                        installApk(UpgradeChecker.this.downloadTask);
                        downloading = false;
                    }
                } else if (UpgradeChecker.this.downloadTask.state == DownloadState.ERROR) {
                    reportError("app_upgrade_error", UpgradeChecker.this.downloadTask.message);
                    // The notification is cancelled for every failed download, while the error
                    // count and result dialog apply only to requested ones.
                    NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancel(notificationId);

                    if (downloadRequested) {
                        CommonPrefs.getInstance().maxDownloadErrorCount.increment();
                        showResultDialog(ActivityLifecycleHandler.getInstance().getCurrentActivity());
                    }
                }
            }
        }, 200);
    }

    private void showDownloadDialog(Context context) {
        if (downloadDialog != null) {
            DialogUtils2.dismissSafely(downloadDialog);
        }
        downloadDialog = new DownloadingDialog(context);
        // byteSize is -1 when the response omits it; onProgress then fills the size from the task.
        downloadDialog.setTotalSize(upgradeInfo.byteSize);
        downloadDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing until the stored task has succeeded.
                if (downloadTask.state == DownloadState.SUCCESS) {
                    installApk(downloadTask);
                }
            }
        });
        downloadDialog.setDownloaded(false);
        downloadDialog.show();
    }

    /**
     * 检查更新
     *
     * @param activity  Activity
     * @param isForce   是否强制检查
     */
    public void checkForUpdate(Activity activity, boolean isForce) {
        // Stored first so any dialog opened by the result attaches to this activity.
        setActivity(activity);
        // While downloading, a manual check only shows a warning and an automatic one stays
        // silent.
        if (downloading) {
            if (isForce) {
                ToastUtils.showWarning(activity, "正在后台下载新版本，请耐心等待");
            }
            return;
        }
        // Automatic checks stop when throttled or when a dialog is already open; manual ones skip
        // both guards.
        if (!isForce && !checkThrottle.isExpired()) {
            return;
        }
        if (!isForce && isDialogShowing(activity)) {
            return;
        }
        if (TextUtils.isEmpty(upgradeUrl)) {
            ToastUtils.showToast(activity, "升级链接为空");
            return;
        }
        // Created for every check but shown only for manual ones; CheckTask dismisses it either
        // way.
        BaseDialog progressDialog = new ProgressDialog2(this.activity, "正在检查更新");
        if (isForce) {
            progressDialog.show();
        }
        CheckTask checkTask = new CheckTask(this, upgradeUrl, progressDialog, activity, isForce);
        HttpClient2.getInstance().enqueue2(checkTask);
    }

    void handleUpdateResult(Context activity, UpgradeInfo upgradeInfo, boolean isForce) {
        // isForce means a manual check, separate from upgradeInfo.isForceUpdate(). Example:
        // installed 10, response code 12 takes the upgrade path; null info from parse takes the
        // else branch.
        int currentVersion = AppVersionUtils.getVersionCode(activity);
        if (upgradeInfo != null && upgradeInfo.versionCode > currentVersion) { //判断是否需要升级
            if (!upgradeInfo.isForceUpdate()) {
                //一般升级 限制弹框出现的频率
                checkThrottle.record();
            } else {
                //强制升级 保证对话框一直显示 直到升级完成
                checkThrottle.reset();
            }

            // Stored before the storage checks because dialogs and download callbacks read it from
            // the field.
            this.upgradeInfo = upgradeInfo;
            // 检查sd卡是否ok，否则中断升级
            if (!StorageUtils.isExternalStorageMounted()) {
                reportError("app_upgrade_error", "sdk not ok");
                ToastUtils.showToast(activity, "SD卡不可用，无法进行更新");
                return;
            }
            // Example: package a.b, version name 1.2 and code 12 give a.b-1.2-12.apk.
            String apkFileName = String.format("%s-%s-%s.apk", activity.getPackageName(), upgradeInfo.versionName, upgradeInfo.versionCode);
            // A version name containing a path separator makes getName differ, so such names are
            // rejected before any path is built.
            if (!apkFileName.equals(new File(apkFileName).getName())) {
                reportError("app_upgrade_error", "invalid version name");
                return;
            }
            String upgradeDestPath = StorageUtils.getStorageFile(apkFileName).getAbsolutePath();
            DownloadTask downloadTask = DownloadTask.create(upgradeDestPath, upgradeInfo.portalUrl);
            this.downloadTask = downloadTask;
            // An automatic check of a non-forced upgrade within the daily window shows no dialog
            // and downloads silently only on Wi-Fi when the APK is not yet on disk.
            if (!isForce && !dailyThrottle.isExpired() && !upgradeInfo.isForceUpdate()) {
                //不是手动检查 ，不是强制升级,
                //下载逻辑，如果已经下载好了，不需要下载，如果网络是wifi，自动下载，
                if (!isApkDownloaded(downloadTask) && NetworkUtils.isWifi(activity)) {
                    startDownload(downloadTask);
                }
                return;
            }

            // An APK already on disk goes straight to the install dialog without a new download.
            if (isApkDownloaded(downloadTask)) {
                showInstallDialog(activity, downloadTask);
                return;
            }

            showUpdateDialog(activity, downloadTask, upgradeInfo);
        } else {
            if (isForce) {
                ToastUtils.showToast(activity, "已经是最新版本了");
            }
            // Recorded for manual checks too, so the next automatic check waits.
            checkThrottle.record();
        }
    }

    /**
     * 显示升级对话框
     *
     * @param activity    Activity
     * @param downloadTask 下载任务
     * @param upgradeInfo 升级信息
     */
    public void showUpdateDialog(final Context activity, final DownloadTask downloadTask, final UpgradeInfo upgradeInfo) {
        if (upgradeDialog != null) {
            DialogUtils2.dismissSafely(upgradeDialog);
        }
        upgradeDialog = new UpgradeDialog2(activity);
        upgradeDialog.setUpgradeInfo(upgradeInfo);
        upgradeDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkNetwork(activity)) {
                    return;
                }
                // Without storage permission the portal URL opens in a browser instead of
                // downloading.
                if (PermissionUtils.hasWriteStoragePermission(activity)) {
                    if (isApkDownloaded(downloadTask)) {
                        showInstallDialog(activity, downloadTask);
                        return;
                    }
                    upgradeDialog.dismiss();
                    // 开始下载
                    downloadRequested = true;
                    downloading = true;
                    if (UpgradeChecker.this.upgradeInfo.isForceUpdate()) {
                        showDownloadDialog(activity);
                    } else {
                        ToastUtils.showWarning(activity, "正在后台下载");
                    }
                    startDownload(downloadTask);
                } else {
                    openBrowser(activity, upgradeInfo.portalUrl);
                }
            }
        });
        upgradeDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling still downloads in the background on Wi-Fi, but with
                // downloadRequested false no notification or install prompt follows, and the
                // recorded daily limiter keeps automatic checks silent.
                downloadRequested = false;
                if (NetworkUtils.isWifi(activity)) {
                    // 后台下载
                    startDownload(downloadTask);
                }
                dailyThrottle.record();
            }
        });
        upgradeDialog.show();
    }

    /**
     * 打开应用更新自安装设置界面
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void openUnknownSourceSettings() {
        try {
            // Opens the per-app unknown-sources screen; if no activity handles it, a toast asks
            // the user to enable install permission.
            Uri packageUri = Uri.parse("package:" + activity.getPackageName());
            Intent intent = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", packageUri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showToast(activity, "需要开启应用安装权限");
        }
    }

    /**
     * 显示安装对话框
     *
     * @param activity   Activity
     * @param downloadTask 下载任务
     */
    public void showInstallDialog(Context activity, final DownloadTask downloadTask) {
        // The update dialog is closed first so only the install prompt is visible.
        if (upgradeDialog != null) {
            DialogUtils2.dismissSafely(upgradeDialog);
        }
        installDialog = new InstallDialog(activity);
        installDialog.setUpgradeInfo(upgradeInfo);
        installDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From API 26 installing needs the user's unknown-sources grant; without it the
                // settings screen opens and installing waits for another tap.
                if (Build.VERSION.SDK_INT >= 26) {
                    boolean haveInstallPermission = UpgradeChecker.this.activity.getPackageManager().canRequestPackageInstalls();
                    if (!haveInstallPermission) {
                        openUnknownSourceSettings();
                        return;
                    }
                }
                installApk(downloadTask);
            }
        });
        installDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dailyThrottle.record();
            }
        });
        installDialog.show();
    }

    /**
     * 打开浏览器
     *
     * @param url 链接
     */
    public void openBrowser(Context activity, String url) {
        // Cleared because the browser now handles the download, letting checks run again.
        downloading = false;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // trim throws on a null URL; that and a missing browser are caught and reported, with
            // String.valueOf turning null into text.
            intent.setData(Uri.parse(url.trim()));
            activity.startActivity(intent);
        } catch (Exception e) {
            reportError("browse_url_format_error", String.valueOf(url));
            e.printStackTrace();
        }
    }

    public void reportError(String type, String errMsg) {
        // Copied to a local so the null check and the call use the same listener.
        UpgradeListener listener2 = listener;
        if (listener2 != null) {
            listener2.onError(type, errMsg);
        }
    }

    public void reportException(Exception e) {
        // Any reported exception ends the download state.
        downloading = false;

        UpgradeListener listener2 = listener;
        if (listener2 != null) {
            listener2.onException(e);
        }
    }

    /**
     * 下载进度变化
     *
     * @param downloadTask 下载任务
     */
    @Override
    public void onProgress(final DownloadTask downloadTask) {
        Logger.debug("upgradetest", "onProgressChange" + downloadTask.progress);
        // Posted to the main thread; progress 100 switches the notification to its completed form.
        HandlerUtils.getMainHandler().post(new Runnable() {
            public void run() {
                updateNotification(downloadTask.progress, downloadTask.progress == 100);
                if (downloadDialog != null) {
                    // Takes the task's size only when the dialog has none yet, for example when
                    // byteSize came back as -1.
                    if (downloadDialog.getTotalSize() <= 0) {
                        downloadDialog.setTotalSize(downloadTask.totalSize);
                    }
                    downloadDialog.setProgress(downloadTask.progress);
                }
            }
        });
    }

    /**
     * 检查网络状况
     */
    private boolean checkNetwork(Context activity) {
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.showWarning(activity, "网络连接异常，请稍后重试");
            return false;
        }
        return true;
    }

    private void updateNotification(int progress, boolean isComplete) {
        // Only user-requested downloads show a notification.
        if (!downloadRequested) {
            return;
        }
        NotificationCompat.Builder builder;

        // Below API 26 no channel exists; from 26 a silent low-importance channel is created on
        // each call, and repeating the same channel id is allowed.
        if (Build.VERSION.SDK_INT < 26) {
            builder = new NotificationCompat.Builder(activity);
        } else {
            String channelId = "Download";
            String channelName = "Download Channel";
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
            channel.setSound(null, null);
            channel.enableLights(false);
            channel.enableVibration(false);
            ((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
            builder = new NotificationCompat.Builder(activity, channelId);
        }
        builder.setAutoCancel(false);

        RemoteViews remoteViews = new RemoteViews(activity.getPackageName(), LayoutIds.base_layout_app_upgrade);

        builder.setSmallIcon(DrawableIds.app_icon);
        builder.setContent(remoteViews);

        remoteViews.setTextViewText(IdRes.tv_app_name, String.format("%s正在更新", appName.isEmpty() ? ResourceUtils.getString2(StringIds.app_name) : appName));

        // Uses the custom icon if setIconResId was called, else the app icon.
        if (iconResId != -999) {
            remoteViews.setImageViewBitmap(IdRes.icon, BitmapFactory.decodeResource(activity.getResources(), iconResId));
        } else {
            remoteViews.setImageViewBitmap(IdRes.icon, BitmapFactory.decodeResource(activity.getResources(), DrawableIds.app_icon));
        }

        if (isComplete) {
            // 下载完成，点击进行安装
            remoteViews.setTextViewText(IdRes.tv_progress, "下载完成，点击进行安装");
            // The completed notification opens the installer directly.
            PendingIntent installIntent = PendingIntent.getActivity(activity, 0, createInstallIntent(this.downloadTask), PendingIntent.FLAG_IMMUTABLE);
            builder.setContentIntent(installIntent);
        } else {
            // Without a main activity class, in-progress updates post nothing.
            if (mainActivity == null) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER).setClass(activity, mainActivity).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent mainIntent = PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            builder.setContentIntent(mainIntent);
            remoteViews.setTextViewText(IdRes.tv_progress, String.format("已下载%s", progress) + "%");

            builder.setContentText(String.format("已下载%s", progress) + "%");
        }

        NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = builder.build();
        // FLAG_NO_CLEAR stops the user from swiping it away; later updates replace it under the
        // same id.
        notification.flags |= Notification.FLAG_NO_CLEAR;
        notificationManager.notify(notificationId, notification);
    }

    public void setMainActivity(Class<?> mainActivity) {
        this.mainActivity = mainActivity;
    }

    /**
     * 升级信息类
     */
    public static class UpgradeInfo {
        public boolean hasNewVersion;
        public int versionCode;
        public int minVersionCode;
        public String versionName;
        public String portalUrl;
        public String description;
        public long byteSize;

        /**
         * Forced when the installed code is below minVersionCode; for example, installed 10 with
         * min 12 is forced. min defaults to 0, so a response without it never forces.
         */
        public boolean isForceUpdate() {
            return AppVersionUtils.getVersionCode(SdkCore.getAppContext()) < minVersionCode;
        }

        /**
         * Returns null when has_new_version is false or missing, or when code, name, portal or
         * description cannot be read; only min code and byte size have defaults, 0 and -1.
         */
        public static UpgradeInfo parse(JSONObject jsonObject) {
            try {
                Log.d("NewVersionChecker", jsonObject.toString());
                UpgradeInfo info = new UpgradeInfo();
                info.hasNewVersion = jsonObject.optBoolean("has_new_version");
                if (info.hasNewVersion) {
                    info.versionCode = jsonObject.getInt("new_version_code");
                    info.versionName = jsonObject.getString("new_version_name");
                    info.portalUrl = jsonObject.getString("new_version_portal");
                    info.description = jsonObject.getString("new_version_desc");
                    info.minVersionCode = jsonObject.optInt("min_version_code", 0);
                    info.byteSize = jsonObject.optLong("new_version_byte_size", -1);
                    return info;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * 升级监听接口
     */
    public interface UpgradeListener {
        void onError(String type, String errMsg);

        void onException(Exception e);
    }

    static {
        // LazyHolder builds the single instance on the first get() call.
        instance = new LazyHolder<UpgradeChecker>() {
            @Override
            protected UpgradeChecker create() {
                return new UpgradeChecker();
            }
        };
    }
}
