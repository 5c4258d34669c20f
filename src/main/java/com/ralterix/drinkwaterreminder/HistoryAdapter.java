/*
 * Shows the list of logged cups in a RecyclerView, one row per Cup with its drawable, translated
 * name, time and size, plus a bin icon. Rows are filled in onBindViewHolder from cupList, which
 * updateData swaps and refreshes as a whole. The size is printed in millilitres or fluid ounces
 * depending on the measurement system stored in ReminderStateData. Tapping a bin passes the cup's
 * id to the listener the holder received when it was created, and leaves the handling to that
 * listener.
 */
package com.ralterix.drinkwaterreminder;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.ralterix.drinkwaterreminder.database.model.Cup;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {

    private Context mContext;
    private List<Cup> cupList;
    /**
     * Handed to each holder when it is created, so set it through setOnItemClickListener before
     * the list first lays out; holders made earlier keep the listener they were given.
     */
    private historyOnItemClickListener mListener;
    private TextView selectedTitle;
    private boolean selected = false;
    private ImageView selectedImgView;
    private CardView selectedCardView;
    /**
     * Millilitres to US fluid ounces: 250 ml times this factor is about 8.45, which the size text
     * prints as 8 fl.oz.
     */
    private double mlToFl = 0.0338140227018;
    /**
     * Holds only the most recently created holder; each call to onCreateViewHolder overwrites it.
     */
    private HistoryViewHolder historyViewHolder;


    private ReminderStateData reminderStateData;

    public HistoryAdapter(Context ct, List<Cup> cupList) {
        mContext = ct;
        this.cupList = cupList;
        this.reminderStateData = new ReminderStateData(ct);
    }

    /**
     * this method updates the recycler view with new data changes.
     * notifyDataSetChanged() refreshes the view.
     */
    public void updateData(List<Cup> cupList) {
        this.cupList = cupList;
        notifyDataSetChanged();
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.history_item_layout, parent, false);
        historyViewHolder = new HistoryViewHolder(view, mListener);
        return historyViewHolder;
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, final int position) {
        Context imgContext = holder.image.getContext();
        // The cup type doubles as a drawable resource name, looked up at runtime in this package's
        // resources.
        int imgID = imgContext.getResources().getIdentifier(cupList.get(position).getType(),
                "drawable",
                imgContext.getPackageName());

        holder.image.setImageResource(imgID);

        Date time = cupList.get(position).getDate();
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        String stringTime = formatter.format(time);

        //get drink name with right translation
        holder.name.setText(getStringResourceByName(cupList.get(position).getType() + "_s"));
        holder.time.setText(stringTime);
        if (reminderStateData.isMeasurementSystemEU()) {
            holder.size.setText(cupList.get(position).getSize() + " ml");
        } else {
            double oz = (double) cupList.get(position).getSize() * mlToFl;
            // The %.0f pattern rounds to whole ounces and formats with the default locale.
            holder.size.setText(String.format("%.0f", oz) + " fl.oz");
        }
        holder.bin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("bin click adapter", "test id !!!!!!!!!!!!!!!!!" + Integer.toString(position));
                // The listener gets the cup's database id rather than its row position, so it can
                // act on the stored record directly.
                holder.listener.onItemClick(cupList.get(position).getId());
            }
        });
    }

    /**
     * Resolves a string resource by its name, so the text follows the device language; each cup
     * type needs a string resource named after it with an _s suffix.
     */
    private String getStringResourceByName(String aString) {
        String packageName = mContext.getPackageName();
        int resId = mContext.getResources()
                .getIdentifier(aString, "string", packageName);
        return mContext.getString(resId);
    }

    @Override
    public int getItemCount() {
        return cupList.size();
    }

    public void setOnItemClickListener(historyOnItemClickListener mListener) {
        this.mListener = mListener;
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

    /**
     * Looks up the row's views once when the holder is created, so binding does not search the
     * layout again.
     */
    public static class HistoryViewHolder extends RecyclerView.ViewHolder {

        TextView name;
        TextView size;
        View itemView;
        historyOnItemClickListener listener;
        TextView time;
        CardView cardView;
        ImageView image, bin, imgView;
        TextView title;

        public HistoryViewHolder(View itemView, historyOnItemClickListener listener) {
            super(itemView);
            this.itemView = itemView;
            this.listener = listener;

            name = itemView.findViewById(R.id.drink_name_history);
            size = itemView.findViewById(R.id.drink_size_history);
            time = itemView.findViewById(R.id.drink_time_history);
            image = itemView.findViewById(R.id.drink_image_history);
            bin = itemView.findViewById(R.id.drink_garbage_history);

        }

    }

    /**
     * Receives the id of the cup whose bin was tapped.
     */
    public interface historyOnItemClickListener {
        void onItemClick(int cupId);
    }
}
