/*
 * Binds a loaded NativeAd to a NativeAdView. It looks up the headline, body, call-to-action, icon
 * and media views by ID and registers them with the ad view. It then copies in the ad's text and
 * icon and attaches the ad last. Media children added later are sized as they appear.
 */
package com.prilanor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

public class NativeAdModel {
     public static void fillNativeAd(Context context, NativeAd nativeAd, NativeAdView adView){
         MediaView mediaView = adView.findViewById(R.id.media_view);
         ImageView adIcon = adView.findViewById(R.id.ad_icon);
         TextView adHeadline = adView.findViewById(R.id.ad_headline);
         // Selecting the text views lets marquee scrolling run if their layout uses it.
         adHeadline.setSelected(true);
         TextView adBody = adView.findViewById(R.id.ad_body);
         adBody.setSelected(true);
         TextView adCallToAction = adView.findViewById(R.id.ad_call_to_action);
         adCallToAction.setSelected(true);

         try {
             mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                 @Override
                 public void onChildViewAdded(View parent, View child) {
                     // 175 dp in pixels, rounded: at density 2.0, 175*2+0.5 = 350.5 becomes 350.
                     int heightPx = (int) (175 * context.getResources().getDisplayMetrics().density + 0.5f);
                     // Image children keep their aspect ratio; any other child, such as a video
                     // view, gets the fixed height.
                     if (child instanceof ImageView) {
                         ImageView imageView = (ImageView) child;
                         imageView.setAdjustViewBounds(true);
                     } else {
                         ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
                         layoutParams.height = heightPx;
                         child.setLayoutParams(layoutParams);
                     }

                 }

                 @Override
                 public void onChildViewRemoved(View parent, View child) {
                 }
             });
         }catch (Throwable e){}

         nativeAd.getMediaContent().getVideoController().setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks()
         {
             @Override
             public void onVideoEnd() {
                 super.onVideoEnd();
             }
         });


         nativeAd.getMediaContent().getVideoController().setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
             @Override
             public void onVideoEnd() {
                 super.onVideoEnd();
             }
         });

         // Registering the asset views lets the SDK attribute clicks on them to the ad.
         adView.setHeadlineView(adHeadline);
         adView.setBodyView(adBody);
         adView.setCallToActionView(adCallToAction);
         adView.setIconView(adIcon);
         adView.setMediaView(mediaView);

         adHeadline.setText(nativeAd.getHeadline());
         adBody.setText(nativeAd.getBody());
         adCallToAction.setText(nativeAd.getCallToAction());

         NativeAd.Image icon = nativeAd.getIcon();
         // The icon is optional; without one the view is hidden rather than left blank.
         if (icon != null) {
             adIcon.setImageDrawable(icon.getDrawable());
             adIcon.setVisibility(View.VISIBLE);
         } else {
             adIcon.setVisibility(View.GONE);
         }

         // Attached last, after every asset view is registered and filled.
         adView.setNativeAd(nativeAd);
     }
}
