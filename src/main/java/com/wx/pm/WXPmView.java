/*
 * Shows the payment page for an order in a WebView inside a dialog that covers most of the screen,
 * and reports the outcome once the user leaves. show loads a payment URL built from WXConfig.PAY,
 * the order id and the pay type. Links containing either of two markers go to an outside app
 * instead of the WebView. Pressing back asks the server for the order's status and forwards
 * success or failure to the listener stored in PMControler.
 */
package com.wx.pm;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.wx.common.tools.ResTools;
import com.wx.platform.common.WXConfig;
import com.wx.platform.common.WXRequest;

public class WXPmView extends WXUI implements View.OnClickListener{
	private ProgressBar wx_pm_pb;
	private WebView wx_pm_wv;
	private TextView wx_pm_back;

	private String order_id;

	/**
	 * URL markers; any link containing either one is opened with ACTION_VIEW outside the WebView.
	 */
	private static final String TAG_ONE = "xin:";
	private static final String TAG_TWO = "ays:";

	public WXPmView(Activity mActivity) {
		super(mActivity);
	}

	@Override
	public void init() {
		wx_pm_back = (TextView) wxDialog.findViewById(ResTools.getId(mActivity,"wx_pm_back"));
		wx_pm_pb = (ProgressBar) wxDialog.findViewById(ResTools.getId(mActivity,"wx_pm_pb"));
		wx_pm_wv = (WebView) wxDialog.findViewById(ResTools.getId(mActivity,"wx_pm_wv"));

		wx_pm_back.setOnClickListener(this);
		WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		// The dialog takes 95% of the screen width and 80% of its height; a 1080x1920 display
		// gives 1026x1536 pixels.
		int width = (int) (dm.widthPixels*0.95);
		int height = (int) (dm.heightPixels * 0.80);

		Window window = wxDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.height = height;
		lp.width = width;
		lp.gravity = Gravity.CENTER;
		window.setAttributes(lp);

		setWebView();
	}

	@Override
	public String createView() {
		return "wx_pm_view";
	}

	public void show(String order_id,String type) {
		// The dialog is shown before the id check, so an empty order id leaves the page unloaded;
		// the id is kept for the status check on back.
		super.show();
		this.order_id = order_id;
		if (!TextUtils.isEmpty(order_id)) {
			wx_pm_wv.loadUrl(String.format(WXConfig.PAY+"/toPay?order_id=%s&pay_type=%s", order_id,type));
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == wx_pm_back.getId()) {
			// This dialog closes right away, below, while the check runs; the callbacks call
			// dismiss again, which WXUI ignores once the dialog is null.
			WXRequest.onPmCheckRequest(mActivity, order_id, new WXCreateListener(){
				@Override
				public void onSuccess(String order) {
					WXListener wxListener = PMControler.getInstance().getWxListener();
					if(wxListener!=null) wxListener.onSuccess();
					WXPmView.this.dismiss();
				}

				@Override
				public void onFailure(String resultMsg) {
					WXListener wxListener = PMControler.getInstance().getWxListener();
					if(wxListener!=null) wxListener.onFailure(resultMsg);
					WXPmView.this.dismiss();
				}
			});
			dismiss();
		}
	}
	private void setWebView() {
		wx_pm_wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.contains(TAG_ONE) || url.contains(TAG_TWO)) {
					try {
						if(mActivity instanceof Activity){
							// If no installed app handles the link, a toast asks the user to check
							// that the client is installed; either way the WebView does not load
							// it.
							mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
						}
					} catch (ActivityNotFoundException e) {
						Toast.makeText(mActivity, "请检测是否安装客户端", Toast.LENGTH_SHORT).show();
					}
					return true;
				} else {
					return super.shouldOverrideUrlLoading(view, url);
				}
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Any certificate error cancels the load instead of proceeding.
				handler.cancel();
			}
		});

		wx_pm_wv.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar is shown on every progress update and hidden once progress reaches 100.
				wx_pm_pb.setVisibility(View.VISIBLE);
				wx_pm_pb.setProgress(newProgress);
				if (newProgress >= 100) {
					wx_pm_pb.setVisibility(View.GONE);
				}
			}
		});
		WebSettings wSet = wx_pm_wv.getSettings();
		wSet.setJavaScriptEnabled(true);
		wSet.setUseWideViewPort(true);
		wSet.setLoadWithOverviewMode(true);
		wx_pm_wv.requestFocusFromTouch();
		wSet.setDomStorageEnabled(true);
		wSet.setJavaScriptCanOpenWindowsAutomatically(true);
		wx_pm_wv.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			wx_pm_wv.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}
	}
}
