/*
 * Drives a three-page first-run setup that asks for gender, body weight, and wake-up and sleep
 * times, writing each choice straight into ReminderStateData as the user makes it. Every page
 * inflates the same layout. instantiateItem points the shared view fields at the new page and
 * wires its listeners, then gender, weight or time hides the widgets that page does not need.
 * Weight is always stored in kilograms and only shown in pounds when that unit is chosen. Next and
 * back taps are published through the pagePosition LiveData for an observer to turn into page
 * changes.
 */
package com.ralterix.drinkwaterreminder;

import android.app.TimePickerDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.viewpager.widget.PagerAdapter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class FirstRunPagerAdapter extends PagerAdapter {

    private Context context;
    /**
     * These are reciprocal conversion factors between stored kilograms and displayed pounds. For
     * example, 70 kg shows as 154 lbs, and 154 lbs saves back as 70 kg.
     */
    private double kgToLbs = 2.2046226218488;
    private double lbsToKg = 0.45359237;

    /**
     * These are the views of the most recently inflated page. Each instantiateItem call overwrites
     * them, so any method using these fields acts on that page only.
     */
    private TextView title, title2, wakeUp, sleep, dash;
    private ImageView male, female, next, back, back_icon, weight_icon, sleep_icon;
    private TextView next_button_text, maleText, femaleText;
    private NumberPicker nPicker, nPicker2;
    private ReminderStateData reminderStateData;
    private LinearLayout pickerView, timeView;
    /**
     * Read once at construction.
     */
    private boolean isMale;
    /**
     * Holds the position of a next tap, or its negation for a back tap.
     */
    private MutableLiveData<Integer> pagePosition;

    /**
     * Creates the ReminderStateData used for every read and write. The LiveData holds no value
     * until the first next or back tap.
     */
    public FirstRunPagerAdapter(Context context) {
        this.context = context;
        this.reminderStateData = new ReminderStateData(context);
        isMale = reminderStateData.isMale();
        pagePosition = new MutableLiveData<>();
    }

    public LiveData<Integer> getPosition(){
        return pagePosition;
    }

    @Override
    public int getCount() {
        // Fixed at three pages, matching cases 0 to 2 in instantiateItem.
        return 3;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) { return o == view; }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The view is inflated without a parent and is added to the container at the end of this
        // method.
        View view = inflater.inflate(R.layout.first_run_pager_item, null);

        title = view.findViewById(R.id.title_text);
        title2 = view.findViewById(R.id.title_text2);
        male = view.findViewById(R.id.male_button);
        female = view.findViewById(R.id.female_button);
        nPicker = view.findViewById(R.id.picker1);
        nPicker2 = view.findViewById(R.id.picker2);
        pickerView = view.findViewById(R.id.picker_view);
        timeView = view.findViewById(R.id.time_view);
        wakeUp = view.findViewById(R.id.wake_up);
        sleep = view.findViewById(R.id.sleep);
        dash = view.findViewById(R.id.dash);
        next = view.findViewById(R.id.next);
        back = view.findViewById(R.id.back);
        next_button_text = view.findViewById(R.id.next_button_text);
        back_icon = view.findViewById(R.id.back_icon);
        maleText = view.findViewById(R.id.male_text);
        femaleText = view.findViewById(R.id.female_text);
        weight_icon = view.findViewById(R.id.weight_icon);
        sleep_icon = view.findViewById(R.id.sleep_icon);

        // Local copies of this page's gender buttons and time labels. The click listeners use
        // them, so they keep acting on their own page after the fields move to another page.
        ImageView m = view.findViewById(R.id.male_button);
        ImageView f = view.findViewById(R.id.female_button);
        TextView w = wakeUp, s = sleep;


        // Each listener captures its own final position, so a tap always reports the page it came
        // from.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Publishes the current page index, and the observer decides what comes next. On
                // page 2 this button is labeled apply.
                pagePosition.setValue(position);
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value is negated so observers can tell back from next. Back is hidden on
                // page 0, so back only yields -1 or -2, and a value of 0 always means next on the
                // first page.
                pagePosition.setValue(-position);

            }
        });

        // Fills this page's time labels from the stored values before any listener can change
        // them.
        setTime(wakeUp, sleep);

        wakeUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens at the stored wake-up time in 24-hour mode. The chosen time is
                // saved first, and then both labels are rewritten from storage.
                int h  = reminderStateData.getWakeUpHours();
                int m = reminderStateData.getWakeUpMinutes();

                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        reminderStateData.setWakeUpTIme(selectedHour, selectedMinute);
                        setTime(w, s);
                    }
                }, h, m, true);//Yes 24 hour time

                mTimePicker.setTitle("Select Time");
                mTimePicker.show();
            }
        });

        sleep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as wake-up, but for the stored sleep time.
                int h  = reminderStateData.getSleepHours();
                int m = reminderStateData.getSleepMinutes();

                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        reminderStateData.setSleepTIme(selectedHour, selectedMinute);
                        setTime(w, s);
                    }
                }, h, m, true);//Yes 24 hour time

                mTimePicker.setTitle("Select Time");
                mTimePicker.show();
            }
        });


        // Icons follow the stored choice, so taps made on earlier pages show too.
        setGenderButtons();
        // Configures this page's pickers even on pages that hide them, loading the stored weight
        // and unit each time.
        setWeight(view);

        male.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the icons right away and saves the choice, so pages built later by
                // setGenderButtons show it.
                m.setImageResource(R.drawable.male_icon);
                f.setImageResource(R.drawable.deselect_gender_icon);
                reminderStateData.setIsMale(true);
            }
        });

        female.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                f.setImageResource(R.drawable.female_icon);
                m.setImageResource(R.drawable.deselect_gender_icon);
                reminderStateData.setIsMale(false);
            }
        });


        // Must come after the field assignments above, because these methods toggle visibility
        // through the shared fields.
        switch (position){
            case 0:
                gender();
                break;
            case 1:
                weight();
                break;
            case 2:
                time();
                break;
        }

        // Adding the view here pairs with destroyItem, which removes the same view.
        container.addView(view);

        return view;
    }

    /**
     * Zero-pads hours and minutes to two digits from storage; for example, wake 7:5 and sleep 23:0
     * become "07:05" and "23:00".
     */
    private void setTime(TextView wakeUp, TextView sleep){
        int h  = reminderStateData.getWakeUpHours();
        int m = reminderStateData.getWakeUpMinutes();
        int h1  = reminderStateData.getSleepHours();
        int m1 = reminderStateData.getSleepMinutes();

        String m_ = m < 10 ? "0"+m:""+m;
        String h_ = h < 10 ? "0"+h:""+h;

        String h1_ = h1 < 10 ? "0"+h1:""+h1;
        String m1_ = m1 < 10 ? "0"+m1:""+m1;


        wakeUp.setText(h_+":"+m_);
        sleep.setText(h1_+":"+m1_);
    }

    /**
     * The weight picker np shows kilograms from 0 to 150 or pounds from 0 to 330, depending on the
     * stored unit, while storage stays in kilograms. np2 chooses the unit.
     */
    private void setWeight(View view){

        final NumberPicker np = view.findViewById(R.id.picker1);
        final NumberPicker np2 = view.findViewById(R.id.picker2);
        np.setMinValue(0);
        if(reminderStateData.isMeasurementSystemEU()) {
            np.setMaxValue(150);
            np.setValue(reminderStateData.getWeight());
        }else {
            np.setMaxValue(330);
            // Kilograms are converted to pounds, rounded to nearest: 70 kg gives 154.32, plus 0.5
            // is 154.82, which casts to 154.
            np.setValue((int) (((reminderStateData.getWeight() * kgToLbs) + 0.5)));
        }

        NumberPicker.Formatter weightFormatter = new NumberPicker.Formatter() {
            @Override
            public String format(int n) {
                return "" + n * 1;
            }
        };

        np.setWrapSelectorWheel(false);
        np.setFormatter(weightFormatter);

        // Calls NumberPicker's non-public changeValueByOne(true) by reflection. Any reflection
        // failure is only printed, so setup carries on without it.
        try {
            final Method method = np.getClass().getDeclaredMethod("changeValueByOne", boolean.class);
            method.setAccessible(true);
            method.invoke(np, true);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        // The unit flag is read on each change, so once np2 switches units the next value is
        // converted the right way. Pounds become whole kilograms: 154 lbs gives 69.85, plus 0.5,
        // which casts to 70.
        np.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                if (reminderStateData.isMeasurementSystemEU()){
                    reminderStateData.setWeight(newVal);
                }else {
                    reminderStateData.setWeight((int)(((newVal * lbsToKg) + 0.5)));
                }
            }
        });

        np2.setMinValue(0);
        np2.setMaxValue(1);
        // Index 0 shows kg and index 1 shows lbs, and the stored unit selects the starting index.
        np2.setDisplayedValues( new String[] { "kg", "lbs" } );
        np2.setValue(reminderStateData.isMeasurementSystemEU() ? 0 : 1);

        NumberPicker.Formatter unitFormatter = new NumberPicker.Formatter() {
            @Override
            public String format(int n) {
                return "" + n * 1;
            }
        };

        np2.setWrapSelectorWheel(false);
        np2.setFormatter(unitFormatter);

        try {
            final Method method = np2.getClass().getDeclaredMethod("changeValueByOne", boolean.class);
            method.setAccessible(true);
            method.invoke(np2, true);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        np2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                // Switching units re-reads the stored kilograms rather than converting np's
                // current value, so toggling units without moving np keeps the same weight. The
                // range is changed before setValue so that the converted value fits.
                if (newVal == 1){
                    np.setMinValue(0);
                    np.setMaxValue(330);
                    np.setValue((int) (((reminderStateData.getWeight() * kgToLbs) + 0.5)));
                    reminderStateData.setIsMeasurementSystemEU(false);

                }else {
                    np.setMinValue(0);
                    np.setMaxValue(150);
                    np.setValue(reminderStateData.getWeight());

                    reminderStateData.setIsMeasurementSystemEU(true);
                }

            }
        });



    }


    /**
     * Reads the stored gender each time, so a choice tapped on page 0 shows on pages built later.
     * It paints the icons of the most recently inflated page.
     */
    private void setGenderButtons(){
        if (!reminderStateData.isMale()){
            female.setImageResource(R.drawable.female_icon);
            male.setImageResource(R.drawable.deselect_gender_icon);
        }else {
            male.setImageResource(R.drawable.male_icon);
            female.setImageResource(R.drawable.deselect_gender_icon);

        }
    }


    private int getImageAt(int position, TextView textView){
        switch (position){
            case 1:
                textView.setText(context.getResources().getString(R.string.no_ads_at_all));
                return R.drawable.ic_ads;
            case 2:
                textView.setText(context.getResources().getString(R.string.pro_widgets));
                return R.drawable.ic_lifetime_updates;
            case 3:
                textView.setText(context.getResources().getString(R.string.lifetime_updates));
                return R.drawable.ic_lifetime_updates;
        }
        return R.drawable.ic_pro_cup;
    }

    /**
     * Gender page: only the gender buttons, their labels and next are visible. Back is hidden
     * because there is no earlier page.
     */
    private void gender(){
        title.setText(context.getResources().getString(R.string.init_gend1));
        title2.setText(context.getResources().getString(R.string.init_gend2));
        male.setVisibility(View.VISIBLE);
        female.setVisibility(View.VISIBLE);
        maleText.setVisibility(View.VISIBLE);
        femaleText.setVisibility(View.VISIBLE);
        nPicker.setVisibility(View.GONE);
        nPicker2.setVisibility(View.GONE);
        pickerView.setVisibility(View.GONE);
        weight_icon.setVisibility(View.GONE);
        wakeUp.setVisibility(View.GONE);
        sleep.setVisibility(View.GONE);
        dash.setVisibility(View.GONE);
        timeView.setVisibility(View.GONE);
        sleep_icon.setVisibility(View.GONE);
        back.setVisibility(View.GONE);
        back_icon.setVisibility(View.GONE);
        next.setVisibility(View.VISIBLE);
        next_button_text.setText(context.getResources().getString(R.string.next));
    }

    /**
     * Weight page: shows both pickers and the weight icon, with next and back.
     */
    private void weight(){
        title.setText(context.getResources().getString(R.string.init_weight1));
        title2.setText(context.getResources().getString(R.string.init_weight2));
        male.setVisibility(View.GONE);
        female.setVisibility(View.GONE);
        maleText.setVisibility(View.GONE);
        femaleText.setVisibility(View.GONE);
        nPicker.setVisibility(View.VISIBLE);
        nPicker2.setVisibility(View.VISIBLE);
        pickerView.setVisibility(View.VISIBLE);
        weight_icon.setVisibility(View.VISIBLE);
        wakeUp.setVisibility(View.GONE);
        sleep.setVisibility(View.GONE);
        dash.setVisibility(View.GONE);
        timeView.setVisibility(View.GONE);
        sleep_icon.setVisibility(View.GONE);
        next.setVisibility(View.VISIBLE);
        next_button_text.setText(context.getResources().getString(R.string.next));
        back.setVisibility(View.VISIBLE);
        back_icon.setVisibility(View.VISIBLE);
    }

    /**
     * Time page: shows the wake-up and sleep labels and the sleep icon, and the next button text
     * becomes apply.
     */
    private void time(){
        title.setText(context.getResources().getString(R.string.init_time1));
        title2.setText(context.getResources().getString(R.string.init_time2));
        male.setVisibility(View.GONE);
        female.setVisibility(View.GONE);
        maleText.setVisibility(View.GONE);
        femaleText.setVisibility(View.GONE);
        nPicker.setVisibility(View.GONE);
        nPicker2.setVisibility(View.GONE);
        pickerView.setVisibility(View.GONE);
        weight_icon.setVisibility(View.GONE);
        wakeUp.setVisibility(View.VISIBLE);
        sleep.setVisibility(View.VISIBLE);
        dash.setVisibility(View.VISIBLE);
        timeView.setVisibility(View.VISIBLE);
        sleep_icon.setVisibility(View.VISIBLE);
        next.setVisibility(View.VISIBLE);
        next_button_text.setText(context.getResources().getString(R.string.apply));
        back.setVisibility(View.VISIBLE);
        back_icon.setVisibility(View.VISIBLE);
    }


    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the view added in instantiateItem, which is also the key returned for this
        // position.
        container.removeView((View)object);
    }
}
