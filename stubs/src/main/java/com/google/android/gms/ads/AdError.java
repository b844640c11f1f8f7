// Stand-in for Google Mobile Ads' AdError: the error type of the full-screen callbacks (the stand-in never fails).
package com.google.android.gms.ads;

public class AdError {
}
