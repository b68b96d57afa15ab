// Stand-in for Huawei HMS (not served): a received message; the stand-in carries data messages only.
package com.huawei.hms.push;

public class RemoteMessage {
    private final String data;

    public RemoteMessage(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }

    /** Data messages carry no notification part. */
    public Notification getNotification() {
        // Always null in this stub, which carries only data, whereas HMS returns the notification
        // part whenever a message has one.
        return null;
    }

    @Override
    public String toString() {
        return "RemoteMessage{" + data + "}";
    }

    public static class Notification {
        private String body;

        public String getBody() {
            return body;
        }
    }
}
