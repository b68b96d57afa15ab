package com.velronex.yhp.common;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Supplies the lazy WechatSdkHelper singleton; invoke() builds the instance on first access.
 */
final class InstanceInitializer extends Lambda<WechatSdkHelper> implements Function0<WechatSdkHelper> {
    public static final InstanceInitializer INSTANCE = new InstanceInitializer();

    InstanceInitializer() {
        super(0);
    }

    @Override
    public final WechatSdkHelper invoke() {
        return new WechatSdkHelper();
    }
}
