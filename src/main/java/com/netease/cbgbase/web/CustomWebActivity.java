/*
 * Hosts a CustomWebView that loads either a URL or an HTML string taken from the intent, and
 * reacts to page events through two hooks it adds to a WebHookDispatcher. onCreate inflates the
 * layout and builds the dispatcher in initViews. On a fresh start it then reads the parameters and
 * loads; after recreation it restores them and the WebView state instead. pageHook tracks load
 * failures in the shared hasError flag, drives the progress bar and title, and shows or hides the
 * error view when a page finishes; the retry button reloads. chromeHook moves HTML5 video into a
 * black fullscreen container on the window decor view, and back again.
 */
package com.netease.cbgbase.web;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient.CustomViewCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import app.sdk.IdRes;
import app.sdk.LayoutIds;
import app.sdk.StringIds;
import app.util.DialogUtils2;
import app.util.NetworkUtils;
import app.util.ToastUtils;

import com.netease.cbgbase.common.BaseActivity;
import com.netease.cbgbase.common.Logger;
import com.netease.cbgbase.web.intercept.BaseWebClient;
import com.netease.cbgbase.web.intercept.WebClientCallbacks;

public class CustomWebActivity extends BaseActivity {
    private static final String TAG = "WebActivity";
    /**
     * These keywords are matched as substrings of the uppercased page title in checkErrorPage. The
     * Latin entries are already uppercase, so they can still match after toUpperCase.
     */
    static final String ERROR_NOT_FOUND = "找不到网页";
    static final String ERROR_NOT_FOUND1 = "网页无法打开";
    static final String ERROR_PAGE = "NOT FOUND";
    static final String ERROR_PAGE1 = "ERROR PAGE";
    /**
     * 标题
     */
    protected String title;
    protected String url;
    protected String htmlContent;//HTML 内容
    protected boolean isHtmlContent = false;//是否是html数据
    protected ProgressBar progressBar;
    protected WebHookDispatcher dispatcher;
    /**
     * webview
     */
    protected CustomWebView webView;
    /**
     * 全屏容器
     */
    private FrameLayout fullscreenContainer;
    /**
     * customView is non-null exactly while a fullscreen video view is shown. handleShowCustomView,
     * hideCustomView and onKeyUp test it to tell which state the screen is in.
     */
    private View customView;
    /**
     * Stored by enterFullscreen and told onCustomViewHidden by exitFullscreen, so exitFullscreen
     * must only run after an enterFullscreen has set it.
     */
    private CustomViewCallback customViewCallback;
    /**
     * 全屏布局参数
     */
    protected static final FrameLayout.LayoutParams FULL_SCREEN_LAYOUT = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
    /**
     * 是否有错误
     */
    private boolean hasError = false;
    private View errorView;
    private Button retryButton;

    /**
     * hasError is set by the error callbacks below only when the failure is for the main-frame URL
     * the WebView is showing. It is cleared when a page starts or when loadContent begins a URL
     * load, and onPageFinished reads it to decide whether to show the error view.
     */
    private WebClientCallbacks pageHook = new BaseWebClient() {
        /**
         * 需要特殊处理的错误页面关键字
         */
        String[] errorKeywords = new String[]{
                ERROR_NOT_FOUND,
                ERROR_NOT_FOUND1,
                ERROR_PAGE,
                ERROR_PAGE1
        };

        @Override
        public void onPageStarted(String url, Bitmap favicon) {
            super.onPageStarted(url, favicon);
            // Each new page starts clean; errors reported before this point belong to the previous
            // load.
            hasError = false;
            Logger.log(TAG, "onPageStarted--> " + webView.getTitle());
        }

        @Override
        public boolean shouldOverrideUrlLoading(String url) {
            Logger.log(TAG, "shouldOverrideUrlLoading-> url:" + url);
            // With no network the navigation is consumed. Returning true stops WebHookDispatcher
            // at this hook, so later hooks are not asked and the WebView does not load the URL.
            if (!NetworkUtils.isNetworkAvailable(resolveContext())) {
                ToastUtils.show(resolveContext(), getString(StringIds.check_network));
                return true;
            }
            return super.shouldOverrideUrlLoading(url);
        }

        @Override
        public void onPageFinished(String url) {
            super.onPageFinished(url);
            updateTitle(webView.getTitle());
            // The title check is skipped when a callback has already flagged an error, since the
            // flag could only stay true.
            if (!hasError) {
                checkErrorPage(webView.getTitle());
            }
            if (hasError) {
                showErrorTip();
            } else {
                hideErrorTip();
            }
            Logger.log(TAG, "onPageFinished--> " + webView.getTitle());
        }

        @Override
        public void onProgressChanged(int progressInPercent) {
            // Scales the percentage to the bar's own range: with getMax() 1000 and 45 percent the
            // bar gets 1000 * 45 / 100 = 450. Multiplying first keeps integer division from
            // rounding the fraction down to zero.
            progressBar.setProgress(progressBar.getMax() * progressInPercent / 100);
            // The bar is shown while loading and hidden once progress reaches exactly 100.
            if (progressInPercent < 100) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
            Logger.log(TAG, "onProgressChanged-> " + progressInPercent);
        }

        @Override
        public void onReceivedTitle(String title) {
            super.onReceivedTitle(title);
            updateTitle(title);
        }

        @Override
        public void onReceivedError(int errorCode, String description, String failingUrl) {
            super.onReceivedError(errorCode, description, failingUrl);
            // From API 23 on, the request-based callback below is the one that flags errors, so
            // this callback returns before flagging or logging there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return;
            }
            // Only a failure of the URL currently shown counts; errors for subresources or earlier
            // URLs are ignored.
            if (TextUtils.equals(webView.getUrl(), failingUrl)) {
                hasError = true;
            }
            Logger.log(TAG, "onReceivedError-111-> errorCode:" + errorCode + " |description:" + description + " |failingUrl:" + failingUrl);
        }

        @Override
        public void onReceivedRequestError(WebResourceRequest request, WebResourceError error) {
            super.onReceivedRequestError(request, error);
            // isForMainFrame needs API 21, so below that level this callback cannot set the flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (request.isForMainFrame() && TextUtils.equals(webView.getUrl(), (request.getUrl().toString()))) {
                    hasError = true;
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Logger.log(TAG, "onReceivedError-222-> request:" + request.getUrl().toString() + " |error:" + error.getDescription());
            }
        }

        @Override
        public void onReceivedHttpError(WebResourceRequest request, WebResourceResponse errorResponse) {
            // An HTTP error status such as 404 on the main document marks the page as failed,
            // while the same status on an image or script does not.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (request.isForMainFrame() && TextUtils.equals(request.getUrl().toString(), webView.getUrl())) {
                    hasError = true;
                }
                Logger.log(TAG, "onReceivedHttpError--> request:" + request.getUrl() + " |errorResponse:" + errorResponse.getStatusCode() + "-" + errorResponse.getReasonPhrase());
            }
        }

        /**
         * check the page title to see if it is an error page
         */
        private void checkErrorPage(String pageTitle) {
            // Empty or null titles never count as errors. Example: the title "page not found"
            // becomes "PAGE NOT FOUND", which contains "NOT FOUND", so hasError becomes true and
            // the loop stops.
            if (!TextUtils.isEmpty(pageTitle)) {
                pageTitle = pageTitle.toUpperCase();
                for (String errorStr : errorKeywords) {
                    if (pageTitle.contains(errorStr)) {
                        hasError = true;
                        break;
                    }
                }
            }
        }
    };

    /**
     * Handles video fullscreen. The dispatcher asks hooks in order, so a provider hook from
     * WebHookDispatcherFactory that returns its own video view wins over getVideoView here.
     */
    private WebClientCallbacks chromeHook = new BaseWebClient() {
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            handleShowCustomView(view, callback);
        }

        @Override
        public View getVideoView() {
            // Builds a fresh, empty, full-size FrameLayout on each call. Because it is never null,
            // it ends the dispatcher's search for a video view.
            FrameLayout c = new FrameLayout(CustomWebActivity.this);
            c.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            return c;
        }

        @Override
        public void onHideCustomView() {
            hideCustomView();
        }
    };

    /**
     * 显示视频
     *
     * @param view     view
     * @param callback callback
     */
    private void handleShowCustomView(View view, CustomViewCallback callback) {
        // A second show request while a video is already fullscreen leaves fullscreen instead, and
        // the new view is not displayed.
        if (customView != null) {
            exitFullscreen();
            return;
        }
        enterFullscreen(view, callback);
    }

    private void hideCustomView() {
        // Does nothing when no video is shown, so exitFullscreen never runs without a stored
        // callback.
        if (customView == null) {
            return;
        }
        exitFullscreen();
    }

    private void hideErrorTip() {
        errorView.setVisibility(View.GONE);
    }

    private void showErrorTip() {
        // Shows both a toast and the in-layout error view. The view stays until a later finished
        // page reports no error.
        ToastUtils.show(getContext(), getString(StringIds.page_not_found));
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * 处理返回键
     */
    @Override
    protected boolean handleBackPressed() {
        // Unlike onBackPressed, this path does not step back through WebView history. Hooks get
        // the first chance; otherwise the superclass back handling runs, and the event is always
        // reported as handled.
        if (dispatcher.onBackPressed()) {
            return true;
        }
        super.onBackPressed();
        return true;
    }

    private void exitFullscreen() {
        // Undoes enterFullscreen in reverse order: portrait orientation, the window fullscreen
        // flag cleared, system bars shown again, then the container removed from the decor view.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setFullscreen(true);
        showSystemUi();
        ((FrameLayout) getWindow().getDecorView()).removeView(fullscreenContainer);
        // Both fields are cleared before the callback is told. If the callback leads to
        // onHideCustomView again, customView is already null and hideCustomView returns at once.
        fullscreenContainer = null;
        customView = null;
        customViewCallback.onCustomViewHidden();
        webView.setVisibility(View.VISIBLE);
    }

    protected int getLayoutId() {
        return LayoutIds.comm_web_activity;
    }

    /**
     * Black backdrop for the video that consumes every touch reaching it, so taps do not fall
     * through to the WebView underneath.
     */
    static class FullscreenContainer extends FrameLayout {

        public FullscreenContainer(Context context) {
            super(context);
            setBackgroundColor(context.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return true;
        }
    }

    private void enterFullscreen(View view, CustomViewCallback callback) {
        // Landscape is requested first, then the video is added at match-parent size in a
        // container on top of everything in the decor view.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        fullscreenContainer = new FullscreenContainer(this);
        fullscreenContainer.addView(view, FULL_SCREEN_LAYOUT);
        decor.addView(fullscreenContainer, FULL_SCREEN_LAYOUT);
        customView = view;
        setFullscreen(false);
        hideSystemUi();
        // The callback is stored last, after the view is on screen.
        customViewCallback = callback;
    }

    private void setFullscreen(boolean enabled) {
        // enabled true yields 0, which clears the flag, and false sets it; the mask limits the
        // change to FLAG_FULLSCREEN. Example: setFullscreen(false) calls setFlags(FLAG_FULLSCREEN,
        // FLAG_FULLSCREEN).
        int flag = enabled ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    protected void hideSystemUi() {
        // API 12 to 18 get a single flag value. API 19 and up hide the navigation and status bars
        // in sticky immersive mode, so the bars reappear briefly after a swipe. API 11 and below
        // are left unchanged.
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            View v = getWindow().getDecorView();
            v.setSystemUiVisibility(8);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View v = getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    protected void showSystemUi() {
        // Mirrors hideSystemUi with the same version split; both branches clear all system UI
        // visibility flags.
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            View v = getWindow().getDecorView();
            v.setSystemUiVisibility(0);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_VISIBLE;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * 读取intent中的初始化参数
     */
    protected void readIntentParams() {
        // These keys match the ones written by onSaveInstanceState and read by restoreParams.
        // Missing extras leave url, title and htmlContent null and isHtmlContent false, which
        // loadContent reports by toast.
        url = getIntent().getStringExtra("key_param_url");
        Logger.log(TAG, "mUrl=" + url);
        title = getIntent().getStringExtra("key_param_title");
        isHtmlContent = getIntent().getBooleanExtra("key_param_is_html_content", false);
        htmlContent = getIntent().getStringExtra("key_param_content");
    }

    protected void initViews() {
        webView = findViewById(IdRes.comm_web_view);
        // The factory's dispatcher already holds one hook per registered provider. registerHooks
        // appends this activity's hooks after them, so provider hooks are asked first for
        // first-wins callbacks.
        dispatcher = WebHookDispatcherFactory.getInstance().createDispatcher(webView);
        //init hooks
        registerHooks(dispatcher);
        // Handing the dispatcher to the WebView attaches the WebView to every hook present now;
        // hooks added later are attached when added.
        webView.setWebHookDispatcher(dispatcher);
        errorView = findViewById(IdRes.layout_error_tip);
        retryButton = findViewById(IdRes.btn_error_tip);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils2.preventDoubleClick(v, 500);
                if (!NetworkUtils.isNetworkAvailable(getContext())) {
                    ToastUtils.show(getContext(), getString(StringIds.check_network));
                    return;
                }
                loadContent();
            }
        });
        // Called after registerHooks, because the dispatcher passes the activity only to hooks
        // present at this moment.
        dispatcher.attachActivity(this);
        progressBar = findViewById(IdRes.comm_progress_bar);
    }

    protected void loadContent() {
        // HTML mode loads the string with a null base URL. Only URL mode resets hasError here;
        // onPageStarted clears it for both modes.
        if (!isHtmlContent) {
            if (TextUtils.isEmpty(url)) {
                ToastUtils.show(this, "url不能为空");
                return;
            }
            hasError = false;
            webView.loadUrl(url);
        } else {
            if (TextUtils.isEmpty(htmlContent)) {
                ToastUtils.show(this, "内容不能为空");
                return;
            }
            webView.loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded to the hooks after the superclass runs; the dispatcher's return value is
        // ignored here.
        dispatcher.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The order is web history first, then hooks, then closing through the superclass.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            if (dispatcher.onBackPressed()) {
                return;
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The orientation extra works as follows: 0 forces landscape, 1 forces portrait, and any
        // other value leaves orientation alone. When the key is absent this step is skipped
        // entirely. It runs before super.onCreate.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("key_params_orientation")) {
            int orientation = getIntent().getExtras().getInt("key_params_orientation", 0);
            if (orientation == 0) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (orientation == 1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initToolbar();
        setTitle("");
        // initViews must come before loading, because it wires the dispatcher and hooks that
        // receive the first page events.
        initViews();
        // A fresh start reads the intent and loads. A recreated activity instead restores its
        // fields and the WebView history from the bundle, without reloading.
        if (savedInstanceState == null) {
            readIntentParams();
            if (!TextUtils.isEmpty(title)) {
                setTitle(title);
            }
            // Offline at first start, the activity shows the error view and a toast without
            // loading; the retry button can load later. This early return also skips the can_swipe
            // handling below.
            if (!NetworkUtils.isNetworkAvailable(getContext())) {
                showErrorTip();
                ToastUtils.show(getContext(), getString(StringIds.check_network));
                return;
            }
            loadContent();
        } else {
            restoreParams(savedInstanceState);
            if (!TextUtils.isEmpty(title)) {
                setTitle(title);
            }
            webView.restoreState(savedInstanceState);
        }
        // can_swipe defaults to true; only an explicit false turns swipe-back off.
        boolean canSwipe = getIntent().getBooleanExtra("can_swipe", true);
        if (!canSwipe) {
            setSwipeBackEnabled(false);
        }
    }

    protected void restoreParams(Bundle savedInstanceState) {
        url = savedInstanceState.getString("key_param_url");
        title = savedInstanceState.getString("key_param_title");
        isHtmlContent = savedInstanceState.getBoolean("key_param_is_html_content", false);
        htmlContent = savedInstanceState.getString("key_param_content");
    }

    protected void registerHooks(WebHookDispatcher dispatcher) {
        dispatcher.addHook(pageHook);
        dispatcher.addHook(chromeHook);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hooks are told after the superclass. Any exception in the WebView teardown below is
        // printed and swallowed, so destruction continues.
        dispatcher.onDestroy();
        //清理所有与此webview相关的资源,此webView相当于废了
        try {
            webView.onPause();
            webView.removeAllViews();
            webView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back pressed while a video is fullscreen leaves fullscreen and consumes the key-up, so
        // the superclass key handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK && customView != null) {
            hideCustomView();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Writes the same keys readIntentParams uses, so restoreParams can read them back; WebView
        // history goes into the same bundle.
        webView.saveState(outState);
        outState.putString("key_param_url", url);
        outState.putString("key_param_title", title);
        outState.putString("key_param_content", htmlContent);
        outState.putBoolean("key_param_is_html_content", isHtmlContent);
        super.onSaveInstanceState(outState);
    }

    protected void updateTitle(CharSequence title) {
        // An explicit title from the intent or saved state wins; page titles are shown only when
        // that title is empty.
        if (TextUtils.isEmpty(this.title)) {
            setTitle(title);
        }
    }
}
