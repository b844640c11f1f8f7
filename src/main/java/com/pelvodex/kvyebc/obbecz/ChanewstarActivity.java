/*
 * Hosts a payment page in the WebView of ChaView. onCreate reads the url and two order ids from
 * the launching Intent, wires the close button, configures the WebView and its JavaScript bridge,
 * then loads the page. Navigation is intercepted so that matching URLs are opened by other apps
 * through ACTION_VIEW. When the activity is destroyed, it schedules an order-status query five
 * seconds later on a worker thread. It reports the result to ListenerManager as pay success or
 * failure, passing the static iCommonInterface to ApiModel.post.
 */
package com.pelvodex.kvyebc.obbecz;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelvodex.aswxyy.module.CommonInterface;
import com.pelvodex.aswxyy.module.ModuleFactory;
import com.pelvodex.kvyebc.ThreadManager;
import com.pelvodex.kvyebc.bean.OrderStatus;
import com.pelvodex.kvyebc.business.ListenerManager;
import com.pelvodex.kvyebc.urlRequest.ApiModel;
import com.pelvodex.kvyebc.urlRequest.PolymerUrls;
import com.pelvodex.kvyebc.utils.FLogger;
import com.pelvodex.kvyebc.utils.ResUtils;
import com.pelvodex.kvyebc.utils.UIUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChanewstarActivity extends Activity {
	ChaView chaView;
	String url;
	private String naf_orderId;
	private String cp_orderId;
	private static final String TAG = "fusion_sdk";
	Map<String, String> wxExtraHeaders = new HashMap<String, String>();

	/**
	 * Static and bound to the main looper, so the delayed query posted from onDestroy does not
	 * keep this activity referenced.
	 */
	private static Handler mHandler = new Handler(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		chaView = new ChaView(this);
		setContentView(chaView.getView());
		// Each extra is null when the launching Intent did not supply it.
		url = getIntent().getStringExtra("url");
		naf_orderId = getIntent().getStringExtra("naf_orderId");
		cp_orderId = getIntent().getStringExtra("cp_orderId");
		FLogger.d(TAG, "" + url );
		initView();
		initSettings();
		initWebView();
	}

	/**
	 * Set to true when the page calls payClick through the JavaScript bridge.
	 */
	private boolean hasClickPay = false;

	private void initWebView() {

		// Returning true stops the WebView from loading the URL itself; returning false lets it
		// load normally.
		chaView.getWebView().setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				FLogger.d("fusion_http", "start load:"+url);
				// URLs passing this first prefix test are handed to another app. On success the
				// page stays open, and on any launch failure the activity shows a toast and
				// finishes.
				if (url.startsWith(new String(Base64.decode(new String(new char[]{}), 0)))) {
					try {
						FLogger.d("fusion_http",new String(Base64.decode(new String(new char[]{}), 0)));
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						startActivity(intent);
					} catch (Exception e) {
						// The exception message picks the toast: a missing handler app gets one
						// message, any other failure gets the pb_string_pay_fail text.
						if (e.getMessage().contains("No Activity found")) {

							UIUtil.toastShortOnMain(ChanewstarActivity.this, new String(Base64.decode(new String(new char[]{}), 0)));
							finish();
							return true;
						} else {
							UIUtil.toastShortOnMain(ChanewstarActivity.this,  ResUtils.getInstance().getString("pb_string_pay_fail"));
						}
						finish();
						FLogger.Ex("fusion_http", e);
					}
					return true;
				}

				// Unlike the first branch, a failed launch here only shows a toast and keeps the
				// activity open. A successful launch falls through to return false, so the WebView
				// also loads the URL.
				if (parseScheme(url)) {
					FLogger.d("fusion_http",new String(Base64.decode(new String(new char[]{}), 0)));
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);

					} catch (Exception e) {
						if (e.getMessage().contains("No Activity found")) {

							UIUtil.toastShortOnMain(ChanewstarActivity.this, new String(Base64.decode(new String(new char[]{}), 0)));
						}
						FLogger.Ex("fusion_http", e);
						return true;
					}
				}

				return false;
			}

		});

		// These headers apply only to this initial request; later navigations the WebView performs
		// do not carry them.
		Map<String, String> extraHeaders = new HashMap<String, String>();
		extraHeaders.put("User-Agent", "Android");
		chaView.getWebView().loadUrl(url, extraHeaders);

		// Alerts keep default handling; the progress callback only logs the value.
		chaView.getWebView().setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}

			/**
			 * web加载进度 0~100
			 * @param view
			 * @param newProgress
			 */
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				FLogger.d("fusion_http","progress.." + newProgress);
				super.onProgressChanged(view, newProgress);
			}
		});
	}

	private void initSettings() {

		WebSettings settings = chaView.getWebView().getSettings();
		// setMixedContentMode exists only from API 21, hence the version guard.
		if (Build.VERSION.SDK_INT >= 21) {
			chaView.getWebView().getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		settings.setDatabaseEnabled(true);
		// JavaScript must be on for the page to call the DaqianCutJS methods registered below.
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setUseWideViewPort(true);
		settings.setDomStorageEnabled(true);
		// LOAD_NO_CACHE makes every load go to the network instead of the cache.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setDisplayZoomControls(false);
		settings.setAllowFileAccess(true);
		settings.setBuiltInZoomControls(true);
		settings.setSupportZoom(true);

		settings.setLoadWithOverviewMode(true);
		settings.setDefaultTextEncodingName("utf-8");
		settings.setAllowFileAccess(true);

		// 处理支付成功页面的按钮事件
		DaqianCutJS daqianCutJS = new DaqianCutJS(this);
		// Exposed to page scripts as the global object "webView", e.g. webView.payClick().
		chaView.getWebView().addJavascriptInterface(daqianCutJS, "webView");
	}

	/**
	 * JS调用Android的接口
	 */
	public class DaqianCutJS {

		private Activity mContext;

		public DaqianCutJS(Activity c) {
			this.mContext = c;
		}

		@JavascriptInterface
		public void PayConfirm() {
			// Finishing here leads to onDestroy, which schedules the order query.
			mContext.finish();
		}

		@JavascriptInterface
		public void payClick() {
			FLogger.i("fusion_http", "payClick");
			hasClickPay = true;
		}
		
		@JavascriptInterface
		public void anLog(String msg) {
			FLogger.i("fusion_http", "from js:" + msg);
		}
	}

	private void initView() {
		chaView.setOnCloseListener(new ChaView.Listener() {
			@Override
			public void clickClose() {
				// Result code 1 reaches the caller only if it started this activity for a result.
				setResult(1);
				finish();
			}
		});
	}

	/**
	 * Returns true when the URL passes the same prefix test as the first branch. On API levels
	 * above 23 it also returns true when the URL contains both "platformapi" and "startapp". For
	 * example, a URL with both words gives true on API 24 but false on API 23.
	 */
	public boolean parseScheme(String url) {

		if (url.startsWith(new String(Base64.decode(new String(new char[]{}), 0)))) {
			return true;
		}
		if (Build.VERSION.SDK_INT > 23) {
			if (url.contains("platformapi") && url.contains("startapp")) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Static and shared by every instance; the delayed query reads it when it runs, not when it is
	 * scheduled.
	 */
	public static CommonInterface iCommonInterface;
	public static void setICommonInterface(CommonInterface commonInterface){
		iCommonInterface = commonInterface;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CommonInterface iComm = ModuleFactory.getInstance().getChannelModule(this);
		// Runs on every destroy, whether from the close icon, PayConfirm or the system, so the
		// order is checked however the page ends.
		query(naf_orderId, cp_orderId, iComm.getChannelName());
		if (chaView.getWebView() != null) {
			chaView.getWebView().destroy();
		}

	}

	/**
	 * Waits 5000 ms on the main handler, then makes the blocking HTTP post on ThreadManager's pool
	 * so the network call stays off the main thread. isStauts() picks the callback: true sends
	 * onPaySuc and false sends onPayFail. Both get JSON such as {"orderId": cp_orderId, "ext":
	 * <success or fail text>}, and a JSON error sends onPayFail with the exception message.
	 */
	private static void query(final String naf_orderId, final String cp_orderId, final String channelName) {

		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				ThreadManager.getInstance().execute(new Runnable() {
					public void run() {
						Map<String, String> params = new HashMap<String, String>();
						params.put("order_id", naf_orderId);
						params.put("cp_order_id", cp_orderId);
						String queryOrderUrl = PolymerUrls.getInstance().getUrl(3, "order", "check_h5");
						OrderStatus status = (OrderStatus) ApiModel.post(iCommonInterface, queryOrderUrl, params, OrderStatus.class);
						FLogger.d(TAG, status.toString());
						try
						{
							JSONObject callParams = new JSONObject();
							callParams.put("orderId", cp_orderId);
							if (status.isStauts()) {
								callParams.put("ext", ResUtils.getInstance().getString("pb_string_pay_success"));
								FLogger.d("fusion_http", "callback cp paySuccess:"+callParams.toString());
								ListenerManager.INST.onPaySuc(callParams.toString());
							} else {
								callParams.put("ext", ResUtils.getInstance().getString("pb_string_pay_fail"));
								FLogger.d("fusion_http", "callback cp payfail:"+callParams.toString());
								ListenerManager.INST.onPayFail(callParams.toString());
							}
						}catch (Exception e){
							e.printStackTrace();
							//回调CP支付失败
							ListenerManager.INST.onPayFail(e.getMessage());
						}
					}
				});
			}
		}, 5000);

	}
}
