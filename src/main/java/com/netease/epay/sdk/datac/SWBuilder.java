package com.netease.epay.sdk.datac;

import com.netease.epay.sdk.datac.soldier.Watch;

/** The builder of the SDK's own error reports. */
public class SWBuilder extends Watch.Builder {
}
