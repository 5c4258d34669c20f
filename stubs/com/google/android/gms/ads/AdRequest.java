// Stand-in for the Google Mobile Ads SDK (play-services-ads), which is not served here:
// AdRequest, built with its Builder and passed to every load.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
