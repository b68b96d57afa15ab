/*
 * Runs on the main handler after a failed check and shows a failure toast only for manual checks.
 */
package app.ui.upgrade;

import app.util.ToastUtils;

class FailureRunnable implements Runnable {
    final CheckTask task;

    FailureRunnable(CheckTask task) {
        this.task=task;
    }
    @Override
    public void run() {
        if (this.task.manual) {
            ToastUtils.showToast(this.task.activity,"检查更新失败");
        }
    }
}
