// Stand-in for Google Mobile Ads' InterstitialAd: the code only declares a field of this type.
package com.google.android.gms.ads.interstitial;

public final class InterstitialAd {
    private InterstitialAd() {
    }
}
