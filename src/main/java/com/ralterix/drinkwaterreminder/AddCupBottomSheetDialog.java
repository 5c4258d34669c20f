/*
 * Shows a bottom sheet where the user picks a drink type from a horizontal list and a volume from
 * a number picker, then sends the choice as a Cup. The selection lives in selectedCup: item clicks
 * record the chosen card, title, image and index, and the picker listener records the size in
 * millilitres. The close button turns that state into a Cup stamped with the current time. It sets
 * the Cup on the shared LiveData when one was passed in, hands it to the host through
 * BottomSheetListener, and dismisses the sheet. The host must implement BottomSheetListener, which
 * onAttach checks.
 */
package com.ralterix.drinkwaterreminder;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralterix.drinkwaterreminder.database.model.Cup;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;

public class AddCupBottomSheetDialog extends BottomSheetDialogFragment {


    /**
     * Holds the current choice. It is created in onCreateView with a default size and kept while
     * this fragment instance lives, so its card stays null until an accepted item is clicked.
     */
    private CupElement selectedCup;
    private TextView unitText;

    private boolean firstClick = true;
    /**
     * Millilitres per US fluid ounce, used to turn imperial picker values into whole millilitres.
     */
    private double flozToMl=29.5735296;
    private double mlToFl=0.0338140227018;
    private ReminderStateData reminderStateData;
    RecyclerView rv;
    Integer[] drawableArray = {R.drawable.water, R.drawable.coffee, R.drawable.tea, R.drawable.juice, R.drawable.soda, R.drawable.milk,
            R.drawable.beer, R.drawable.wine, R.drawable.spirits, R.drawable.add};
    String[] titleArray = {"water", "coffee", "tea", "juice", "soda", "milk",
            "beer", "wine", "spirits"};
    String[] subtitleArray = {"subtitle1", "subtitle3", "subtitle2", "subtitle4", "subtitle5", "subtitle6", "subtitle7",
            "subtitle8", "subtitle9", "subtitle10"};
    CupListAdapter adapter;
    boolean isPremium = false;
    private BottomSheetListener mListener;


    public interface BottomSheetListener{
        void onButtonClicked(Cup sentCup);
        void openPremiumDialog();
    }
    private MutableLiveData<Cup> lastCup;
    public AddCupBottomSheetDialog(){
    }
    /**
     * The premium flag goes both into the field and into the arguments Bundle. Only the arguments
     * survive when the system recreates the fragment through the empty constructor; lastCup is not
     * saved there.
     */
    public AddCupBottomSheetDialog(MutableLiveData lastCup, boolean isPremium){
        this.lastCup = lastCup;
        this.isPremium = isPremium;
        Bundle args = new Bundle();
        args.putBoolean("isPremium", isPremium);
        setArguments(args);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.add_cup_bottom_sheet_layout,container,false);
        // Reads the flag back from the arguments so a recreated instance gets the same value. This
        // requires arguments to be set, as the two-argument constructor does.
        isPremium = getArguments().getBoolean("isPremium");
        reminderStateData = new ReminderStateData(getContext());
        unitText = v.findViewById(R.id.cup_size_picker_unit_text);
        ImageButton closeBtn = v.findViewById(R.id.close_bottom_sheet);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Date date = new Date(System.currentTimeMillis());
                Cup cup;
                // With no item clicked yet the card is null, so the drink falls back to water with
                // whatever size the picker or the default set.
                if(selectedCup.getCard() != null) {

                    cup = new Cup(selectedCup.getTitle().getText().toString(), selectedCup.getSize(), date);
                }else {
                    cup = new Cup("water", selectedCup.getSize(), date);
                }

                // The LiveData is updated before the host is notified, and the sheet is dismissed
                // only after both. A sheet the system restored has no LiveData to update.
                if(lastCup != null)
                    lastCup.setValue(cup);
                mListener.onButtonClicked(cup);
                dismiss();
            }
        });

        rv = v.findViewById(R.id.rv);
        adapter = new CupListAdapter(getActivity().getApplicationContext(), drawableArray,titleArray,subtitleArray, isPremium);
        adapter.setOnItemClickListener(new CupListAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int position, TextView title, ImageView image, CardView card, TextView subtitle) {
                // Only positions 0 and 1 are free. For any other position without premium, the
                // host opens its premium dialog and the sheet closes, leaving the selection
                // unchanged.
                if(position>1&&!isPremium){
                    Log.e("DrinkClickTEst", "onItemClick: " );
                    try {
                        mListener.openPremiumDialog();
                        dismiss();
                    }catch (Throwable e) {

                    }
                }else {
                    Log.i("click",Integer.toString(position));
                    // Highlights the tapped item, then gives the previously selected item back its
                    // white-on-main-colour look if it is a different card. Tapping the same card
                    // twice keeps it highlighted.
                    title.setTextColor(ContextCompat.getColor(getContext(),R.color.progress_main_color));
                    subtitle.setTextColor(ContextCompat.getColor(getContext(),R.color.progress_main_color));
                    image.setColorFilter(ContextCompat.getColor(getContext(),R.color.progress_main_color));
                    card.setCardBackgroundColor(ContextCompat.getColor(getContext(),R.color.progress_bar_grey_color));
                    if(selectedCup.getCard() != card){
                        if(selectedCup.getTitle() != null){
                            selectedCup.getTitle().setTextColor(ContextCompat.getColor(getContext(),R.color.white));
                        }
                        if(selectedCup.getImage() != null){
                            selectedCup.getImage().setColorFilter(ContextCompat.getColor(getContext(),R.color.white));
                        }
                        if(selectedCup.getCard() != null){
                            selectedCup.getCard().setCardBackgroundColor(ContextCompat.getColor(getContext(),R.color.progress_main_color));
                        }
                    }
                    selectedCup.setTitle(title);
                    selectedCup.setImage(image);
                    selectedCup.setCard(card);
                    selectedCup.setIndex(position);

                    // adapter.changeColor() runs only on the first accepted tap of this fragment
                    // instance.
                    if(firstClick){
                        adapter.changeColor();
                        firstClick = false;
                    }
                }
            }
        });
        rv.setAdapter(adapter);


        rv.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        rv.setHasFixedSize(true);

        // Default size when nothing is chosen yet: 200 ml for metric, or 7 fl oz for imperial,
        // which is 7 × 29.5735296 = 207.01, truncated to 207 ml.
        if(selectedCup ==  null){
            selectedCup = new CupElement();
            if(reminderStateData.isMeasurementSystemEU()){
                selectedCup.setSize(200);
            }else {
                double mls = 7;

                mls = mls * flozToMl;

                selectedCup.setSize((int) mls);
            }
        }

        NumberPicker numberPicker = v.findViewById(R.id.np);
        // The picker works on indexes that the formatter maps to labels. Metric uses indexes 1 to
        // 100, shown as 10 to 1000 ml and starting at 20 (200 ml). Imperial uses 1 to 35 fl oz,
        // shown as is and starting at 7. Both start values match the default size set above.
        numberPicker.setMinValue(1);
        NumberPicker.Formatter formatter;
        if(reminderStateData.isMeasurementSystemEU()){
            numberPicker.setMaxValue(100);
            numberPicker.setValue(20);
            formatter = new NumberPicker.Formatter() {
                @Override
                public String format(int i) {
                    return "" + i*10;
                }
            };
            unitText.setText("ml");
        }else {
            numberPicker.setMaxValue(35);
            numberPicker.setValue(7);
            formatter = new NumberPicker.Formatter() {
                @Override
                public String format(int i) {
                    return "" + i*1;
                }
            };
            unitText.setText("fl.oz");
        }


        // Wrapping is off, so scrolling past 1 or the maximum stops there instead of jumping to
        // the other end.
        numberPicker.setWrapSelectorWheel(false);
        numberPicker.setFormatter(formatter);
        // Nudges the picker through its private API so the formatted value is rendered right away
        Method method = null;
        try {
            method = numberPicker.getClass().getDeclaredMethod("changeValueByOne", boolean.class);
            method.setAccessible(true);
            method.invoke(numberPicker, true);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }


        // newVal is the new index. Metric stores newVal*10 ml; imperial converts and truncates,
        // e.g. 12 fl oz is 354.88, stored as 354.
        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                if(reminderStateData.isMeasurementSystemEU()){
                    selectedCup.setSize(newVal*10);
                }else {
                    double mls = newVal;

                    mls = mls * flozToMl;

                    selectedCup.setSize((int) mls);
                }


            }
        });



        return v;
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host context must implement BottomSheetListener, because both the close button
            // and locked items call mListener. Otherwise attaching fails with a ClassCastException
            // that names the context.
            mListener = (BottomSheetListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() +"must implement bottom sheet listener");
        }
    }


}
