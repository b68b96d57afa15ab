// Stand-in for the Meizu (Flyme) push SDK, which is not served, under the name its callers use: the registration status; d() gives the push id.
package com.meizu.cloud.pushsdk.h.f;

public class c_2 {
    private final String pushId;

    public c_2(String pushId) {
        this.pushId = pushId;
    }

    public String d() {
        return pushId;
    }

    @Override
    public String toString() {
        return "pushId=" + pushId;
    }
}
