// Stand-in for the Google Mobile Ads SDK (play-services-ads), which is not served here:
// MediaView, the view a native ad's media goes in: a plain ViewGroup usable from layouts.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
