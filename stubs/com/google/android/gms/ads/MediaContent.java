// Stand-in for the Google Mobile Ads SDK (play-services-ads), which is not served here:
// MediaContent, a native ad's media, giving its VideoController.
package com.google.android.gms.ads;

public class MediaContent {
    private final VideoController videoController = new VideoController();

    public VideoController getVideoController() {
        return videoController;
    }
}
