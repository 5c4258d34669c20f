/*
 * Binds one ViewPager2 page per entry in the list it is given. Each page's image is the drawable
 * named "sample_person_" plus the page position, looked up by name. The name, review and star
 * views are hidden, so the PersonModel fields never reach the screen. The listener given to
 * addPremiumPersonListener is kept in a field; the fragment supplies one that moves its pager.
 */
package com.ralterix.drinkwaterreminder.ui.premium;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralterix.drinkwaterreminder.R;

import java.util.List;

public class PremiumPersonAdapter extends RecyclerView.Adapter<PremiumPersonAdapter.PremiumPersonViewHolder> {

    private Context context;
    private List<PersonModel> arrayList;
    /**
     * Holds a single listener, so each call to addPremiumPersonListener replaces the previous one.
     */
    private PremiumPersonListener premiumPersonListener;

    public PremiumPersonAdapter(Context context, List<PersonModel> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    public void addPremiumPersonListener(PremiumPersonListener premiumPersonListener) {
        this.premiumPersonListener = premiumPersonListener;
    }

    @Override
    public PremiumPersonViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.premium_person_item, viewGroup, false);
        return new PremiumPersonViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PremiumPersonViewHolder holder, int position) {
        // Drawables are matched by position, so position 2 loads "sample_person_2". getIdentifier
        // returns 0 when no drawable has that name.
        int resourceId = context.getResources().getIdentifier("sample_person_" + position, "drawable", context.getPackageName());
        holder.premium_person_img.setImageResource(resourceId);

        holder.person_name.setVisibility(View.GONE);
        holder.person_review.setVisibility(View.GONE);
        // INVISIBLE keeps the stars' space in the layout, while GONE removes the name and review
        // from the layout entirely.
        holder.premium_stars_container.setVisibility(View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        // The page count follows the size of the list reference the adapter was given.
        return arrayList.size();
    }

    public class PremiumPersonViewHolder extends RecyclerView.ViewHolder {

        ImageView premium_person_img;
        TextView person_name;
        TextView person_review;
        View premium_stars_container;

        /**
         * Looks up the page's child views once when the holder is created, so onBindViewHolder can
         * reuse them for each position.
         */
        public PremiumPersonViewHolder(View itemView) {
            super(itemView);
            premium_person_img = (ImageView) itemView.findViewById(R.id.premium_person_img);
            person_name = (TextView) itemView.findViewById(R.id.person_name);
            person_review = (TextView) itemView.findViewById(R.id.person_review);
            premium_stars_container = itemView.findViewById(R.id.premium_stars_container);
        }


    }

}
