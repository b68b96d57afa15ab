/*
 * Process-wide registry of providers, each contributing one hook to every new WebHookDispatcher.
 * The singleton is created on the first getInstance call through LazyHolder. createDispatcher asks
 * providers in registration order, so their hooks come before any hooks a caller adds afterwards.
 */
package com.netease.cbgbase.web;

import android.webkit.WebView;

import app.util.LazyHolder;

import com.netease.cbgbase.web.intercept.WebClientCallbacks;

import java.util.ArrayList;
import java.util.List;

public final class WebHookDispatcherFactory {

    private List<DispatcherProvider> providers = new ArrayList<>();

    private static LazyHolder<WebHookDispatcherFactory> instanceHolder = new LazyHolder<WebHookDispatcherFactory>() {
        @Override
        protected WebHookDispatcherFactory create() {
            return new WebHookDispatcherFactory();
        }
    };

    public static WebHookDispatcherFactory getInstance() {
        return instanceHolder.get();
    }

    public void registerProvider(DispatcherProvider provider) {
        // The app start registers its providers; a second start in the same process (each Robolectric test) adds none twice.
        if (!providers.contains(provider))
        providers.add(provider);
    }

    public WebHookDispatcher createDispatcher(WebView view) {
        // A new, unattached dispatcher on every call; the caller binds it to a WebView later.
        WebHookDispatcher dispatcher = new WebHookDispatcher();
        for (DispatcherProvider provider : providers) {
            dispatcher.addHook(provider.createHook(view));
        }
        return dispatcher;
    }

    public interface DispatcherProvider {
        WebClientCallbacks createHook(WebView view);
    }
}
