/*
 * Wraps AdMob for showing rewarded video ads. The constructor starts MobileAds initialization only
 * when the manifest carries an AdMob application id; the completion callback marks the wrapper
 * ready and preloads one rewarded ad into mRewardedAd. showAd stores the activity, reward callback
 * URL and listener in fields. For the rewarded type, showRewardedAd then attaches the URL as
 * server-side verification data and shows the preloaded ad on the UI thread. The earned-reward
 * callback reports the amount and type to the stored listener as a JSON string.
 */
package cn.pelvodex.eiyehd.platform.module.ad;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import cn.pelvodex.eiyehd.util.Logger;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewarded.ServerSideVerificationOptions;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.pelvodex.aswxyy.gfpgxs.SdknewstarGameSdk;
import com.pelvodex.kvyebc.primary.PolymerParams;
import com.pelvodex.kvyebc.utils.ManifestUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleAd{
    private String TAG = "GoogleAd";

    private boolean mIsInitAd; //广告是否已初始化
    /**
     * Holds the single preloaded rewarded ad. It is null until loading succeeds, and is set back
     * to null after a load failure, a dismissal or a failed show; while it is null, showRewardedAd
     * reports a play failure.
     */
    private RewardedAd mRewardedAd;
    private RewardedInterstitialAd mRewardedInterstitialAd;
    private InterstitialAd mInterstitialAd;
    private AppOpenAd mAppOpenAd;
    private AdView mAdView;// 横幅广告

    private Activity mActivity;
    private String mRewardedCallbackUrl;// 发放激励的url
    /**
     * Listener from the latest showAd call. The reward callback reads this field when it fires, so
     * a newer showAd call redirects the result of an earlier ad still on screen.
     */
    private SdknewstarGameSdk.FusionAdListener mFusionAdListener;

    public GoogleAd(Activity activity) {
        String google_app_id = ManifestUtil.getMetaString(activity, "com.google.android.gms.ads.APPLICATION_ID");
        // Without the application id the constructor returns before initializing. mIsInitAd stays
        // false, so each showAd call with a non-null activity and listener ends in onPlayFail.
        if (TextUtils.isEmpty(google_app_id) || activity == null) {
            Logger.w(TAG, "GoogleAd: com.google.android.gms.ads.APPLICATION_ID为空");
            mIsInitAd = false;
            return;
        }
        // Initialization completes asynchronously, so showAd calls made before this listener runs
        // fail with the not-initialized message; the rewarded ad is loaded only after completion.
        MobileAds.initialize(activity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Log.e(TAG, "onInitializationComplete: 初始化广告完成");
                mIsInitAd = true;
                // 加载激励广告
                loadRewardedAd(activity);
            }
        });
    }

    /**
     * 加载激励广告
     *
     */
    private void loadRewardedAd(Activity activity) {
        String reward_id = PolymerParams.getInstance().getReward_id();
        // With no reward unit id nothing is loaded; mRewardedAd then stays null and rewarded
        // playback reports failure.
        if (reward_id ==  null || TextUtils.isEmpty(reward_id)) {
            Log.i(TAG, "loadRewardedAd: 没有激励广告id，不用加载");
            return;
        }
        // 在主线程中创建广告请求并加载广告
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdRequest adRequest = new AdRequest.Builder().build();
                // Loading is asynchronous: mRewardedAd is filled in by onAdLoaded, so a show
                // request that arrives before then fails as not loaded.
                RewardedAd.load(activity, reward_id,
                        adRequest, new RewardedAdLoadCallback() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                super.onAdFailedToLoad(loadAdError);
                                Log.d(TAG, "加载广告失败：" + loadAdError);
                                mRewardedAd = null;
                            }

                            @Override
                            public void onAdLoaded(RewardedAd rewardedAd) {
                                super.onAdLoaded(rewardedAd);
                                Log.d(TAG, "加载广告完成, Ad was loaded.");
                                mRewardedAd = rewardedAd;
                            }
                        });
            }
        });
    }

    /**
     * 显示广告
     */
    public void showAd(Activity activity, int playType, String rewardLogUrl, SdknewstarGameSdk.FusionAdListener adListener) {
        if (activity == null  || adListener == null) {
            Logger.e(TAG, "showAd:activity/adListener为空");
            return;
        }

        // Null arguments return silently because there is no listener to notify, while an
        // uninitialized SDK is reported through the listener.
        if (!mIsInitAd) {
            Logger.e(TAG, "showAd:mIsInitAd广告未初始化完成");
            adListener.onPlayFail("showAd:mIsInitAd广告未初始化完成");
            return;
        }

        // These fields are the only channel to showRewardedAd and its callbacks, so they must be
        // set before the switch dispatches.
        mRewardedCallbackUrl = rewardLogUrl;
        mActivity = activity;
        mFusionAdListener = adListener;

        // 只有类型 3 会展示激励广告，类型 1、2、4、5 不做处理
        switch (playType) {
            case SdknewstarGameSdk.TYPE_AD_OPPO:
            case SdknewstarGameSdk.TYPE_AD_BANNER:
                break;
            case SdknewstarGameSdk.TYPE_AD_REWARDED:
                showRewardedAd();
                break;
            case SdknewstarGameSdk.TYPE_AD_INSERT_REWARDED:
            case SdknewstarGameSdk.TYPE_AD_INSERT:
                break;
            // Unknown types are reported as failures, whereas the recognised non-rewarded types
            // above return without notifying the listener.
            default:
                Logger.e(TAG, "传入的广告类型不符合" + playType);
                adListener.onPlayFail("传入的广告类型不符合" + playType);
                break;
        }
    }

    /**
     * 显示激励广告
     *
     */
    private void showRewardedAd() {
        if (mRewardedAd == null) {
            Logger.e(TAG, "激励广告未加载成功，mRewardedAd为空");
            mFusionAdListener.onPlayFail("激励广告未加载成功，mRewardedAd为空");
            return;
        }
        // The callback URL is the only custom data sent with the reward for server-side
        // verification, so an empty or null URL fails before the ad is touched.
        if (TextUtils.isEmpty(mRewardedCallbackUrl)) {
            mFusionAdListener.onPlayFail("激励广告中的回调地址为空");
            return;
        }

        // Builds {"callback": url}. put with a non-null name and a string value does not throw, so
        // the catch only satisfies the checked exception.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("callback", mRewardedCallbackUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // AdMob forwards this custom data string in its server-side verification callback to the
        // server configured for the ad unit.
        ServerSideVerificationOptions options = new ServerSideVerificationOptions.Builder()
                .setCustomData(jsonObject.toString())
                .build();
        mRewardedAd.setServerSideVerificationOptions(options);

        Log.i(TAG, "showRewardedAd回调地址：: "+jsonObject);

        mRewardedAd.setFullScreenContentCallback(
                new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        // Called when a click is recorded for an ad.
                        Log.d(TAG, "Ad was clicked.");
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when ad is dismissed.
                        Log.d(TAG, "Ad dismissed fullscreen content.");
                        // After dismissal the reference is dropped. loadRewardedAd is called only
                        // from the initialization callback, so a later rewarded request reports
                        // not loaded.
                        mRewardedAd = null;
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when ad fails to show.
                        Log.e(TAG, "Ad failed to show fullscreen content.");
                        mRewardedAd = null;
                    }

                    @Override
                    public void onAdImpression() {
                        // Called when an impression is recorded for an ad.
                        Log.d(TAG, "Ad recorded an impression.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when ad is shown.
                        Log.d(TAG, "Ad showed fullscreen content.");
                    }
                });

        // show must run on the UI thread. mRewardedAd is read inside run, at execution time,
        // rather than when this method checked it.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRewardedAd.show(mActivity, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(RewardItem rewardItem) {
                        Log.d(TAG, "The user earned the reward.");
                        // For example, an item of amount 10 and type coins gives
                        // {"reward_amount":10,"reward_type":"coins","msg":"The user earned the
                        // reward"}, which is passed to onPlaySuc.
                        int rewardAmount = rewardItem.getAmount();
                        String rewardType = rewardItem.getType();

                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("reward_amount", rewardAmount);
                            jsonObject.put("reward_type", rewardType);
                            jsonObject.put("msg", "The user earned the reward");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mFusionAdListener.onPlaySuc(jsonObject.toString());
                    }
                });
            }
        });

    }


}
