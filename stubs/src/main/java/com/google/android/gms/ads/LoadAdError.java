// Stand-in for Google Mobile Ads' LoadAdError: the error type of a failed load (the stand-in's loads succeed).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
