/*
 * Runs on the thread started once by ImRouter.initClient and drives the chat client's update loop.
 * Forever, it posts UpdateRunnable to the main handler and then sleeps for ImRouter's idle-based
 * poll interval.
 */
package app.epay.bridge;

import app.util.HandlerUtils;

final class PollLoop implements Runnable {
    public static final PollLoop INSTANCE = new PollLoop();
    @Override
    public final void run() {
        try {
            while (true) {
                HandlerUtils.getMainHandler().post(UpdateRunnable.INSTANCE);
                // The interval is re-read on each pass, so new activity shortens the next sleep.
                // An interrupt ends the loop by rethrowing unchecked.
                Thread.sleep(ImRouter.getPollInterval(ImRouter.INSTANCE));
            }
        } catch (InterruptedException e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
