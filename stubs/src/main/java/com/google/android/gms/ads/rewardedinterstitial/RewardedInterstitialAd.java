// Stand-in for Google Mobile Ads' RewardedInterstitialAd: the code only declares a field of this type.
package com.google.android.gms.ads.rewardedinterstitial;

public final class RewardedInterstitialAd {
    private RewardedInterstitialAd() {
    }
}
