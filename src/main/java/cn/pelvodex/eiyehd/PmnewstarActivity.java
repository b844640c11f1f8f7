/*
 * Shows a payment web page in a WebView sized as a floating panel, and reports the order outcome
 * after the screen closes. onCreate reads a PayInfo from the "params" extra, builds the view,
 * configures settings and a JavaScript bridge, then loads the pay URL. The WebViewClient tracks
 * the current page URL, hands WeChat and Alipay links to external apps, and sends
 * unsupported-scheme failures to a fallback page. On destroy, a delayed background request asks
 * the server for the order status and passes the result to the charge callback held by
 * CbnewstarService. The bridge hands out order and user data only while the shown page shares the
 * pay URL's scheme and host.
 */
package cn.pelvodex.eiyehd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.pelvodex.eiyehd.entities.PayInfo;
import cn.pelvodex.eiyehd.ui.BaseActivity;
import cn.pelvodex.eiyehd.ui.dialog.BaseHintDialog;
import cn.pelvodex.eiyehd.ui.dialog.HelpDialog;
import cn.pelvodex.eiyehd.ui.weight.CircleWebView;
import cn.pelvodex.eiyehd.util.Utils;

import com.pelvodex.kvyebc.bean.OrderStatus;
import com.pelvodex.kvyebc.urlRequest.ApiModel;
import com.pelvodex.kvyebc.utils.ResUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PmnewstarActivity extends BaseActivity {

    private static final String TAG = PmnewstarActivity.class.getName();
    private String url;
    private CircleWebView webview;
    private String cp_orderId;
    private String naf_orderId;
    /**
     * Static, so the delayed query uses the value from the most recently created instance.
     */
    private static String basic_url_order_query;
    /**
     * Bound to the main looper, so the delayed query still fires after this activity has finished.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Last URL whose scheme the WebView could not open; openOther retries it in an external app.
     */
    private String unKnownUrl = "";
    private PayInfo info;
    /**
     * Set to true when the page calls payClick through the bridge.
     */
    private boolean hasClickPay = false;
    /**
     * Volatile because WebViewClient callbacks write it on the UI thread, while bridge methods,
     * which WebView calls on its own thread, read it.
     */
    private volatile String pageUrl;

    /**
     * Compares only scheme and host, case-insensitively; path and port are ignored. A page on the
     * pay host loaded over http while the pay URL uses https gives false. Returns false when
     * either URL is null or the pay URL has no host.
     */
    private boolean isPayPage() {
        String current = pageUrl;
        if (current == null || url == null) {
            return false;
        }
        Uri page = Uri.parse(current);
        Uri pay = Uri.parse(url);
        return pay.getHost() != null
                && pay.getHost().equalsIgnoreCase(page.getHost())
                && pay.getScheme() != null
                && pay.getScheme().equalsIgnoreCase(page.getScheme());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede initSettings and loadPayPage, which both use the webview created here.
        initView();
        Intent intent = getIntent();
        if(intent == null){
            toast(ResUtils.getInstance().getString("pb_string_error_getting_parameters"));
            return;
        }
        // Filled by startChargeActivity under the same "params" key.
        info = intent.getParcelableExtra("params");
        url = info.getPayUrl();
        naf_orderId = info.getOrder_id();
        cp_orderId = info.getCallbackInfo();
        // Kept in a static field so the query, which runs after this instance is destroyed, can
        // still read it.
        basic_url_order_query = info.getPayOrderQuery();
        initSettings();
        loadPayPage();
        // Taps outside the panel do not close the activity.
        setFinishOnTouchOutside(false);
    }

    private void loadPayPage() {

        webview.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Updated both at start and at finish, so isPayPage follows the latest navigation,
                // including redirects.
                pageUrl = url;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                pageUrl = url;
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Log.d(TAG,"load fail:"+failingUrl);
                // The WebView cannot handle this URL's scheme. The failing URL is saved for
                // openOther, and a fallback page is loaded instead; "type=alipay" is added when
                // the failing URL starts with "alipay".
                if(errorCode == ERROR_UNSUPPORTED_SCHEME){
                    unKnownUrl = failingUrl;
                    StringBuilder url = new StringBuilder("https://account.payhost.example/v1/alipay404?");

                    if(failingUrl.startsWith("alipay")){
                        url.append("type=alipay");
                    }
                    Log.d(TAG,"load 404:"+url.toString());
                    view.loadUrl(url.toString());
                }
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                // WeChat pay links go to an external activity, and returning true stops the
                // WebView loading them. When no app can handle the link a specific toast is shown;
                // any other failure shows the pay-fail text; both close the activity.
                if (url.startsWith("weixin://wap/pay?")) {
                    try {
                        Log.d(TAG,"try to start wechat..");
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        if(e.getMessage().contains("No Activity found")){
                            toast("wechat is not installed or the version is too low.");
                            finish();
                            return true;
                        }
                        toast(ResUtils.getInstance().getString("pb_string_pay_fail"));
                        finish();
                    }
                    return true;
                } else if(parseScheme(url)){
                    Log.d(TAG,"ready to tune up Alipay..");
                    try{
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    }catch (Exception e){
                        goDownloadAlipay();
                    }
                    return true;
                }
                // Returning false lets the WebView load ordinary URLs itself.
                return false;
            }
        });

        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", "Android");
        String refererUrl = UrlBuilder.getInstance().getUrl(UrlBuilder.TYPE_PFA,"");

        // On Android releases 4.4.3 and 4.4.4, the page is reached through an HTML snippet that
        // sets window.location, with the referer URL as base URL. Other releases send it as a
        // Referer header on loadUrl.
        if("4.4.3".equals(Build.VERSION.RELEASE) || "4.4.4".equals(Build.VERSION.RELEASE)){
            String format = "<script>window.location.href=\""+url+"\";</script>";
            webview.loadDataWithBaseURL(refererUrl,format,"text/html","utf-8",null);
        } else {
            headers.put("Referer", refererUrl);
            webview.loadUrl(url,headers);
        }

        // Set after loading has started; it keeps the default alert handling and only logs
        // progress.
        webview.setWebChromeClient(new WebChromeClient(){
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Log.d(TAG,"progress:"+newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    /**
     * Shows a two-button hint dialog: the first button only dismisses it, and the second opens
     * Constants.ALIPAY_URL with ACTION_VIEW and then dismisses.
     */
    void goDownloadAlipay(){
        final BaseHintDialog dialog = new BaseHintDialog(this);
        dialog.setTitle(ResUtils.getInstance().getString("pb_string_tips"));
        dialog.setContent(ResUtils.getInstance().getString("pb_string_cant_find_alipay_and_try_install"));
        dialog.showBottomAction();
        dialog.setBottomActionClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse(Constants.ALIPAY_URL);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * True for any URL starting with "alipays:" or "alipay". Above Android M (SDK 24 and later),
     * it is also true for any URL containing both "platformapi" and "startapp", anywhere in the
     * string.
     */
    public boolean parseScheme(String url) {
        if (url.startsWith("alipays:") || url.startsWith("alipay")) {
            return true;
        }else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M
                && url.contains("platformapi")
                && url.contains("startapp")) {
            return true;
        }
        return false;
    }

    private void initSettings(){
        // In landscape the width becomes 80% of the display width, replacing the 500dp set in
        // initView; a 2400 px wide display gives 1920 px. The cast holds because initView added
        // the webview to a FrameLayout.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) webview.getLayoutParams();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
            layoutParams.width = (int) (displayMetrics.widthPixels * 0.8);
            webview.setLayoutParams(layoutParams);
        }

        WebSettings webSettings = webview.getSettings();

        // From Lollipop on, mixed http/https content is allowed in compatibility mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webSettings.setDatabaseEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        // The cache is bypassed, so every load fetches the pay page afresh.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setDisplayZoomControls(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setAllowFileAccess(true);
        // Page scripts reach the bridge methods through a global object named "webView".
        DaqianCutJS basePayJS = new DaqianCutJS(PmnewstarActivity.this);
        webview.addJavascriptInterface(basePayJS, "webView");

    }

    /**
     * Creates a FrameLayout root holding the webview: full width by 400dp in portrait, 500dp by
     * 280dp otherwise.
     */
    private void initView() {

        FrameLayout frameLayout = new FrameLayout(this);
        setContentView(frameLayout);
        FrameLayout.LayoutParams layoutParams;

        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Utils.dp2px(this,400));
        }else{
            layoutParams = new FrameLayout.LayoutParams(Utils.dp2px(this,500), Utils.dp2px(this,280));
        }

        webview = new CircleWebView(this);
        frameLayout.addView(webview,layoutParams);
    }

    @Override
    public void onBackPressed() {
        // Back steps through WebView history first and closes the activity only when there is
        // nothing left to go back to.
        doFinish();
    }

    private void doFinish(){
        if(null != webview && webview.canGoBack()){
            webview.goBack();
        }else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The status query is scheduled on every destroy. It depends only on the order ids and
        // static state, so it still runs after this instance is gone.
        query(naf_orderId,cp_orderId);
        if(null != webview){
            webview.destroy();
        }
    }

    /**
     * Waits 5000 ms on the main handler, then runs the network call on a ThreadManager thread. It
     * posts order_id and cp_order_id, with version "2.6", to the stored query URL. The callback
     * receives JSON with the order id, amount, type, equal_date, money and an "ext" message; its
     * code is 0 when isStauts() is true and 1 otherwise. Nothing is reported when no charge
     * callback is registered, and JSON errors are only printed.
     */
    private static void query(String naf_orderId,String cp_orderId) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ThreadManager.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        Map<String,String> param = new HashMap<String,String>();
                        param.put("order_id",naf_orderId);
                        param.put("cp_order_id",cp_orderId);

                        OrderStatus status = ApiModel.post(CbnewstarService.channelName, String.valueOf(CbnewstarService.channelId), "2.6", basic_url_order_query,
                                param,OrderStatus.class);
                        Log.d(TAG,status.toString());
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("orderId",cp_orderId);
                            jsonObject.put("amount",status.getAmount());
                            jsonObject.put("type",status.gettype());
                            jsonObject.put("equal_date",status.getEqual_date());
                            jsonObject.put("money",status.getMoney());
                            if(status.isStauts()){
                                jsonObject.put("ext",ResUtils.getInstance().getString("pb_string_pay_success"));
                                if(CbnewstarService.chargeCallBack!=null){
                                    CbnewstarService.chargeCallBack.callback(0,jsonObject.toString());
                                }
                            }else{
                                jsonObject.put("ext",ResUtils.getInstance().getString("pb_string_pay_fail"));
                                if(CbnewstarService.chargeCallBack!=null){
                                    CbnewstarService.chargeCallBack.callback(1,jsonObject.toString());
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }
        },5000);
    }

    /**
     * Stores the PayInfo under "params", which onCreate reads back.
     */
    public static void startChargeActivity(Context activity, PayInfo info) {
        Intent intent = new Intent(activity, PmnewstarActivity.class);
        intent.putExtra("params",info);
        activity.startActivity(intent);
    }

    /**
     * Methods called by page JavaScript through the name registered in initSettings.
     */
    public class DaqianCutJS {
        private Activity mContext;

        public DaqianCutJS(Activity mContext) {
            this.mContext = mContext;
        }

        /**
         * Finishing the activity leads to onDestroy, which schedules the order status query.
         */
        @JavascriptInterface
        public void PayConfirm(){
            mContext.finish();
        }

        @JavascriptInterface
        public void payClick(){
            Log.i(TAG,"payClick");
            hasClickPay = true;
        }

        @JavascriptInterface
        public void anLog(String val){
            Log.i(TAG,"from js:"+val);
        }

        /**
         * Reopens the saved unsupported-scheme URL in an external app. It does nothing when no
         * such failure was recorded, and falls back to the Alipay download prompt if starting the
         * app throws.
         */
        @JavascriptInterface
        public void openOther(){
            if(TextUtils.isEmpty(unKnownUrl)){
                return;
            }

            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(unKnownUrl));
                startActivity(intent);
            }catch (Exception e){
                e.printStackTrace();
                goDownloadAlipay();
            }
        }

        /**
         * Shows the help dialog only when an init result exists and its help URL is non-empty; the
         * URL itself is not passed to the dialog.
         */
        @JavascriptInterface
        public void Services(){
            if(CbnewstarService.initResult==null){
                return;
            }
            String helpUrl = CbnewstarService.initResult.getHelpUrl();
            try {
                //显示帮助dialog
                if(!TextUtils.isEmpty(helpUrl))
                    HelpDialog.buildAndShow(PmnewstarActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(PmnewstarActivity.this, "call Services error", Toast.LENGTH_SHORT).show();
            }
        }

        @JavascriptInterface
        public String getPInfo(){
            // Returns the order request info only while the current page is on the pay URL's
            // scheme and host; otherwise it returns "{}".
            return info!=null && isPayPage()?info.getRequestInfo():"{}";
        }

        @JavascriptInterface
        public String getUserInfo(){
            // Uses the same gating as getPInfo, so pages on other hosts receive "{}" instead of
            // user info.
            if(!isPayPage()){
                return "{}";
            }
            return CbnewstarService.buildUserInfo(mContext,true);
        }
    }
}
