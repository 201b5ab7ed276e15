/*
 * Shows an H5 activity page, passed in as the url Intent extra, in the SDK's PwebView with a
 * progress bar and two exit controls. One control closes the page outright. The other steps back
 * through the WebView history and closes only when there is nothing left to go back to. The
 * hardware back key is swallowed, so those controls are the way out.
 */
package com.jalralio.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.jalralio.sdk.common.PSDKHelper;
import com.jalralio.sdk.custom.PwebView;
import com.jalralio.sdk.utils.PTools;

/**
 * 活动H5页面
 */
public class WebViewActivity extends Activity {

    private ProgressBar p_webview_pb;

    private PwebView mWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(PTools.getResId(PSDKHelper.getActivity(), "layout", "p_webview_main"));
        initview();
        initEvent();
        //获取配置H5页面配置
        String url = getIntent().getStringExtra("url");
        // When no url extra was given, loading is skipped and the page stays empty.
        if (url != null) {
            mWebView.loadUrl(url);

        }
    }

    /**
     * 获取控件
     */
    private void initview() {
        mWebView = (PwebView) findViewById(PTools.getResId(this, "id", "p_webview_wv"));
        p_webview_pb = (ProgressBar) findViewById(PTools.getResId(this, "id", "p_webview_pb"));
    }

    private void initEvent() {
        // The progress client is installed only when the layout provides the bar, so a layout
        // without it still opens.
        if (p_webview_pb != null) {
            mWebView.setWebChromeClient(new WebChromeClient() {
                /* 设置进度的方法*/
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // The bar is shown on each update and hidden once progress reaches 100.
                    p_webview_pb.setVisibility(View.VISIBLE);
                    p_webview_pb.setProgress(newProgress);
                    if (newProgress >= 100) {
                        p_webview_pb.setVisibility(View.GONE);
                    }
                }
            });
        }
        findViewById(PTools.getResId(this, "id", "p_webview_backgame")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(PTools.getResId(this, "id", "p_webview_pack")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back in page history while there is any; otherwise it closes the activity,
                // like the other button.
                if (mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed with no action.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // Loading is stopped before destroy, and the field is cleared so the null check skips
            // a view that is already destroyed.
            mWebView.stopLoading();
            mWebView.destroy();
            mWebView = null;
        }
    }
}
