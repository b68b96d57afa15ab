package com.velronex.yhp.common;

import d.v.d.i;

/**
 * Supplies the lazy WechatSdkHelper singleton; b() builds the instance on first access.
 */
final class InstanceInitializer extends i<WechatSdkHelper> implements d.v.c.a_2<WechatSdkHelper> {
    public static final InstanceInitializer INSTANCE = new InstanceInitializer();

    InstanceInitializer() {
        super(0);
    }

    @Override
    public final WechatSdkHelper b() {
        return new WechatSdkHelper();
    }
}
