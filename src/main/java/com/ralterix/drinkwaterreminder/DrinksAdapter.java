/*
 * Lists drinks by name, and each name string is the key for three lookups: a drawable with that
 * name, a string resource named name plus "_s" for the label, and the hydration index from
 * ReminderStateData. A tap on a row hands that name to the drinkOnItemClickListener. Each position
 * gets its own view type, so rows do not share holders.
 */
package com.ralterix.drinkwaterreminder;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class DrinksAdapter  extends RecyclerView.Adapter<DrinksAdapter.DrinksViewHolder> {
    private Context mContext;
    private Integer[] mImage;
    private String[] mTitle;
    private String[] msubTitle;
    private CardView selectedCardView;
    private ImageView selectedImgView;
    private TextView selectedTitle;
    private DrinksViewHolder drinksViewHolder;
    private boolean selected = false;
    private drinkOnItemClickListener mListener;
    private Dialog drinkDialog;
    private ReminderStateData reminderStateData;

    private double mlToFl = 0.0338140227018;
    private List<String> drinks;

    /**
     * The list is held by reference. Callers change it in place and then call updateData to rebind
     * every row.
     */
    public DrinksAdapter(Context context, List<String> drinkList) {
        mContext = context;
        drinks = drinkList;
        reminderStateData = new ReminderStateData(context);
    }

    /**
     * Rebinds all rows, because the adapter cannot tell which entries of the shared list changed.
     */
    public void updateData(){
        notifyDataSetChanged();
    }

    @SuppressLint("ResourceType")
    @Override
    public DrinksAdapter.DrinksViewHolder onCreateViewHolder(ViewGroup container, int viewType) {
        View mView = LayoutInflater.from(container.getContext()).inflate(R.layout.drink_item_layout, container, false);
        // The listener given to the holder is not what clicks use; onBindViewHolder reads
        // mListener directly.
        drinksViewHolder = new DrinksViewHolder(mView, mListener);
        return drinksViewHolder;
    }

    @SuppressLint({"DefaultLocale", "ResourceType", "RecyclerView"})
    @Override
    public void onBindViewHolder(final DrinksAdapter.DrinksViewHolder holder, final int position) {
        Context context = holder.image.getContext();
        // getIdentifier returns 0 when no drawable carries the drink's name.
        int id = context.getResources()
                .getIdentifier(drinks.get(position), "drawable", context.getPackageName());
        holder.image.setImageResource(id);
        // Throws Resources.NotFoundException if no string resource named drink plus "_s" exists.
        String name = getStringResourceByName(drinks.get(position)+"_s");

        holder.name.setText(name);

        // Builds the line as the label, a colon, the index and a percent sign; an index of 80
        // gives the label followed by ": 80%".
        String hydratationIndexString = context.getResources().getString(R.string.hydratation_index) + ": "+reminderStateData.getHidratationIndex(drinks.get(position))+"%";

        holder.hydratationIndex.setText(hydratationIndexString);

        // mListener is read at tap time, not taken from the holder. So setOnItemClickListener only
        // has to run before the first tap, and a later call replaces the listener for every row.
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onItemClick(drinks.get(position));
            }
        });
    }

    /**
     * Resolves a string resource by name. A missing name gives identifier 0, and getString then
     * throws Resources.NotFoundException.
     */
    private String getStringResourceByName(String aString) {
        String packageName = mContext.getPackageName();
        int resId = mContext.getResources()
                .getIdentifier(aString, "string", packageName);
        return mContext.getString(resId);
    }

    @Override
    public int getItemCount() {
        return drinks.size();
    }

    public static class DrinksViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView hydratationIndex;
        ImageView image;
        LinearLayout item;
        View itemView;
        drinkOnItemClickListener listener;

        public DrinksViewHolder(View view, drinkOnItemClickListener listener) {
            super(view);
            itemView = view;
            this.listener = listener;

            name = (TextView) view.findViewById(R.id.drink_name);
            hydratationIndex = (TextView) view.findViewById(R.id.hydratation_index);
            image = (ImageView) view.findViewById(R.id.drink_image);
            item = (LinearLayout) view.findViewById(R.id.drink_item);
        }
    }

    public  void setOnItemClickListener(drinkOnItemClickListener listener)
    {
        mListener = listener;
    }
    public interface drinkOnItemClickListener
    {
        void onItemClick(String drink);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public int getItemViewType(int position)
    {
        // One view type per position keeps each holder bound to a single row.
        return position;
    }

}
