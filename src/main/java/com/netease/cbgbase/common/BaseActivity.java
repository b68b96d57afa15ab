/*
 * Base for the SDK's screens; a subclass calls initToolbar after its layout is set, since the
 * toolbar is looked up by id.
 */
package com.netease.cbgbase.common;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.sdk.IdRes;

/**
 * Base screen: a toolbar from the layout serves as the action bar, and its back arrow goes
 * through handleBackPressed.
 */
public class BaseActivity extends AppCompatActivity {

    protected boolean swipeBackEnabled = true;

    public Context getContext() {
        return this;
    }

    protected void initToolbar() {
        Toolbar toolbar = findViewById(IdRes.toolbar);
        // Layouts without that toolbar get no action bar setup at all.
        if (toolbar == null) return;
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going through handleBackPressed lets a subclass override what the arrow does.
                handleBackPressed();
            }
        });
    }

    /**
     * Returns true when the back press was handled.
     */
    protected boolean handleBackPressed() {
        // The default defers to onBackPressed and always reports the press as handled.
        onBackPressed();
        return true;
    }

    public void setSwipeBackEnabled(boolean enabled) {
        swipeBackEnabled = enabled;
    }
}
