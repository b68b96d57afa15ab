/*
 * Request ids come from a shared counter starting at 0, so the first no-argument id is 1. RpcId(0)
 * is reserved for heartbeats and bypasses the counter.
 */
package com.netease.ntunisdk.ingamechat.net;

import java.util.concurrent.atomic.AtomicInteger;

//rpcId用来区别发出去的每一个请求，该Id由SDK内部自己生成，保持每次+1的规则
public class RpcId {
    private static AtomicInteger rpcidCounter = new AtomicInteger(0);
    //无参创建对象时即对消息ID加1后赋值给自身
    private int rpcId = 0;

    public RpcId() {
        rpcId = rpcidCounter.incrementAndGet(); //原子的增长1
    }

    public int getRpcId() {
        return rpcId;
    }

    //使用指定的rpcId，不占用计数器
    public RpcId(int rpcId) {
        this.rpcId = rpcId;
    }
}
