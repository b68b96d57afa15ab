/*
 * Appends a per-page suffix to a WebView's user agent. attachWebView runs the base attach first.
 * Then, only when the WebView's context is a CustomWebActivity whose intent carries project equal
 * to yhp, it passes that intent's ua extra to setUserAgent. setUserAgent joins the current or
 * default user agent and the suffix with a single space.
 */
package app.hydra.plugin;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;

import app.util.JsonUtils;

import com.netease.cbgbase.web.CustomWebActivity;
import com.netease.cbgbase.web.intercept.BaseWebClient;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

/**
 * 向WebView中添加UserAgent等
 *
 */

public final class UserAgentWebClient extends BaseWebClient {
    
    /**
     * 当页面所属项目为 {@code yhp} 时，把Intent中的 {@code ua} 追加到UserAgent
     */
    @Override
    @RequiresApi(
            api = 17
    )

    public void attachWebView(WebView webView) {
        Intrinsics.checkParameterIsNotNull(webView, "webView");
        super.attachWebView(webView);
        Context context = webView.getContext();
        // A WebView hosted by any other Context type, or by an activity with a different project,
        // keeps its user agent unchanged.
        if (context instanceof CustomWebActivity) {
            CustomWebActivity customWeb = (CustomWebActivity)context;
            // With the literal first, a missing project extra is simply null and fails the match
            // without throwing.
            if (Intrinsics.areEqual("yhp",customWeb.getIntent().getStringExtra("project"))) {
                this.setUserAgent(webView, customWeb.getIntent().getStringExtra("ua"));
            }
        }
    }
    
    /**
     * 在当前UserAgent后追加 {@code ua}，以空格分隔
     */
    @RequiresApi(
            api = 17
    )
    public final void setUserAgent(WebView webView, String ua) {
        Intrinsics.checkParameterIsNotNull(webView, "webView");
        // A null or empty ua leaves the settings untouched, so pages without the extra keep their
        // existing user agent.
        if (!TextUtils.isEmpty(ua)) {
            WebSettings settings = webView.getSettings();
            Intrinsics.checkExpressionValueIsNotNull(settings, "webView.settings");
            String defaultUA = settings.getUserAgentString();
            // Falls back to the platform default string when the settings report an empty user
            // agent.
            if (TextUtils.isEmpty(defaultUA)) {
                defaultUA = WebSettings.getDefaultUserAgent(webView.getContext());
            }
            List<String> uaToAdd = new ArrayList<>();
            Intrinsics.checkExpressionValueIsNotNull(defaultUA, "ua");
            uaToAdd.add(defaultUA);
            if (ua != null) {
                uaToAdd.add(ua);
            }
            WebSettings settings2 = webView.getSettings();
            Intrinsics.checkExpressionValueIsNotNull(settings2, "webView.settings");
            // Example: current agent "Mozilla/5.0 X" with ua "app/1" becomes "Mozilla/5.0 X
            // app/1". Calling this again appends the suffix a second time, because it builds on
            // the already changed string.
            settings2.setUserAgentString(JsonUtils.join(uaToAdd, " "));
        }
    }

}
