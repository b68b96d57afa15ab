/*
 * Carries one upgrade-check HTTP request along with its context: the checker, a progress dialog,
 * the activity and whether the check was manual. Either callback first dismisses the progress
 * dialog. It then posts a ParseRunnable or FailureRunnable to the main handler, and those read
 * these fields back.
 */
package app.ui.upgrade;

import android.app.Activity;
import android.app.Dialog;

import app.net.http.json.BaseJsonCallback;
import app.util.DialogUtils2;
import app.util.HandlerUtils;

import org.json.JSONObject;

class CheckTask extends BaseJsonCallback {
    final UpgradeChecker checker;
    final Dialog progressDialog;
    final Activity activity;
    /**
     * True for a user-started check; only then do failures or an up-to-date result show a toast.
     */
    final boolean manual;

    CheckTask(UpgradeChecker checker,String upgradeUrl,Dialog progressDialog,Activity activity,boolean manual) {
        super(upgradeUrl);
        this.checker=checker;
        this.progressDialog=progressDialog;
        this.activity=activity;
        this.manual=manual;
    }
    @Override
    public void onSuccess(final JSONObject jsonObject) {
        DialogUtils2.dismissSafely(this.progressDialog);
        // process json
        final CheckTask checkTask = this;
        HandlerUtils.getMainHandler().post(new ParseRunnable(checkTask,jsonObject));
    }
    @Override
    public void onFailure(Throwable throwable) {
        super.onFailure(throwable);
        DialogUtils2.dismissSafely(this.progressDialog);
        final CheckTask checkTask = this;
        HandlerUtils.getMainHandler().post(new FailureRunnable(checkTask));
    }
}
