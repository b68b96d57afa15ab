/*
 * Resource ids for the sharer's arrays, written as fixed numbers rather than read from R.
 */
package com.netease.ps.unisharer;

/**
 * Fixed resource ids; they must stay in step with the resources they point to.
 */
public final class ArrayIds {
    public static final int ntes_ps_unisharer__disabled_package = 0x7f030001;
    public static final int ntes_ps_unisharer__extra_stream_disabled_package = 0x7f030002;
    public static final int ntes_ps_unisharer__topped_sharers = 0x7f030003;
}
