/*
 * Shows a fixed list of activities in a RecyclerView, each row built from the same index in three
 * parallel arrays of icon ids, titles and values. The row count comes from the title array, so the
 * image and value arrays must be at least as long. A row tap passes the position and the row's
 * title, icon and card views to the listener.
 */
package com.ralterix.drinkwaterreminder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

public class physicalActivityListAdapter extends RecyclerView.Adapter<physicalActivityListAdapter.physicalActivityViewHolder> {

    private Context mContext;
    /**
     * Copied into each holder when it is created, so set it before the list first lays out; rows
     * bound without a listener get no click handler.
     */
    private onItemClickListener mListener;
    private Integer[] mImage;
    private String[] mTitle;
    private String[] mValue;

    public physicalActivityListAdapter(Context ct, Integer[] arrImage, String[] arrTitle, String[] arrValue) {
        mContext = ct;
        mImage = arrImage;
        mTitle = arrTitle;
        mValue = arrValue;
    }

    @Override
    public physicalActivityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.physical_activity_item_layout, parent, false);
        return new physicalActivityViewHolder(view, mListener);
    }

    @Override
    public void onBindViewHolder(physicalActivityViewHolder holder, int position) {
        holder.title.setText(mTitle[position]);
        holder.value.setText(mValue[position]);

        holder.imgView.setImageResource(mImage[position]);

        if (holder.listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the position captured at bind time; each position has its own view
                    // type, so this holder stays tied to that row.
                    holder.listener.onItemClick(position, holder.title, holder.imgView, holder.cardView);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mTitle.length;
    }

    public void setOnItemClickListener(onItemClickListener mListener) {
        this.mListener = mListener;
    }

    public static class physicalActivityViewHolder extends RecyclerView.ViewHolder {


        ImageView imgView;
        CardView cardView;
        TextView title, value;
        onItemClickListener listener;
        View itemView;

        public physicalActivityViewHolder(View itemView, onItemClickListener listener) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            value = itemView.findViewById(R.id.value);
            imgView = itemView.findViewById(R.id.activity_icon);
            cardView = itemView.findViewById(R.id.PhysicalActivityCardView);
            this.itemView = itemView;
            this.listener = listener;
        }

    }

    public interface onItemClickListener {
        void onItemClick(int position, TextView title, ImageView imgView, CardView cardView);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {

        // Returning the position gives every row its own view type, so RecyclerView only reuses a
        // holder for the same position.
        return position;
    }
}
