package com.netease.epay.sdk.base.qconfig;

import com.netease.epay.sdk.NetCallback;

/** The answer of a config request; as NetCallback. */
public abstract class ResponseCallback<T> extends NetCallback<T> {
}
