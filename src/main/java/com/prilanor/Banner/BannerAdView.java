/*
 * A ConstraintLayout subclass that adds no behaviour of its own: each constructor forwards to the
 * parent, the four-argument constructor does not pass defStyleRes on, and load has an empty body.
 */
package com.prilanor.Banner;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

public class BannerAdView extends ConstraintLayout {

    public BannerAdView(Context context) {
        super(context);
    }
    public BannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BannerAdView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // ConstraintLayout 1.1.3 (the one that links here) has no defStyleRes constructor.
        super(context, attrs, defStyleAttr);
    }



    public void load(){

    }
}
