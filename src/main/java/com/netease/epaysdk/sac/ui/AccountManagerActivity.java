/*
 * Hosts the account switch screens over a transparent layout, taking its data from the controller
 * registered as "switchAccount". With history accounts it opens on the account list; without them
 * it goes straight to the sign-in fragment, and leaving that sign-in ends the switch with code
 * "-100". hasHistoryAccounts, set once at creation, decides both which screen comes first and
 * where exits lead.
 */
package com.netease.epaysdk.sac.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epaysdk.sac.LayoutIds;
import com.netease.epaysdk.sac.SwitchAccountController;
import com.netease.epaysdk.sac.SwitchAccountHolder;

public class AccountManagerActivity extends SdkActivity {
    // 历史账号列表是否非空，决定退出时回到账号列表还是结束业务
    private boolean hasHistoryAccounts;

    @Override
    protected boolean isTransparentStatusBar() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        setContentView(LayoutIds.epaysdk_actv_transparent);
        SwitchAccountController controller = (SwitchAccountController) ControllerRouter.getController("switchAccount");
        // Without a controller there is no data to show, so the activity closes at once.
        if (controller == null) {
            finish();
            return;
        }
        if (controller.historyAccounts != null && !controller.historyAccounts.isEmpty()) {
            hasHistoryAccounts = true;
            DATrackUtil.trackEvent("enter", "pay", "transferAccountWindow", null);
            LogicUtil.showFragmentInActivity(new AccountManagerFragment(), this);
        } else {
            LogicUtil.showFragmentInActivity(new AccountLoginFragment(), this);
        }
    }

    /**
     * With history, a fresh list fragment is shown over the current one; without it there is no
     * list to return to, so the controller is told the user aborted.
     */
    public void exitAccountSwitch() {
        if (hasHistoryAccounts) {
            LogicUtil.showFragmentWithHide(new AccountManagerFragment(), this, false);
        } else {
            SwitchAccountController controller = (SwitchAccountController) ControllerRouter.getController("switchAccount");
            if (controller != null) {
                controller.deal(new BaseEvent("-100", "用户手动退出该业务", this));
            }
        }
    }

    /**
     * The back key: from the sign-in of an account chosen in the list back to the list; anywhere
     * else it ends the switch as the user's abort ("-100").
     */
    @Override
    public void back(View view) {
        Fragment login = getSupportFragmentManager().findFragmentByTag("AccountLoginFragment");
        SwitchAccountController controller = (SwitchAccountController) ControllerRouter.getController("switchAccount");
        // The sign-in fragment is found by its tag, and back returns to the list only when that
        // fragment is present and visible over an existing list.
        if (hasHistoryAccounts && login != null && !login.isHidden()) {
            exitAccountSwitch();
        } else if (controller != null) {
            controller.deal(new BaseEvent("-100", "用户手动退出该业务", this));
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == SwitchAccountHolder.requestCode){
            // Resetting to 0 keeps a later result carrying the same code from being handled as
            // this one.
            SwitchAccountHolder.requestCode = 0;
            //重新显示被隐藏的fragment
            LogicUtil.reshowAllFragment(this);
        }
    }
}
