/*
 * Subclasses AppCompat's delegate and leaves installViewFactory empty, so the inherited setup
 * never registers AppCompat's inflater factory; everything else behaves as in
 * AppCompatDelegateImpl.
 */
package androidx.appcompat.app;

import android.content.Context;
import android.view.Window;

/**
 * The login activity's AppCompat delegate. It installs no layout-inflater factory, so the login
 * layouts inflate the platform widgets they name rather than AppCompat's replacements.
 */
public class UrsNoFactoryDelegate extends AppCompatDelegateImpl {
    public UrsNoFactoryDelegate(Context context, Window window, AppCompatCallback callback) {
        super(context, window, callback);
    }

    /**
     * An empty body replaces the superclass step that would register the factory, so nothing is
     * installed here.
     */
    @Override
    public void installViewFactory() {
    }
}
