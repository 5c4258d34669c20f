// Stand-in for the Google Mobile Ads SDK (play-services-ads), which is not served here:
// AdError, an ad load or show error. The stand-in never fails, so none is ever created by it.
package com.google.android.gms.ads;

public class AdError {
}
