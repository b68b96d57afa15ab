package com.netease.epay.sdk.base.ui;

import androidx.fragment.app.DialogFragment;

/** Base of the SDK's dialogs and pages. */
public class SdkFragment extends DialogFragment {
}
