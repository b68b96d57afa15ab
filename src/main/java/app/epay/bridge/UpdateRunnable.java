/*
 * Calls the chat client's update once; PollLoop posts it so that every update runs on the main
 * thread.
 */
package app.epay.bridge;

import com.netease.ntunisdk.ingamechat.InGameChatClient;

final class UpdateRunnable implements Runnable {
    public static final UpdateRunnable INSTANCE = new UpdateRunnable();
    @Override
    public final void run() {
        InGameChatClient.getInstance().update();
    }
}
