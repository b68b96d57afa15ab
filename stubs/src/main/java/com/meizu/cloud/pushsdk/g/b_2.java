// Stand-in for the Meizu (Flyme) push SDK, which is not served, under the name its callers use: the notification builder;
// a(int) sets the large icon, b(int) the status-bar icon.
package com.meizu.cloud.pushsdk.g;

public class b_2 {
    public int largeIcon;
    public int statusBarIcon;

    public void a(int icon) {
        largeIcon = icon;
    }

    public void b(int icon) {
        statusBarIcon = icon;
    }
}
