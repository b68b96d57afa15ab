/*
 * Stand-in for the plugin registrant that the Flutter tool generates from the app's Flutter plugins (the tool is not
 * served): it attaches the app's own plugins, fast_flutter and flutter_hydra, to the engine.
 */
package io.flutter.plugins;

import app.hydra.plugin.HydraPlugin;

import com.netease.cbg.fastflutter.FastFlutterPlugin;

import io.flutter.embedding.engine.FlutterEngine;

public final class GeneratedPluginRegistrant {

    public static void registerWith(FlutterEngine flutterEngine) {
        // Flutter's generated registrant logs a plugin's add failure; here it throws.
        flutterEngine.getPlugins().add(new FastFlutterPlugin());
        flutterEngine.getPlugins().add(new HydraPlugin());
    }
}
