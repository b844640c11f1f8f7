// Stand-in for Google Mobile Ads' AppOpenAd: the code only declares a field of this type.
package com.google.android.gms.ads.appopen;

public final class AppOpenAd {
    private AppOpenAd() {
    }
}
