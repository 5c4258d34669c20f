/*
 * Shows the settings screen: it reads stored preferences through a ReminderStateData, writes them
 * into the subtitle TextViews, and gives each settings row a click listener that opens a dialog.
 * Each dialog writes the chosen value back through ReminderStateData and, for gender, units,
 * weight and theme, refreshes the matching subtitle. Weight is stored in kilograms and the daily
 * goal in millilitres. When the US flag is set, both are converted to pounds or fluid ounces for
 * display and converted back before saving. The host activity must implement
 * LockNavigationDrawerInterface; it is captured in onAttach, the drawer is locked when the view is
 * created and unlocked when the view is destroyed.
 */
package com.ralterix.drinkwaterreminder.ui.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.ralterix.drinkwaterreminder.LockNavigationDrawerInterface;
import com.ralterix.drinkwaterreminder.R;
import com.ralterix.drinkwaterreminder.ReminderStateData;

public class SettingsFragment extends Fragment {

    private SettingsViewModel settingsViewModel;
    private LockNavigationDrawerInterface navigationDrawer;
    /**
     * Created anew in initializeFragment each time the view is built; every listener reads and
     * writes preferences through this instance.
     */
    private ReminderStateData reminderStateData;

    private LinearLayout measurement, gender, weight, dailyGoal, language, theme;
    private TextView measurementText, genderText, weightText, dailyGoalText, languageText, themeText;
    /**
     * Kept as fields so the Ok and Cancel listeners built inside a click handler can dismiss the
     * dialog that handler opened; each new click replaces the reference.
     */
    private Dialog weightDialog, dailyGoalDialog;
    /**
     * Unit factors: fluid ounces to millilitres and back, kilograms to pounds and back. Call sites
     * truncate the results with int casts, except the pounds-to-kilograms weight conversion, which
     * rounds to nearest.
     */
    private double flozToMl = 29.5735296, mlToFl = 0.0338140227018, kgToLbs = 2.2046226218488, lbsToKg = 0.45359237;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Required for onCreateOptionsMenu below to be called, which hides three action items
        // while this screen is shown.
        setHasOptionsMenu(true);
        // Scoped to this fragment, so the same view model instance survives configuration changes
        // of this fragment.
        settingsViewModel = ViewModelProviders.of(this).get(SettingsViewModel.class);
        View root = inflater.inflate(R.layout.fragment_settings, container, false);
        settingsViewModel.getText().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
            }
        });

        // Must run before anything touches reminderStateData or the subtitle views, since it
        // creates and looks them up.
        initializeFragment(root);

        // navigationDrawer is set in onAttach, which the framework calls before onCreateView, so
        // it is non-null here.
        navigationDrawer.lockDrawer();
        return root;
    }
    /**
     * Writes the stored kilogram weight to the weight subtitle, converting to pounds in US mode
     * with truncation: 70 kg gives 70 * 2.2046226 = 154.32, shown as 154 lbs. Called at startup
     * and after the unit system changes.
     */
    private void setWeightSubtitle () {
        int nWeight = reminderStateData.getWeight();
        String wTxt;
        int wLbs = (int) (nWeight * kgToLbs);

        if (reminderStateData.isMeasurementSystemEU()) {
            wTxt = nWeight + " kg";
        } else {
            wTxt = wLbs + " lbs";
        }

        weightText.setText(wTxt);
    }
    /**
     * Finds every row and its subtitle in the inflated layout, fills the subtitles from stored
     * state, then registers one click listener per row. The listeners run later on the UI thread
     * and rely on the fields assigned here.
     */
    private void initializeFragment(View root) {

        reminderStateData = new ReminderStateData(getContext());

        measurement = root.findViewById(R.id.measurement_item);
        gender = root.findViewById(R.id.gender_item);
        weight = root.findViewById(R.id.weight_item);
        dailyGoal = root.findViewById(R.id.daily_goal_item);
        language = root.findViewById(R.id.language_item);
        theme = root.findViewById(R.id.theme_item);

        measurementText = root.findViewById(R.id.measurement_text);
        genderText = root.findViewById(R.id.gender_text);
        weightText = root.findViewById(R.id.weight_text);
        dailyGoalText = root.findViewById(R.id.daily_goal_text);
        languageText = root.findViewById(R.id.language_text);
        themeText = root.findViewById(R.id.theme_text);

        String gnder;

        if (reminderStateData.isMale())  gnder = getResources().getString(R.string.male);
        else gnder = getResources().getString(R.string.female);

        genderText.setText(gnder);

        String msTxt;
        if (reminderStateData.isMeasurementSystemEU()) {
            msTxt = getResources().getString(R.string.metric_system) + " (ml, kg)";
        }
        else {
            msTxt = "Us system (fl.oz, lbs)";
        }
        measurementText.setText(msTxt);

        // The same labels the theme dialog shows, by the stored index 0..2.
        themeText.setText(new String[]{"Light", "Dark", "System"}[reminderStateData.getTheme()]);

        // Depends on weightText, so it must come after the findViewById calls above.
        setWeightSubtitle();

        gender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(getResources().getString(R.string.gender));

                String options[] = {getResources().getString(R.string.male), getResources().getString(R.string.female)};
                // Pre-selects row 0 for male or row 1 for female; the index order must match the
                // options array.
                int check = 0;
                if (!reminderStateData.isMale()) check = 1;
                builder.setSingleChoiceItems(options, check, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.i("radio button !!!", "onClick: " + which);
                        // Index 0 means male and any other index means female, matching the
                        // options order.
                        boolean isMale = 0 == which;
                        reminderStateData.setIsMale(isMale);
                        String gender;
                        if (0 == which) gender = getResources().getString(R.string.male);
                        else gender = getResources().getString(R.string.female);
                        genderText.setText(gender);
                        // Tapping a choice applies it at once, so no confirm button is needed;
                        // Cancel's null listener simply closes the dialog.
                        dialog.dismiss();
                    }
                });

                builder.setNegativeButton(getResources().getString(R.string.cancel), null);
                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        measurement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(getResources().getString(R.string.metric_system));

                String options[] = {"ml, kg","fl.oz lbs"};
                int check = 0;
                // Row 0 is metric and row 1 is US, mirroring the stored flag.
                if (!reminderStateData.isMeasurementSystemEU()) check = 1;
                builder.setSingleChoiceItems(options, check, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.i("radio button !!!", "onClick: " + which);
                        boolean isMetric = 0 == which;
                        reminderStateData.setIsMeasurementSystemEU(isMetric);
                        String msTxt;
                        if (0 == which) msTxt = getResources().getString(R.string.metric_system) + " (ml, kg)";
                        else msTxt = "Us system (fl.oz, lbs)";
                        measurementText.setText(msTxt);
                        // The weight subtitle depends on the unit, so it is re-rendered here; the
                        // stored kilogram value itself is unchanged.
                        setWeightSubtitle();
                        dialog.dismiss();
                    }
                });

                builder.setNegativeButton(getResources().getString(R.string.cancel), null);
                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        weight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weightDialog = new Dialog(getActivity());
                weightDialog.setContentView(R.layout.weight_input_dialog_layout);
                final EditText input;
                final TextView Ok, Cancel, mUnit, invalidEntry;

                // Width is 90% of the display width in pixels, e.g. 1080 px gives 972; height
                // wraps the content.
                int width = Resources.getSystem().getDisplayMetrics().widthPixels;
                weightDialog.getWindow().setLayout((int)( width* 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);

                Ok = weightDialog.findViewById(R.id.Ok);
                Cancel = weightDialog.findViewById(R.id.Cacel);
                mUnit = weightDialog.findViewById(R.id.metric_system);
                input = weightDialog.findViewById(R.id.input);
                invalidEntry = weightDialog.findViewById(R.id.invalid_input);

                int nWeight;
                if (reminderStateData.isMeasurementSystemEU()){
                 nWeight = reminderStateData.getWeight();
                 mUnit.setText("kg");
                }
                else {
                    // Pre-fills the input in pounds, truncated: a stored 70 kg appears as 154.
                    nWeight = (int) (reminderStateData.getWeight() * kgToLbs);
                    mUnit.setText("lbs");
                }
                input.setText(Integer.toString(nWeight));

                Ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int nValue;
                        try {
                            nValue = Integer.parseInt(input.getText().toString());
                        } catch (NumberFormatException e) {
                            // unparsable input is treated as out of range
                            nValue = Integer.MAX_VALUE;
                        }
                        boolean isMeasurementEU = reminderStateData.isMeasurementSystemEU();

                        // Since && binds tighter than ||, the limit is 150 in kg mode or 330 in
                        // lbs mode. Only upper limits are checked, and unparsable text fails here
                        // through the Integer.MAX_VALUE fallback.
                        if (isMeasurementEU && nValue > 150 || !isMeasurementEU && nValue > 330) {

                            invalidEntry.setVisibility(View.VISIBLE);
                            // Shows the error label for 1.5 seconds and then hides it. The dialog
                            // stays open so the entry can be corrected, and the empty onTick makes
                            // the 1 s interval irrelevant.
                            new CountDownTimer(1500, 1000){
                                @Override
                                public void onTick(long millisUntilFinished) {

                                }

                                @Override
                                public void onFinish() {
                                    invalidEntry.setVisibility(View.GONE);
                                    this.cancel();
                                }
                            }.start();
                        }
                        else {
                            // Metric input is already in kilograms and is stored as entered.
                            if (isMeasurementEU) {
                                weightText.setText(Integer.toString(nValue) + " kg");
                                reminderStateData.setWeight(nValue);
                            }
                            else {
                                // Converts pounds to kilograms, rounding to nearest by adding 0.5
                                // before truncating: 154 lbs * 0.45359237 = 69.85, plus 0.5 is
                                // 70.35, stored as 70.
                                double dWeight = nValue;
                                dWeight *= lbsToKg;
                                dWeight += 0.5;
                                int kgWeight = (int) dWeight;

                                // Shows the typed pounds, while storage keeps rounded kilograms. A
                                // later setWeightSubtitle can therefore show a different number:
                                // 155 lbs stores 70 kg, which later displays as 154 lbs.
                                weightText.setText(Integer.toString(nValue) + " lbs");
                                reminderStateData.setWeight(kgWeight);

                            }
                            // Reached only for accepted input; rejected input keeps the dialog
                            // open.
                            weightDialog.dismiss();
                        }

                    }
                });

                Cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        weightDialog.dismiss();
                    }
                });

                weightDialog.show();



            }
        });

        theme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(getResources().getString(R.string.theme));

                String options[] = {getResources().getString(R.string.light), getResources().getString(R.string.dark), getResources().getString(R.string.system)};
                // The stored index 0..2 selects the row; it uses the same order as options and as
                // the switch below.
                int check = reminderStateData.getTheme();
                builder.setSingleChoiceItems(options, check, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        reminderStateData.setTheme(which);
                        String theme = "Light";
                        // Maps the index to an AppCompat night mode: 0 is light, 1 dark, 2 follows
                        // the system. Any other value falls back to light, and the label stays at
                        // its initial "Light".
                        switch (which) {
                            case 0: AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO); break;
                            case 1: {
                                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                                theme = "Dark";
                            }break;
                            case 2: {
                                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                                theme = "System";
                                }break;
                            default:AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                        }
                        themeText.setText(theme);
                        // Recreates the host activity so the new night mode takes effect; this
                        // also destroys this fragment's view, which unlocks the drawer in
                        // onDestroyView.
                        getActivity().recreate();
                        dialog.dismiss();
                    }
                });

                builder.setNegativeButton(getResources().getString(R.string.cancel), null);
                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        dailyGoal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dailyGoalDialog = new Dialog(getActivity());
                dailyGoalDialog.setContentView(R.layout.daily_goal_manual_dialog_layout);
                final EditText input;
                final TextView Ok, Cancel, mUnit, invalidEntry, DailyGoalTitle;

                int width = Resources.getSystem().getDisplayMetrics().widthPixels;
                dailyGoalDialog.getWindow().setLayout((int)( width* 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);

                Ok = dailyGoalDialog.findViewById(R.id.Ok);
                Cancel = dailyGoalDialog.findViewById(R.id.Cacel);
                DailyGoalTitle = dailyGoalDialog.findViewById(R.id.title);
                mUnit = dailyGoalDialog.findViewById(R.id.metric_system);
                input = dailyGoalDialog.findViewById(R.id.input);
                invalidEntry = dailyGoalDialog.findViewById(R.id.invalid_input);

                int dailyGoal;
                String unit;
                if (reminderStateData.isMeasurementSystemEU()){
                    dailyGoal = reminderStateData.getDailyGoal();
                    unit = dailyGoal + " ml.";
                    mUnit.setText("ml");
                }
                else {
                    // US mode shows the stored millilitres as truncated fluid ounces: 2000 ml *
                    // 0.033814 = 67.63, shown as 67.
                    dailyGoal = (int) (reminderStateData.getDailyGoal() * mlToFl);
                    unit = dailyGoal + " fl.oz.";
                    mUnit.setText("fl.oz");
                }

                input.setText(Integer.toString(dailyGoal));
                String goalText = getResources().getString(R.string.daily_goal_sett1);
                // The title repeats the current goal with its unit, e.g. "... 2000 ml." in metric
                // mode.
                DailyGoalTitle.setText(goalText + " " +unit);

                Ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int nValue;
                        try {
                            nValue = Integer.parseInt(input.getText().toString());
                        } catch (NumberFormatException e) {
                            // unparsable input is treated as out of range
                            nValue = Integer.MAX_VALUE;
                        }
                        boolean isMeasurementEU = reminderStateData.isMeasurementSystemEU();

                        // Limits are 5000 ml or 170 fl.oz; as with weight, unparsable text fails
                        // through the Integer.MAX_VALUE fallback.
                        if (isMeasurementEU && nValue > 5000 || !isMeasurementEU && nValue > 170) {

                            invalidEntry.setVisibility(View.VISIBLE);
                            new CountDownTimer(1500, 1000){
                                @Override
                                public void onTick(long millisUntilFinished) {

                                }

                                @Override
                                public void onFinish() {
                                    invalidEntry.setVisibility(View.GONE);
                                    this.cancel();
                                }
                            }.start();
                        }
                        else {
                            // The goal is flagged as set by hand before the value is stored.
                            reminderStateData.setManualyGoal(true);
                            if (isMeasurementEU) reminderStateData.setDailyGoal(nValue);
                            else {
                                // The compound assignment casts back to int, truncating: 67 fl.oz
                                // * 29.5735 = 1981.43, stored as 1981 ml.
                                nValue *= flozToMl;
                                reminderStateData.setDailyGoal(nValue);
                            }
                            dailyGoalDialog.dismiss();
                        }

                    }
                });

                Cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dailyGoalDialog.dismiss();
                    }
                });

                dailyGoalDialog.show();
            }
        });

        language.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(getResources().getString(R.string.language));

                // There is a single option; choosing it only closes the dialog, and nothing is
                // stored.
                String options[] = {"English"};
                int check = 0;
                builder.setSingleChoiceItems(options, check, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });

                builder.setNegativeButton(getResources().getString(R.string.cancel), null);
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
    }

    /**
     * Captures the host as the drawer controller. A host that lacks LockNavigationDrawerInterface
     * fails here with a message naming the activity, instead of later at lockDrawer.
     */
    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);

        try {
            navigationDrawer = (LockNavigationDrawerInterface) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement LockNavigationDrawerInterface");
        }
    }

    /**
     * Pairs with the lockDrawer call in onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // allow the drawer to be opened again when leaving this fragment
        navigationDrawer.unlockDrawer();
    }


    /**
     * Hides the alarm, date and premium actions on this screen. findItem returns null for a
     * missing id, so these items must exist in the menu the host inflates.
     */
    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.findItem(R.id.action_alarm).setVisible(false);
        menu.findItem(R.id.action_date).setVisible(false);
        menu.findItem(R.id.action_premium).setVisible(false);
    }
}
