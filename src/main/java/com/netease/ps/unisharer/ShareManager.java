/*
 * Process-wide hub, created lazily through a holder class. It remembers the sharer last set as
 * current and passes share results on to registered listeners. Registration and notification both
 * lock the listener list itself.
 */
package com.netease.ps.unisharer;

import java.util.ArrayList;
import java.util.List;

public class ShareManager {

    private List<ShareListener> listeners = new ArrayList<>();

    /**
     * Not guarded by any lock; it holds whatever setCurrentSharer set last, and is null until
     * then.
     */
    private Sharer currentSharer;

    private static class InstanceHolder {
        private static ShareManager instance = new ShareManager();
    }

    public static ShareManager getInstance() {
        return InstanceHolder.instance;
    }

    public void setCurrentSharer(Sharer currentSharer) {
        this.currentSharer = currentSharer;
    }

    private ShareManager() {
    }

    public Sharer getCurrentSharer() {
        return currentSharer;
    }

    public void addListener(ShareListener listener) {
        synchronized (listeners) {
            // A listener that is already present by equals is not added twice, so it is called
            // once per notification.
            if (listeners.contains(listener)) {
                return;
            }
            listeners.add(listener);
        }
    }

    public void notifyShared(Sharer sharer, int status) {
        synchronized (listeners) {
            // Listeners are called in registration order while the lock is held, so a listener
            // must not call addListener from onShared, which would change the list during this
            // loop.
            for (ShareListener l : listeners) {
                l.onShared(sharer, status);
            }
        }
    }

    public interface ShareListener {
        public void onShared(Sharer sharer, int status);
    }
}
