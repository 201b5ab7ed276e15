/*
 * Sets up every constructor path the same way through init, so views inflated from layout and
 * views built in code behave alike. JavaScript and DOM storage are on, and the page is laid out to
 * the view's width and zoomed out to fit.
 */
package com.jalralio.sdk.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * SDK 内的 H5 页面：开启 JavaScript 与 DOM 存储，链接在本控件内打开。
 */
public class PwebView extends WebView {

    public PwebView(Context context) {
        super(context);
        init();
    }

    public PwebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PwebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // A plain WebViewClient keeps link navigation inside this view instead of passing it to
        // another app.
        setWebViewClient(new WebViewClient());
    }
}
