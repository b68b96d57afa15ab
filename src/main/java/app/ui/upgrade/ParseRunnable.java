/*
 * Parses the response into UpgradeInfo on the main thread and passes it, with the activity and
 * manual flag, to handleUpdateResult.
 */
package app.ui.upgrade;

import app.util.ToastUtils;

import org.json.JSONObject;

class ParseRunnable implements Runnable {
    final CheckTask task;
    final JSONObject json;

    ParseRunnable(CheckTask task,JSONObject json) {
        this.task=task;
        this.json=json;
    }
    @Override
    public void run() {
        try {
            UpgradeChecker.UpgradeInfo upgradeInfo = UpgradeChecker.UpgradeInfo.parse(this.json);
            this.task.checker.handleUpdateResult(this.task.activity,upgradeInfo,this.task.manual);
        } catch (Exception e) {
            e.printStackTrace();
            if (this.task.manual) {
                ToastUtils.showToast(this.task.activity,"已经是最新版本了");
            }
        }
    }
}
