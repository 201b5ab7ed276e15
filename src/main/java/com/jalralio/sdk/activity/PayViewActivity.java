/*
 * Shows a payment page in a WebView laid out as a centred dialog, and reports the outcome to the
 * pay listener held by PSDKHelper. The launching Intent supplies the page URL and two order ids:
 * order_id is sent to the server when the user leaves through the on-screen back button, while
 * cp_order_id is what the listener receives. Success is reported when the page redirects to the
 * payment host's /pay/success path, or when the order check after closing returns a status other
 * than 0 or 2. Wallet-app links are handed to other apps, and the hardware back key is swallowed.
 */
package com.jalralio.sdk.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.jalralio.sdk.callback.PCallBack;
import com.jalralio.sdk.callback.PPayListener;
import com.jalralio.sdk.common.PSDKHelper;
import com.jalralio.sdk.model.PayResult;
import com.jalralio.sdk.net.PRequest;
import com.jalralio.sdk.utils.LogUtils;
import com.jalralio.sdk.utils.PTools;

/**
 * 支付view
 */
public class PayViewActivity extends Activity {
	private static final String TAG = "PayViewActivity";

	private WebView mWebView;
	private ProgressBar p_pay_pb;
	private LinearLayout p_pay_ll;
	/**
	 * Server-side order id, used only for the result check after the back button.
	 */
	private String order_id;
	/**
	 * Caller's order id, passed back to the pay listener in each success or failure report.
	 */
	private String cp_order_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 在activity 绑定布局资源文件
		setContentView(PTools.getResId(PSDKHelper.getActivity(), "layout",
				"p_pay_webview"));
		initview();
		// 设置监听
		initEvent();

	}

	/**
	 * 初始化控件
	 */
	protected void initview() {
		// View ids are resolved by name through PTools against this activity, while the layout in
		// onCreate was resolved against the helper's Activity.
		mWebView = (WebView) findViewById(PTools
				.getResId(this, "id", "p_pay_wv"));
		p_pay_pb = (ProgressBar) findViewById(PTools.getResId(this, "id",
				"p_pay_pb"));
		p_pay_ll = (LinearLayout) findViewById(PTools.getResId(this, "id",
				"p_pay_ll"));
		// 获取屏幕大小
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		// 控制dialog大小
		int width = (int) (d.getWidth() * 0.95);
		// The box is 95% of display width by 80% of height, truncated to int; a 1080x1920 display
		// gives 1026x1536.
		int height = (int) (d.getHeight() * 0.8);
		// 给ll设置Layout参数
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width,
				height);
		params.gravity = Gravity.CENTER;
		p_pay_ll.setLayoutParams(params);
		// 从上一个页面获取支付连接
		String pay_url = getIntent().getStringExtra("pay_url");
		order_id = getIntent().getStringExtra("order_id");
		cp_order_id = getIntent().getStringExtra("cp_order_id");
		// Without a pay_url extra the WebView stays blank, but the activity still opens.
		if (pay_url != null) {
			mWebView.loadUrl(pay_url);
		}
	}

	/**
	 * 设置监听
	 */
	protected void initEvent() {
		setWebView();

	}

	private void setWebView() {
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Wallet-app schemes open as an external ACTION_VIEW Intent with request code 1,
				// and the method returns true so the WebView never loads them; if no app handles
				// the scheme, a toast asks the user to check that the client is installed.
				if (url.startsWith("weixin:") || url.startsWith("alipays:")) {
					try {
						startActivityForResult(new Intent(Intent.ACTION_VIEW,
								Uri.parse(url)), 1);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(PayViewActivity.this, "请检测是否安装客户端",
								Toast.LENGTH_SHORT).show();

					}
				} else {
					// A redirect to the payment host's /pay/success path reports success with
					// cp_order_id and closes the activity, and the default handling still runs
					// afterwards, as it does for every other URL.
					if (url.startsWith(PSDKHelper.getPAYUrl()
							+ "/pay/success")) {

						PPayListener payListener = PSDKHelper
								.getPayListener();
						if (payListener != null) {

							payListener.onPaySuccess("支付成功", cp_order_id);
						}
						LogUtils.d("Point", "UrlLoading_Payment success");
						finish();
					}
					return super.shouldOverrideUrlLoading(view, url);
				}
				return true;
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// 证书无效时不继续加载
				handler.cancel();
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			/* 设置进度的方法 */
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar is shown on every progress update and hidden once progress reaches 100,
				// so each new page load brings it back.
				p_pay_pb.setVisibility(View.VISIBLE);
				p_pay_pb.setProgress(newProgress);
				if (newProgress >= 100) {
					p_pay_pb.setVisibility(View.GONE);
				}
			}
		});
		mWebView.getSettings().setJavaScriptEnabled(true);// 设置WebView属性，运行执行js脚本
		mWebView.getSettings().setUseWideViewPort(true);// 将图片调整到适合WebView的大小
		mWebView.getSettings().setLoadWithOverviewMode(true);// 这个属性设置了webview是否使用预览模式加载页面。默认值 false。
		mWebView.requestFocusFromTouch();// 支持获取手势焦点
		mWebView.getSettings().setDomStorageEnabled(true);// 是否使用 JavaScript 本地存储。如果为 true ，可以正常使用 localStorage
															// 对象。默认值是 false
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);// 设置 允许 JavaScript
																				// 可以自动打开
																				// windows
																				// 默认
																				// false
																				// 。
		mWebView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		// Mixed-content control exists only from API 21; on those versions, HTTP sub-resources
		// inside the page are blocked.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}
		findViewById(PTools.getResId(this, "id", "p_pay_back"))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// The activity finishes before the check, so the result arrives after the
						// screen is gone and is reported only through the listener.
						finish();
						//做结果检测开始
						PRequest.checkOrderResult(PSDKHelper.getNowLoginUser().getUid(), order_id, new PCallBack<PayResult>() {
							@Override
							public void onSuccess(PayResult model) {
								// Pay status 0 or 2 reports failure with the server's status name;
								// any other value, for example 1, reports success. If no listener
								// is registered, no call is made in either case.
								if(model.getPay_status() == 0 || 2 == model.getPay_status()){
									LogUtils.d("Point", "PayResult_" + model.getStatus_name());
									PPayListener payListener = PSDKHelper.getPayListener();
									if(payListener!=null){
										payListener.onPayFailure(model.getStatus_name(), cp_order_id);
									}
								}else{
									LogUtils.d("Point", "PayResult_支付成功");
									PPayListener payListener = PSDKHelper.getPayListener();
									if(payListener!=null){
										payListener.onPaySuccess("支付成功", cp_order_id);
									}
								}
							}
						});
					}
				});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key is consumed and does nothing, so the page can only be left through
		// its own controls.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mWebView != null) {
			// Loading is stopped before the WebView is destroyed, and the field is cleared so the
			// guard above skips a view that is already destroyed.
			mWebView.stopLoading();
			mWebView.destroy();
			mWebView = null;
		}
	}

}
