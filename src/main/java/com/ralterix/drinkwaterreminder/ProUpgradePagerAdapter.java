/*
 * Supplies the four pages of the pro-upgrade pager. Page 0 shows the header and price block, and
 * pages 1 to 3 each show an image, a title and a description for one pro benefit. instantiateItem
 * inflates a page, lets getImageAt fill in the title and description and pick the image, then
 * toggles visibility by position and adds the view to the container. The view itself is the page
 * key, which isViewFromObject compares and destroyItem removes.
 */
package com.ralterix.drinkwaterreminder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

public class ProUpgradePagerAdapter extends PagerAdapter {

    private Context context;
    /**
     * These English defaults are replaced by localised string resources in the constructor.
     */
    private String noAds = "Remove all ads in pro version.";
    private String proWidgets = "Pro widgets allow you to view progress and choose and add cups directly from widget, without opening the app.";
    private String lifetimeFreeUpdates = "Get lifetime pro access to this app. All future features come without additional cost";
    private String price;
    private String title;

    public ProUpgradePagerAdapter(Context ct, String price, String title) {
        context = ct;
        noAds = ct.getResources().getString(R.string.no_ads_str);
        proWidgets = ct.getResources().getString(R.string.pro_widgets_str);
        lifetimeFreeUpdates =  ct.getResources().getString(R.string.lifetimes_uptates_str);
        this.price = price;
        this.title = title;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated without a parent because the container adds it below, so layout attributes on
        // the layout's root element are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.pager_item, null);


        ImageView imageView = view.findViewById(R.id.image);
        TextView header = view.findViewById(R.id.pager_pro_upgrade_text);
        // This local shadows the price field, which is why the text is set from this.price.
        TextView price = view.findViewById(R.id.pro_upgrade_price_text);
        TextView title = view.findViewById(R.id.pager_title);
        TextView description = view.findViewById(R.id.pager_description);
        LinearLayout firstPage = view.findViewById(R.id.first_page_layout);

        imageView.setImageDrawable(context.getResources().getDrawable(getImageAt(position, title, description)));
        price.setText(this.price);

        if(position != 0){
            header.setVisibility(View.GONE);
            price.setVisibility(View.GONE);
            title.setVisibility(View.VISIBLE);
            description.setVisibility(View.VISIBLE);
            firstPage.setVisibility(View.GONE);
        }else{
            header.setVisibility(View.VISIBLE);
            price.setVisibility(View.VISIBLE);
            title.setVisibility(View.GONE);
            description.setVisibility(View.GONE);
            firstPage.setVisibility(View.VISIBLE);
        }

        container.addView(view);
        return view;
    }

    @Override
    public int getCount() {
        // Must stay in step with getImageAt, which handles positions 1 to 3 and treats any other
        // position as the first page.
        return 4;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return object == view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }


    /**
     * Besides returning the drawable id, writes the page's title and description; position 0
     * leaves both untouched because they are hidden on that page.
     */
    private int getImageAt(int position, TextView title, TextView description){
        switch (position) {
            case 1:
                description.setText(noAds);
                title.setText(context.getResources().getString(R.string.no_ads_at_all));
                return R.drawable.ic_ads;
            case 2:
                description.setText(proWidgets);
                title.setText(context.getResources().getString(R.string.pro_widgets));
                return R.drawable.widgets;
            case 3:
                description.setText(lifetimeFreeUpdates);
                title.setText(context.getResources().getString(R.string.lifetime_updates));
                return R.drawable.ic_lifetime_updates;
            default:
                return R.drawable.drop_pro_icon;
        }
    }
}
