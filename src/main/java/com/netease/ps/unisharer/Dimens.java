/*
 * Holds the one dimension id the share chooser needs.
 */
package com.netease.ps.unisharer;

/**
 * Mirrors the R.dimen value the share chooser sizes its popup with.
 */
public final class Dimens {
    public static final int abc_config_prefDialogWidth = R.dimen.abc_config_prefDialogWidth;
}
