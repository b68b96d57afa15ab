/*
 * Flutter factory that creates a WebViewPlatformView for each platform view id. It passes along
 * the shared messenger and the creation arguments decoded by the standard codec.
 */
package app.platformview;

import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;

public final class AuthPlatformViewFactory extends PlatformViewFactory {
    private BinaryMessenger messenger;

    public AuthPlatformViewFactory(BinaryMessenger messenger) {
        super(StandardMessageCodec.INSTANCE);
        this.messenger = messenger;
    }

    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        Map<String, Object> params = null;
        if (args != null) {
            // The arguments are cast unchecked to a string-keyed map; null arguments reach the
            // view as null params.
            params = (Map<String, Object>)args;
        }
        return new WebViewPlatformView(context, messenger, viewId, params);
    }
}
