// Stand-in for Google Mobile Ads' AdView (banner): the code only declares a field of this type.
package com.google.android.gms.ads;

public final class AdView {
    private AdView() {
    }
}
