/*
 * Runs in-app purchases through the Play Billing client and settles each purchase with a backend
 * before consuming it. One shared instance holds the billing client, the pending PayInfo, the
 * caller's ChargeCallback, a cache of product details and an inPaying flag. doPay sets these, and
 * the asynchronous billing listeners read them. A payment moves from doPay through connection
 * setup or a product-details query to launchBilling. Each purchase update goes to notifyPurchase,
 * which posts it to the server; on a confirmed result it stores a GoogleOrder and calls
 * consumePurchase, whose success is reported to the callback. Failures are reported through
 * abnormalPaymentReport and end the payment through chargeCallBack.
 */
package cn.pelvodex.sdk.platform.module.pay.google;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.widget.Toast;

import cn.pelvodex.eiyehd.ApiClient;
import cn.pelvodex.eiyehd.UrlBuilder;
import cn.pelvodex.eiyehd.apiAndCallback.ChargeCallback;
import cn.pelvodex.eiyehd.entities.GoogleOrder;
import cn.pelvodex.eiyehd.entities.PayInfo;
import cn.pelvodex.eiyehd.support.db.DbException;
import cn.pelvodex.eiyehd.support.db.DbHelperImpl;
import cn.pelvodex.eiyehd.support.http.HttpRequestManager;
import cn.pelvodex.eiyehd.support.http.ResponseErrorListener;
import cn.pelvodex.eiyehd.support.http.ResponseListener;
import cn.pelvodex.eiyehd.util.EncoderUtil;
import cn.pelvodex.eiyehd.util.Encryption;
import cn.pelvodex.eiyehd.util.Logger;
import cn.pelvodex.eiyehd.util.StrUtil;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.pelvodex.aswxyy.gfpgxs.SdknewstarReport;
import com.pelvodex.kvyebc.ActivityMgr;
import com.pelvodex.kvyebc.utils.ResUtils;
import com.pelvodex.kvyebc.utils.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingClientManager {

    /**
     * Callback for the payment started by doPay. chargeCallBack invokes it once and then clears
     * it, so any later outcome for the same payment is dropped.
     */
    ChargeCallback mChargeCallBack;
    /**
     * Created eagerly when the class loads; getInstance hands out this single instance.
     */
    private static BillingClientManager inst = new BillingClientManager();
    private String TAG = BillingClientManager.class.getName();
    private BillingClient billingClient;
    private Activity mActivity;
    private Application mApplication;
    private PayInfo info;
    /**
     * Product details keyed by product id. Filled by product-detail responses and read by doPay
     * and connection setup so they can skip a query.
     */
    private Map<String, ProductDetails> mProductDetailsMap = new HashMap<>();
    /**
     * A single listener instance, reused by every startConnection call.
     */
    private BillingClientStateListenerInner billingClientStateListenerInner = new BillingClientStateListenerInner();
    /**
     * True from doPay until chargeCallBack runs. The listeners check it to decide whether to
     * continue into a billing flow or to report a failure.
     */
    private boolean inPaying = false;

    public static BillingClientManager getInstance() {
        return inst;
    }

    /**
     * Must run before doPay, because the billing calls need the client built here. Any exception
     * is printed and swallowed.
     */
    public void onCreate(Application application) {
        try {
            mApplication = application;
            billingClient = BillingClient.newBuilder(application)
                    .setListener(new PurchasesUpdatedListenerInner())
                    .enablePendingPurchases()
                    .build();

            // The connection result arrives in
            // BillingClientStateListenerInner.onBillingSetupFinished, which also resends
            // unconsumed purchases.
            if (!billingClient.isReady()) {
                billingClient.startConnection(billingClientStateListenerInner);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the purchase as JSON to the server's notify endpoint. If the server confirms it, the
     * order is stored and the purchase is consumed. A rejection, a parse or database error, or a
     * request failure reports an abnormal payment and fails the charge instead.
     */
    void notifyPurchase(Purchase purchase) throws JSONException {
        Activity activity = ActivityMgr.INST.getLastActivity();

        JSONObject object = buildJson(purchase);
        String url = UrlBuilder.getInstance().getUrl(UrlBuilder.TYPE_PFP, "notify", "abroad");
        final String requestUrl = ApiClient.getInstance(activity).overseasNotify(url, "google", object.toString());
        HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.METHOD.POST, requestUrl, new ResponseListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // first is true only when the body has code 0 and its decrypted
                            // payload has status true.
                            Pair<Boolean, String> result = dealRechargeResult(response);
                            if (result.first) {
                                // The order is saved before consuming, so a record exists even if
                                // consumption never reports success.
                                GoogleOrder googleOrder = new GoogleOrder(purchase);
                                DbHelperImpl.getInstance(mApplication, null).saveOrUpdate(googleOrder);
                                consumePurchase(purchase);
                            } else {
                                abnormalPaymentReport("10", result.second);
                                chargeCallBack(false, result.second);
                            }
                        } catch (DbException | JSONException e) {
                            e.printStackTrace();
                            abnormalPaymentReport("10", e.getMessage());
                            chargeCallBack(false, e.getMessage());
                        }
                    }
                }
                , new ResponseErrorListener() {
                    @Override
                    public void onErrorResponse(Exception error) {
                        abnormalPaymentReport("10", error.getMessage());
                        chargeCallBack(false, error.getMessage());
                        error.printStackTrace();
                    }
                });
    }

    /**
     * Copies the purchase fields the server needs. The account identifiers are added only when
     * present; they carry the role id and order id that launchBilling attached to the flow.
     */
    JSONObject buildJson(Purchase purchase) throws JSONException {
        JSONObject outerJson = new JSONObject();
        outerJson.put("orderId", purchase.getOrderId());
        // Only the first product id of the purchase is sent.
        outerJson.put("productId", purchase.getProducts().get(0));
        outerJson.put("packageName", purchase.getPackageName());
        outerJson.put("purchaseTime", purchase.getPurchaseTime());
        outerJson.put("purchaseState", purchase.getPurchaseState());
        outerJson.put("purchaseToken", purchase.getPurchaseToken());

        AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
        if (accountIdentifiers != null) {
            outerJson.put("obfuscatedAccountId", accountIdentifiers.getObfuscatedAccountId());
            outerJson.put("obfuscatedProfileId", accountIdentifiers.getObfuscatedProfileId());
        }
        outerJson.put("acknowledged", purchase.isAcknowledged());
        return outerJson;
    }


    /**
     * Returns a pair of (false, reason) for an empty body, a non-zero code (reason is the server's
     * msg) or a JSON parse error. For code 0 it decrypts the data and returns its status,
     * defaulting to false, together with the decrypted text. Example: a body of
     * {"code":1,"msg":"x"} yields (false, "x").
     */
    Pair<Boolean, String> dealRechargeResult(String result) throws DbException, JSONException {
        Boolean status = false;
        if (TextUtils.isEmpty(result)) {
            return new Pair<>(status, "result empty");
        }

        try {
            JSONObject jsonObject = new JSONObject(result);
            int code = jsonObject.getInt("code");

            if (code != 0) {
                String msg = jsonObject.getString("msg");
                return new Pair<>(status, msg);
            }

            // Decrypts using the whole response body, which must hold data.d and data.ts.
            String parseResult = decryptResponseResult(result);
            status = new JSONObject(parseResult).optBoolean("status", false);
            return new Pair<>(status, parseResult);
        } catch (JSONException e) {
            e.printStackTrace();
            return new Pair<>(false, e.getMessage());
        }
    }

    /**
     * The key is StrUtil.getEvenStr applied to the MD5 of ts written twice, and d is decrypted
     * with it. A missing data, d or ts throws JSONException to the caller.
     */
    public String decryptResponseResult(String str) throws JSONException {
        JSONObject outerJson = new JSONObject(str);
        JSONObject dataJson = outerJson.getJSONObject("data");

        String encrypted = dataJson.getString("d");
        String ts = dataJson.getString("ts");
        String md5 = EncoderUtil.encodeByMD5(ts);
        String result = Encryption.decrypt(encrypted, StrUtil.getEvenStr(md5 + md5));
        Logger.d("decrypt result: " + result);
        return result;
    }

    /**
     * Consumes the purchase so the same in-app product can be bought again. Only an OK response
     * whose token matches this purchase updates the stored order to PURCHASED and reports success
     * to the callback.
     */
    void consumePurchase(final Purchase purchase) {
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    try {
                        // Handle the success of the consume operation.
                        if (!TextUtils.isEmpty(purchaseToken) && purchaseToken.equals(purchase.getPurchaseToken())) {
                            GoogleOrder googleOrder = new GoogleOrder(purchase);
                            googleOrder.setPurchaseState(Purchase.PurchaseState.PURCHASED);
                            DbHelperImpl.getInstance(mApplication, null).saveOrUpdate(googleOrder);
                            chargeCallBack(true, "success");
                        }

                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * Queries a single in-app product. The answer goes to ProductDetailsResponseListenerInner,
     * which caches it and launches billing while a payment is in progress.
     */
    void queryProductDetails(String productId) {
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        productList.add(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build());

        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build();

        billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListenerInner());
    }

    /**
     * Returns silently when the client is not connected. Each owned purchase that is still
     * unconsumed, for example one from an interrupted earlier payment, is sent to notifyPurchase
     * again so it gets settled and consumed.
     */
    void queryPurchases() {
        if (!billingClient.isReady()) return;
        QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build();
        PurchasesResponseListener purchasesResponseListener = new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                // The response code is not checked; a null or empty list simply means there is
                // nothing to resend.
                if (billingResult != null && list != null && list.size() > 0) {
                    for (Purchase purchase : list) {
                        Logger.d(purchase.toString());
                        try {
                            notifyPurchase(purchase);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        billingClient.queryPurchasesAsync(queryPurchasesParams, purchasesResponseListener);
    }

    /**
     * Records the payment state, then takes one of three paths. If connected with cached details,
     * it launches billing directly. If connected without cached details, it queries them and the
     * details listener launches billing. If not connected, it reconnects and the setup listener
     * continues the payment.
     */
    public void doPay(Activity activity, PayInfo info, ChargeCallback callback) {
        mChargeCallBack = callback;
        mActivity = activity;
        this.info = info;
        inPaying = true;
        //从缓存中拿出来商品详情
        ProductDetails skuDetails = mProductDetailsMap.get(info.getProductId());
        if (billingClient.isReady()) {
            //无论有没有成功的商品，都查询一遍是否有未处理的订单
            queryPurchases();

            //如果已经有商品信息缓存，直接发配
            if (skuDetails == null) {
                //没有就再次查询，回调内再次唤起
                queryProductDetails(info.getProductId());
            } else {
                //拉起支付页面，由谷歌管理支付过程
                launchBilling(activity, skuDetails);
            }
        } else {
            //重新链接
            billingClient.startConnection(billingClientStateListenerInner);
        }
    }

    /**
     * Builds one product entry per subscription offer token when offers exist; otherwise it builds
     * a single entry. Reads info, so doPay must have set it first.
     */
    void launchBilling(Activity activity, ProductDetails productDetails) {
        if (productDetails == null) return;
        List<BillingFlowParams.ProductDetailsParams> productDetailsParams = new ArrayList<>();

        if (productDetails.getSubscriptionOfferDetails() != null) {
            for (ProductDetails.SubscriptionOfferDetails offerDetails : productDetails.getSubscriptionOfferDetails()) {
                productDetailsParams.add(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).setOfferToken(offerDetails.getOfferToken()).build());
            }
        } else {
            productDetailsParams.add(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build());
        }
        // The role id and order id ride along on the flow and come back on the Purchase, where
        // buildJson forwards them to the server.
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParams).setObfuscatedAccountId(info.getRoleId()).setObfuscatedProfileId(info.getOrder_id()).build();

        billingClient.launchBillingFlow(activity, billingFlowParams);
    }

    /**
     * Shows a short toast on the main thread over the most recent activity, and does nothing when
     * there is none.
     */
    void launchToast(String msg) {
        Activity activity = ActivityMgr.INST.getLastActivity();
        if (activity != null) {
            UIUtil.toastShortOnMain(activity, msg);
        }
    }

    /**
     * Reports code 0 for success and 1 for failure. inPaying is cleared even when no callback is
     * set.
     */
    void chargeCallBack(boolean success, String msg) {
        inPaying = false;
        if (null != mChargeCallBack) {
            if (success) {
                mChargeCallBack.callback(0, msg);
            } else {
                mChargeCallBack.callback(1, msg);
            }
            mChargeCallBack = null;
        }
    }


    /**
     * Handles the product-details answer for queryProductDetails. It caches the details and, while
     * a payment is in progress, continues into billing or fails it.
     */
    class ProductDetailsResponseListenerInner implements ProductDetailsResponseListener {


        @Override
        public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
            if (billingResult == null) {
                Log.wtf(TAG, "onSkuDetailsResponse: null BillingResult");
                chargeCallBack(false, "onSkuDetailsResponse: null BillingResult");
                return;
            }

            int responseCode = billingResult.getResponseCode();
            String debugMessage = billingResult.getDebugMessage();
            // OK and user cancellation are not abnormal; every other code is reported once here,
            // before the switch handles it.
            if (responseCode != BillingClient.BillingResponseCode.OK && responseCode != BillingClient.BillingResponseCode.USER_CANCELED) {
                abnormalPaymentReport(String.valueOf(responseCode), debugMessage);
            }

            switch (responseCode) {
                case BillingClient.BillingResponseCode.OK:
                    Log.i(TAG, "onProductDetailsResponse: " + responseCode + " " + debugMessage);
                    // An OK response with no details means the store has no product with this id,
                    // so the payment fails and the user is told to check the product
                    // configuration.
                    if (null == list || list.size() == 0) {
                        Log.i(TAG, "onProductDetailsResponse: ProductDetails为空或大小为0" + info.getProductId());
                        abnormalPaymentReport(String.valueOf(responseCode), "ProductDetails为空或大小为0");
                        chargeCallBack(false, debugMessage);
                        toast("请检查谷歌商品配置，找不到该谷歌商品id: " + info.getProductId());
                        return;
                    }

                    // Every returned product is cached, so a later doPay for the same id skips the
                    // query.
                    for (ProductDetails productDetails : list) {
                        mProductDetailsMap.put(productDetails.getProductId(), productDetails);
                    }

                    // Launches only if the payment is still open. list.get(0) is the single
                    // product that was queried.
                    if (inPaying) {
                        Activity activity = ActivityMgr.INST.getLastActivity();
                        if (activity != null) {
                            launchBilling(activity, list.get(0));
                        } else {
                            abnormalPaymentReport(String.valueOf(responseCode), "cur activity is null");
                            chargeCallBack(false, "cur activity is null");
                        }
                    }
                    break;
                case BillingClient.BillingResponseCode.USER_CANCELED:
                    chargeCallBack(false, debugMessage);
                    Log.i(TAG, "onProductDetailsResponse: " + responseCode + " " + debugMessage);
                    break;
                // For these codes the user also sees a toast with the code and message.
                case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                case BillingClient.BillingResponseCode.ERROR:
                    chargeCallBack(false, debugMessage);
                    String msg = "onProductDetailsResponse: " + responseCode + " " + debugMessage;
                    toast(msg);
                    Log.e(TAG, "onProductDetailsResponse: " + responseCode + " " + debugMessage);
                    break;
                // Any code not listed above fails the payment and is logged as unexpected.
                default:
                    chargeCallBack(false, debugMessage);
                    Log.wtf(TAG, "onProductDetailsResponse: " + responseCode + " " + debugMessage);
                    break;
            }
        }
    }

    /**
     * Receives the results of billing flows. A null list is treated as a cancelled or failed flow.
     * Otherwise each purchase goes to notifyPurchase whatever its response code or purchase state,
     * and the server decides the outcome.
     */
    class PurchasesUpdatedListenerInner implements PurchasesUpdatedListener {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            if (purchases == null) {
                // Handle an error caused by a user cancelling the purchase flow.
                chargeCallBack(false, billingResult.getDebugMessage());
                return;
            }
            Logger.d(billingResult.toString());
            for (Purchase purchase : purchases) {
                try {
                    notifyPurchase(purchase);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Handles the result of startConnection, from onCreate or from a reconnect in doPay. Once
     * connected, it resumes an open payment the same way doPay would.
     */
    class BillingClientStateListenerInner implements BillingClientStateListener {
        //当连接初始化执行的回调
        @Override
        public void onBillingSetupFinished(BillingResult billingResult) {
            try {
                int billingResponseCode = billingResult.getResponseCode();
                String billingResponseMsg = billingResult.getDebugMessage();
                // Runs for every setup result, but queryPurchases returns early unless the client
                // is ready, so purchases are resent only after a successful connection.
                queryPurchases();
                if (billingResponseCode == BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready. You can query purchases here.
                    //如果正在支付，链接提供成功，再次拉起支付页面
                    if (inPaying) {
                        // info was set by doPay, which also set inPaying.
                        String productId = info.getProductId();
                        //从缓存中获取商品详情信息
                        ProductDetails skuDetails = mProductDetailsMap.get(productId);

                        //如果还没有，需要重新查询，回调自动会调用唤起方法
                        if (skuDetails == null) {
                            // The details listener launches billing once the answer arrives.
                            queryProductDetails(productId);
                        } else {
                            //如果有商品信息，直接唤起支付页面，由谷歌管理支付过程
                            Activity activity = ActivityMgr.INST.getLastActivity();
                            if (activity != null) {
                                launchBilling(activity, skuDetails);
                            } else {
                                abnormalPaymentReport(String.valueOf(billingResponseCode), "activity is null");
                                // The callback gets the generic message fail, while the report
                                // carries the detail.
                                chargeCallBack(false, "fail");
                            }
                        }

                    }
                } else if (billingResponseCode != BillingClient.BillingResponseCode.USER_CANCELED) {
                    if (inPaying) {
                        abnormalPaymentReport(String.valueOf(billingResponseCode), billingResponseMsg);
                        launchToast(ResUtils.getInstance().getString("pb_string_google_error_disconnect"));
                        chargeCallBack(false, billingResponseMsg);
                    }
                    Log.e(TAG, "onBillingSetupFinished: 状态 " + billingResponseCode);
                    Log.e(TAG, "onBillingSetupFinished: msg " + billingResponseMsg);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // An exception only fails the payment if one is open.
                if (inPaying) {
                    chargeCallBack(false, e.getMessage());
                }
            }
        }

        //当连接丢失执行的回调
        @Override
        public void onBillingServiceDisconnected() {
            // Try to restart the connection on the next request to
            // Google Play by calling the startConnection() method.
        }
    }

    /**
     * Sends a purchase_error event with the pay type, code and message. Order id, product id,
     * amount and product name are added only when info exists and its order id, product id and
     * name are all non-empty.
     */
    private void abnormalPaymentReport(String code, String msg) {
        Map<String, String> reportData = new HashMap<>();
        reportData.put("pay_type", "google");
        reportData.put("code", code);
        reportData.put("msg", msg);

        if (info != null && !TextUtils.isEmpty(info.getOrder_id()) && !TextUtils.isEmpty(info.getProductId()) && !TextUtils.isEmpty(info.getProductName())) {
            reportData.put("order_id", info.getOrder_id());
            reportData.put("product_id", info.getProductId());
            reportData.put("value", String.valueOf(info.getAmount()));
            reportData.put("product_name", info.getProductName());
        }

        SdknewstarReport.getInstance().report("purchase_error", reportData);
    }

    /**
     * Skips empty text or a missing activity. On the main thread it shows the toast directly; from
     * any other thread it posts the toast to the activity's UI thread.
     */
    private void toast(final String tips) {
        if (TextUtils.isEmpty(tips) || mActivity == null) {
            return;
        }

        if (Looper.getMainLooper() == Looper.myLooper()) {
            Toast.makeText(mActivity, tips, Toast.LENGTH_SHORT).show();
        } else {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mApplication, tips, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
