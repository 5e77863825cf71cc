/*
 * Wraps a WebView inflated from a layout together with back, forward and refresh buttons, holding
 * both in a ControlBarHolder that the button listeners and the web view client share. initView
 * must run first: it attaches the layout to the given container, configures storage, cache,
 * JavaScript and zoom, and installs a CustomWebViewClient. loadUrl, loadHtml, setChromeClient and
 * pauseWebView all act on the WebView it finds. loadUrl copies cookies from CookieStore into the
 * platform CookieManager before each load, and the static getters hand the control bar and WebView
 * to code holding only the wrapper.
 */
package com.jm.android.jumeiclock.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.android.jumeicliocks.R;

import java.lang.reflect.Method;
import java.util.Map;

import org.apache.http.cookie.Cookie;

import unnamed.BackClickListener;
import unnamed.ControlBarHolder;
import unnamed.CookieStore;
import unnamed.CustomWebViewClient;
import unnamed.ForwardClickListener;
import unnamed.Logger;
import unnamed.RefreshClickListener;
import unnamed.WebCallback;

/**
 * JuMeiCustomWebView内置WebView
 */
public class JuMeiCustomWebView extends View {
    private WebView webView;
    private Context context;
    /**
     * Read once in initView and copied into the client, so it must be assigned before initView to
     * take effect there.
     */
    public String homeUrl = "";
    /**
     * Created with the wrapper; initView fills in its WebView, three buttons and the two reload
     * icons.
     */
    private ControlBarHolder controlBar = new ControlBarHolder();

    private static final String TAG = "JuMeiCustomWebView";

    /**
     * 初始化WebView
     *
     * @param activity       // 绑定的Activity环境
     * @param url            // web URL
     * @param viewRoot       // WebView 容器为根节点
     * @param callback       // 页面回调
     */
    public void initView(Activity activity, String url, LinearLayout viewRoot, WebCallback callback) {
        View wapPayContainerView = LayoutInflater.from(activity).inflate(R.layout.jumeicustomwebview, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        // The inflated layout, not this view, is what joins the container, filling it in both
        // directions.
        viewRoot.addView(wapPayContainerView, layoutParams);

        this.webView = (WebView) wapPayContainerView.findViewById(R.id.wapView);

        this.controlBar.webView = this.webView;

        // 初始化按钮
        this.controlBar.backButton = (ImageButton) wapPayContainerView.findViewById(R.id.ctrlbar_back);
        this.controlBar.backButton.setOnClickListener(new BackClickListener(this));
        // Back starts disabled, while forward and refresh keep their layout state.
        this.controlBar.backButton.setEnabled(false);

        this.controlBar.forwardButton = (ImageButton) wapPayContainerView.findViewById(R.id.ctrlbar_forward);
        this.controlBar.forwardButton.setOnClickListener(new ForwardClickListener(this));

        this.controlBar.refreshButton = (ImageButton) wapPayContainerView.findViewById(R.id.ctrlbar_refresh);
        this.controlBar.refreshButton.setOnClickListener(new RefreshClickListener(this));

        this.controlBar.reloadIcon = getResources().getDrawable(R.drawable.wappay_ctrlbar_reload);
        this.controlBar.reloadCancelIcon = getResources().getDrawable(R.drawable.wappay_ctrlbar_reload_cancel);

        // 初始化WebView
        this.webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        this.webView.getSettings().setDomStorageEnabled(true);
        // This call replaces the LOAD_CACHE_ELSE_NETWORK mode set just above, so LOAD_DEFAULT is
        // the mode in effect.
        this.webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // 8 × 1024 × 1024 = 8,388,608 bytes for the application cache.
        this.webView.getSettings().setAppCacheMaxSize(8L * 1024L * 1024L);
        this.webView.getSettings().setAllowFileAccess(true);
        this.webView.getSettings().setAppCacheEnabled(true);

        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.webView.getSettings().setJavaScriptEnabled(true);

        // support zoom
        this.webView.getSettings().setSupportZoom(true);
        this.webView.getSettings().setLoadWithOverviewMode(true);

        // 支持smart缩放
        try {
            this.webView.getSettings().setBuiltInZoomControls(true);
        } catch (RuntimeException rte) {
            rte.printStackTrace();
        }

        CustomWebViewClient client = new CustomWebViewClient(activity, this.controlBar, callback);
        client.homeUrl = this.homeUrl;
        this.webView.setWebViewClient(client);
    }

    /**
     * JavaScript支持
     * @param chromeClient
     */
    public void setChromeClient(WebChromeClient chromeClient) {
        // Before initView the WebView is null and the client is dropped without effect.
        if (this.webView != null) {
            this.webView.setWebChromeClient(chromeClient);
        }
    }

    public JuMeiCustomWebView(Context context) {
        super(context);
        this.context = context;
    }

    public JuMeiCustomWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }


    /**
     * 载入URL
     * @param url
     */
    public void loadUrl(String url) {
        // Cookies are synced before the load so the request can carry them; webView is set only by
        // initView, which must have run.
        syncCookies(this.context, url);
        this.webView.loadUrl(url);
    }

    public void loadHtml(String data) {
        // The base URL and history URL are both null, and the data is treated as UTF-8 HTML.
        this.webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
    }

    /**
     * WebView的暂停，通过反射调用onPause
     */
    public void pauseWebView() {
        // Reflection looks up a public onPause on the WebView's runtime class; any exception,
        // including a missing method or a null webView, is swallowed and nothing happens.
        try {
            Method method = this.webView.getClass().getMethod("onPause");
            method.invoke(this.webView);
        } catch (Exception e) {
        }
    }

    /**
     * 内置WebView同步Cookies
     * @param context
     * @param url
     */
    public static void syncCookies(Context context, String url) {
        // Empty or invalid URLs are logged and return without touching the cookie manager.
        if (TextUtils.isEmpty(url) || !URLUtil.isValidUrl(url)) {
            Logger.getInstance().error(TAG, "url is not valid");
            return;
        }

        // createInstance has to come before the CookieSyncManager.getInstance call at the end,
        // which needs an existing instance.
        CookieSyncManager.createInstance(context.getApplicationContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        Map<String, Cookie> cookies = CookieStore.getCookies();

        Logger.getInstance().info(TAG, "start synCookies");
        if (cookies != null && !cookies.isEmpty()) {
            for (String key : cookies.keySet()) {
                Cookie cookie = cookies.get(key);
                // Each map key is the cookie name, so key k with value v on domain d becomes the
                // string "k=v; domain=d" set for this URL.
                cookieManager.setCookie(url, key + "=" + cookie.getValue() +"; domain="+cookie.getDomain());
            }
        }
        Logger.getInstance().info(TAG, "synCookies finish");

        // sync pushes the cookies set above from memory to storage, where the WebView reads them.
        CookieSyncManager.getInstance().sync();
    }

    /**
     * 得到控制条
     * @param jumei
     * @return
     */
    public static ControlBarHolder getControlBar(JuMeiCustomWebView jumei) {
        return jumei.controlBar;
    }

    /**
     * 得到内置WebView
     * @param jumei
     * @return
     */
    public static WebView getWebView(JuMeiCustomWebView jumei) {
        return jumei.webView;
    }
}
