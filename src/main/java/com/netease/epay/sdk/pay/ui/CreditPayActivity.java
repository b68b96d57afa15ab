/*
 * Shows a CreditPayFragment over a transparent layout. Both activity creation and every later
 * intent call refresh, which builds a new fragment and passes it to
 * LogicUtil.showFragmentInActivity.
 */
package com.netease.epay.sdk.pay.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.pay.R;

public class CreditPayActivity extends SdkActivity {

    public static void start( Context context ) {
        Intent intent = new Intent( context, CreditPayActivity.class );
        // CLEAR_TOP removes any activities above an existing instance of this activity in the
        // task.
        intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
        context.startActivity( intent );
    }

    private void refresh() {
        showFragment();
    }


    @Override
    protected void onCreateSdkActivity( Bundle savedInstanceState ) {
        setContentView( R.layout.epaysdk_actv_transparent );

        refresh();

    }

    @Override
    protected void onNewIntent( Intent intent ) {
        super.onNewIntent( intent );
        // A repeated start builds and shows a new CreditPayFragment again.
        refresh();
    }


    public void showFragment() {
        CreditPayFragment fragment = new CreditPayFragment();
        LogicUtil.showFragmentInActivity( fragment, this );
    }
}
