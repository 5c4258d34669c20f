/*
 * Binds cup choices into a RecyclerView: each row takes its title and image from parallel arrays
 * and its subtitle from a string resource named after the title. Taps are reported through an
 * onItemClickListener. The first time row 0 is bound it is highlighted, and its views are
 * remembered as the current selection; changeColor later repaints that selection. Every position
 * has its own view type, so a holder is only ever bound to one position.
 */
package com.ralterix.drinkwaterreminder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

public class CupListAdapter extends RecyclerView.Adapter<CupListAdapter.MyViewHolder>
{
    private Context mContext;
    private Integer[] mImage;
    private String[] mTitle;
    private String[] msubTitle;
    /**
     * These are the views of the currently highlighted row. They are assigned only when position 0
     * is first bound, and changeColor reads them.
     */
    private CardView selectedCardView;
    private ImageView selectedImgView;
    private TextView selectedTitle, selectedTitle2;
    private MyViewHolder myViewHolder;
    private boolean selected = false;
    private onItemClickListener mListener;

    /**
     * When true, the premium badge is hidden on every row.
     */
    boolean isPremium = false;


    /**
     * The image and title arrays are kept by reference and must line up index for index.
     * getItemCount uses the title length, so the image array needs at least as many entries.
     */
    public CupListAdapter(Context context, Integer[] image, String[] title, String[] subTitle, boolean premium)
    {
        mContext = context;
        mImage = image;
        mTitle = title;
        isPremium = premium;
    }

    /**
     * Repaints the remembered selection as white on the main progress color. Its views are set
     * only after position 0 has been bound, so this must not run before that bind.
     */
    public void changeColor()
    {
        selectedCardView.setCardBackgroundColor(ContextCompat.getColor(mContext,R.color.progress_main_color));
        selectedTitle.setTextColor(ContextCompat.getColor(mContext,R.color.white));
        selectedTitle2.setTextColor(ContextCompat.getColor(mContext,R.color.white));
        selectedImgView.setColorFilter(ContextCompat.getColor(mContext,R.color.white));
    }

    @SuppressLint("ResourceType")
    @Override
    public CupListAdapter.MyViewHolder onCreateViewHolder(ViewGroup container, int viewType)
    {
        View mView = LayoutInflater.from(container.getContext()).inflate(R.layout.cup_card_layout, container, false);
        // The listener is copied into the holder here. For taps to be delivered,
        // setOnItemClickListener has to be called before holders are created.
        myViewHolder = new MyViewHolder(mView, mListener);
        return myViewHolder;
    }

    /**
     * Resolves a string resource by its name. getIdentifier returns 0 when no such resource
     * exists, and getString then throws Resources.NotFoundException.
     */
    private String getStringResourceByName(String aString) {
        String packageName = mContext.getPackageName();
        int resId = mContext.getResources()
                .getIdentifier(aString, "string", packageName);
        return mContext.getString(resId);
    }

    @SuppressLint("ResourceType")
    @Override
    public void onBindViewHolder(final CupListAdapter.MyViewHolder holder, final int position)
    {
        holder.title.setText(mTitle[position]);
        // The subtitle comes from the string resource named title plus "_s"; for example, a title
        // "glass" reads the resource glass_s.
        holder.title2.setText(getStringResourceByName(mTitle[position]+"_s"));
        holder.imgView.setImageResource(mImage[position]);

        // The premium badge is only ever hidden, never made visible again. This holds up because
        // one view type per position keeps each holder on its own row. Rows 0 and 1 always hide
        // the badge.
        if(position < 2)
        {
            holder.premiumDrinkImg.setVisibility(View.GONE);
        }

        if(isPremium)
        {
            holder.premiumDrinkImg.setVisibility(View.GONE);
        }


        // Holders created without a listener get no click handler at all.
        if (holder.listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // position is the value captured at bind time, not the holder's current
                    // adapter position.
                    if(position != RecyclerView.NO_POSITION) {
                        holder.listener.onItemClick(position, holder.title,holder.imgView,holder.cardView,holder.title2);
                    }
                }
            });
        }

        // Highlights row 0 once per adapter. The selected flag stops a later rebind of row 0 from
        // replacing the remembered views or repainting them.
        if(position == 0 && !selected)
        {
            selectedTitle = holder.title;
            selectedTitle2 = holder.title2;
            selectedImgView = holder.imgView;
            selectedCardView = holder.cardView;
            holder.title.setTextColor(ContextCompat.getColor(mContext,R.color.progress_main_color));
            holder.title2.setTextColor(ContextCompat.getColor(mContext,R.color.progress_main_color));
            holder.imgView.setColorFilter(ContextCompat.getColor(mContext,R.color.progress_main_color));
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(mContext,R.color.progress_bar_grey_color));
            selected = true;


        }
    }

    @Override
    public int getItemCount() {
        return mTitle.length;
    }



    public static class MyViewHolder extends RecyclerView.ViewHolder
    {
        TextView title, title2;
        ImageView imgView, premiumDrinkImg;
        CardView cardView;
        View itemView;
        onItemClickListener listener;


        public MyViewHolder(View view, onItemClickListener listener)
        {
            super(view);

            title=(TextView)view.findViewById(R.id.title);
            title2=(TextView)view.findViewById(R.id.title2);
            imgView=(ImageView)view.findViewById(R.id.imgcar);
            premiumDrinkImg=(ImageView)view.findViewById(R.id.premium_drink);
            cardView=(CardView)view.findViewById(R.id.CupCardView);
            itemView = view;
            this.listener = listener;
        }
    }





    public  void setOnItemClickListener(onItemClickListener listener)
    {
        mListener = listener;
    }
    public interface onItemClickListener
    {
        void onItemClick(int position, TextView title,ImageView imgView, CardView cardView, TextView title2);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public int getItemViewType(int position)
    {
        // Returning the position makes every row its own view type, so RecyclerView never recycles
        // one row's holder into another row, at the cost of no view reuse across rows.
        return position;
    }

}
