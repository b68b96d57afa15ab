// Stand-in for the Meizu (Flyme) push SDK, which is not served, under the name its callers use: the push switch status; c() gives the push id.
package com.meizu.cloud.pushsdk.h.f;

public class b_2 {
    private final String pushId;

    public b_2(String pushId) {
        this.pushId = pushId;
    }

    public String c() {
        return pushId;
    }

    @Override
    public String toString() {
        return "pushId=" + pushId;
    }
}
