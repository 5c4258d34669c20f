/*
 * Settings screen for water reminders: it shows the values stored in ReminderStateData in switches
 * and rows, and writes changes back as the user makes or confirms them. Turning reminders on or
 * off, or changing the interval or the wake-up and sleep window, reschedules a single
 * AlarmNotificationReceiver alarm, whose time comes from setNewAlarm and nextDayAlarmTime. Dialogs
 * are built on each tap and preview vibration patterns and sounds before saving. The enable switch
 * also swaps the alarm icon on three home-screen widget types. The hosting activity must implement
 * LockNavigationDrawerInterface: the drawer is locked while this view exists and is unlocked, with
 * ad calls, when the view is destroyed.
 */
package com.ralterix.drinkwaterreminder.ui.reminder;

import static android.app.PendingIntent.FLAG_IMMUTABLE;
import static android.content.Context.ALARM_SERVICE;
import static android.content.Context.VIBRATOR_SERVICE;
import static android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS;
import static android.provider.Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS;
import static android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS;
import static android.provider.Settings.ACTION_SETTINGS;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RemoteViews;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.ralterix.drinkwaterreminder.AlarmNotificationReceiver;
import com.ralterix.drinkwaterreminder.LockNavigationDrawerInterface;
import com.ralterix.drinkwaterreminder.MainViewModel;
import com.ralterix.drinkwaterreminder.R;
import com.ralterix.drinkwaterreminder.ReminderStateData;
import com.ralterix.drinkwaterreminder.ui.LinearWidget4x1;
import com.ralterix.drinkwaterreminder.ui.RectWidget3x2;
import com.ralterix.drinkwaterreminder.ui.RoundWidget2x2;
import com.flurry.android.FlurryAgent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * The view fields below are looked up once in initializeFragment, so every handler in this class
 * assumes onCreateView has already run.
 */
public class ReminderFragment extends Fragment{
    private ReminderViewModel reminderViewModel;
    /**
     * Kept in a field so the Ok and Cancel listeners, which are created before the dialog is
     * shown, can dismiss it; each tap on the interval row replaces this reference with a new
     * Dialog.
     */
    private Dialog intervalDialog;
    /**
     * Same pattern as intervalDialog: it is rebuilt on every tap of the wake-up row and dismissed
     * by its own Ok and Cancel listeners.
     */
    private Dialog wakeUpDialog;
    private TextView nextReminderValue;
    /**
     * Held so onDestroyView can remove the observer. The observer is registered with the activity
     * as lifecycle owner, so it would otherwise stay active after this view is gone.
     */
    private LiveData<Integer> nextReminderTime;
    private TextView wakeUpAndSleepTimeValue;
    private TextView intervalValue;
    /**
     * Set in onAttach from the hosting activity and used to lock and unlock the drawer and to show
     * or hide ads.
     */
    private LockNavigationDrawerInterface navigationDrawer;
    private TextView ringtoneValue;
    private TextView vibrationTypeValue;
    private TextView vibrate;
    private TextView sound;
    private TextView nextReminderTitle;
    private TextView wakeUpAndSleepTimeTitle;
    private TextView intervalTitle;
    private TextView ringtoneTitle;
    private TextView vibrationTypeTitle;
    private TextView workInSleepModeTitle;
    private TextView protectedAppTitle;
    private TextView helpTitle;
    private Switch isEnableReminderSwitch;
    private Switch vibrateSwitch;
    private Switch soundSwitch;
    private Switch workInSleepModeSwitch;
    private Switch switch_permanent_notification;
    private LinearLayout wakeUpAndSleepTimeView;
    private LinearLayout nextReminderView;
    private LinearLayout intervalView;
    private LinearLayout appNotificationView;
    private LinearLayout turnOfPowerView;
    private TextView appNotificationSubtitle;
    private TextView turnOfPowerSubtitle;
    private LinearLayout vibrationTypeView;
    private LinearLayout ringtoneView;
    private LinearLayout workInSleepModeView;
    private TextView workInSleepModeValue;
    private TextView protectedAppValue;
    private TextView helpValue;
    /**
     * Created in initializeFragment; the listeners and dialogs read and write the persisted
     * reminder settings through this one instance.
     */
    private ReminderStateData reminderStateData;
    /**
     * Activity-scoped, so it is the same instance the hosting activity uses; only its isPro flag
     * is read here.
     */
    MainViewModel viewModel;



    /**
     * Builds and wires up the view. navigationDrawer is already set because onAttach runs before
     * onCreateView, and initializeFragment must run before anything reads the view fields.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without this call the fragment's onCreateOptionsMenu is not invoked, and the activity's
        // alarm, date and premium items would stay visible.
        setHasOptionsMenu(true);
        reminderViewModel =
                ViewModelProviders.of(this).get(ReminderViewModel.class);
        View root = inflater.inflate(R.layout.fragment_reminder, container, false);

        // Scoped to the activity rather than to this fragment, so the MainViewModel shared with
        // the activity is returned.
        viewModel = ViewModelProviders.of(getActivity()).get(MainViewModel.class);
        initializeFragment(root);
        // Locks the drawer while this screen is shown; onDestroyView unlocks it.
        navigationDrawer.lockDrawer();

        // Records through the Flurry analytics SDK that this screen was opened.
        FlurryAgent.logEvent("fr_reminder");

        // Non-pro users get a banner; onDestroyView hides it again.
        if (!viewModel.isPro) {
          navigationDrawer.showBanner();
        }
        return root;
    }

    /**
     * Looks up the views, shows the stored settings and attaches the listeners. Order matters
     * here. The enable switch is set before its listener is attached, so restoring it does not
     * reschedule the alarm or touch the widgets. The sound, vibration, sleep-mode and notification
     * switches are set after their listeners, so those listeners run whenever a restored value
     * changes a switch's checked state.
     */
    private void initializeFragment(View root) {
        // A new ReminderStateData is created each time the view is built; the LiveData taken from
        // it is observed further down.
        reminderStateData = new ReminderStateData(getContext());

        isEnableReminderSwitch = root.findViewById(R.id.is_enable_reminder_switch_button);
        vibrateSwitch = root.findViewById(R.id.switch_vibrate);
        soundSwitch = root.findViewById(R.id.switch_sound);
        workInSleepModeSwitch = root.findViewById(R.id.switch_work_in_sleep_mode);
        switch_permanent_notification = root.findViewById(R.id.switch_permanent_notification);

        wakeUpAndSleepTimeTitle = root.findViewById(R.id.wake_up_and_sleep_time_title);
        wakeUpAndSleepTimeValue = root.findViewById(R.id.wake_up_and_sleep_time_value);

        intervalTitle = root.findViewById(R.id.interval_title);
        intervalValue = root.findViewById(R.id.interval_value);

        vibrate = root.findViewById(R.id.vibrate);

        vibrationTypeTitle = root.findViewById(R.id.vibration_type_title);
        vibrationTypeValue = root.findViewById(R.id.vibration_type_value);


        sound = root.findViewById(R.id.sound);

        ringtoneTitle = root.findViewById(R.id.ringtone_title);
        ringtoneValue = root.findViewById(R.id.ringtone_value);


        workInSleepModeTitle = root.findViewById(R.id.work_in_sleep_mode_tile);
        workInSleepModeValue = root.findViewById(R.id.work_in_sleep_mode_value);

        protectedAppTitle = root.findViewById(R.id.protected_app_title);
        protectedAppValue = root.findViewById(R.id.protected_app_value);


        helpTitle = root.findViewById(R.id.help_title);
        helpValue = root.findViewById(R.id.help_value);

        nextReminderTitle = root.findViewById(R.id.next_reminder_title);
        nextReminderValue = root.findViewById(R.id.next_reminder_value);


        wakeUpAndSleepTimeView = root.findViewById(R.id.wake_up_and_sleep_time_view);
        intervalView = root.findViewById(R.id.interval_view);
        nextReminderView = root.findViewById(R.id.next_reminder_view);


        vibrationTypeView = root.findViewById(R.id.vibration_type_view);
        ringtoneView = root.findViewById(R.id.ringtone_view);


        appNotificationSubtitle = root.findViewById(R.id.app_notification_subtitle);
        turnOfPowerSubtitle = root.findViewById(R.id.turn_of_power_subtitle);


        appNotificationView = root.findViewById(R.id.app_notification_view);
        turnOfPowerView = root.findViewById(R.id.turn_of_power_view);
        workInSleepModeView = root.findViewById(R.id.work_in_sleep_mode_view);


        setAdView();

        // The next-reminder row is shown only while reminders are on. setVisibility applies the
        // same rule, and the switch listener relies on it when the state flips.
        boolean isEnable = reminderStateData.isEnable();
        isEnableReminderSwitch.setChecked(isEnable);

        setVisibility(isEnable);

        if(isEnable) {
            nextReminderView.setVisibility(View.VISIBLE);
        } else {
            nextReminderView.setVisibility(View.GONE);
        }


        // Stored names are shown as they are; the dialogs map them back to list positions by exact
        // text.
        ringtoneValue.setText(reminderStateData.getSoundType());
        vibrationTypeValue.setText(reminderStateData.getVibrationType());


        // Reacts only to user changes, since setChecked above ran before this listener existed. It
        // saves the new state, greys or restores the rows, schedules or cancels the alarm, and
        // updates the bell icon on the widgets.
        isEnableReminderSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                reminderStateData.setIsEnable(b);
                setVisibility(b);



                setAlarm(b);



                // Each widget provider gets a fresh RemoteViews of its layout with only the alarm
                // image set. updateAppWidget with a ComponentName applies it to every placed
                // instance of that provider.
                AppWidgetManager widgetManager = AppWidgetManager.getInstance(getContext());

                RemoteViews rectView = new RemoteViews(getContext().getPackageName(), R.layout.rect_widget3x2);
                ComponentName rectWidget = new ComponentName(getContext(), RectWidget3x2.class);

                RemoteViews linearView = new RemoteViews(getContext().getPackageName(), R.layout.linear_widget4x1);
                ComponentName linearWidget = new ComponentName(getContext(), LinearWidget4x1.class);

                RemoteViews roundView = new RemoteViews(getContext().getPackageName(), R.layout.round_widget2x2);
                ComponentName roundWidget = new ComponentName(getContext(), RoundWidget2x2.class);



                // On shows the notifications icon and off shows the turned-off icon, the same on
                // all three widget types.
                if (b) {
                    rectView.setImageViewResource(R.id.rect_widget_alarm_image,R.drawable.ic_notifications);
                    linearView.setImageViewResource(R.id.linear_widget_alarm_image,R.drawable.ic_notifications);
                    roundView.setImageViewResource(R.id.round_widget_alarm_image,R.drawable.ic_notifications);
                } else {
                    rectView.setImageViewResource(R.id.rect_widget_alarm_image,R.drawable.ic_turn_notifications_off);
                    linearView.setImageViewResource(R.id.linear_widget_alarm_image,R.drawable.ic_turn_notifications_off);
                    roundView.setImageViewResource(R.id.round_widget_alarm_image,R.drawable.ic_turn_notifications_off);

                }



                widgetManager.updateAppWidget(rectWidget, rectView);
                widgetManager.updateAppWidget(linearWidget, linearView);
                widgetManager.updateAppWidget(roundWidget, roundView);

          }
        });

        // Saves the vibration flag and enables or greys the vibration-type row to match.
        // setResponsivness triggers this same listener when it restores a value that changes the
        // switch.
        vibrateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                vibrationTypeValue.setEnabled(b);
                vibrationTypeView.setEnabled(b);

                reminderStateData.setVibrationIsEnable(b);
                if(b) {
                    vibrationTypeTitle.setTextColor(getResources().getColor(R.color.black));
                } else{
                    vibrationTypeTitle.setTextColor(getResources().getColor(R.color.grey));
                }
            }
        });

        // Sound counterpart of the vibration listener: it saves the flag and enables or greys the
        // ringtone row and title.
        soundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                ringtoneValue.setEnabled(b);
                ringtoneView.setEnabled(b);
                reminderStateData.setSoundIsEnable(b);
                if(b) {
                    ringtoneTitle.setTextColor(getResources().getColor(R.color.black));
                } else{
                    ringtoneTitle.setTextColor(getResources().getColor(R.color.grey));
                }
            }
        });

        // isPressed is true only during a touch, so the programmatic setChecked calls in
        // initializeFragment and onActivityResult never open a settings screen. On Android 6 and
        // later, turning the switch on asks the system to exempt the app from battery
        // optimizations unless it already is. Turning it off opens the battery optimization list,
        // where the user removes the exemption by hand.
        workInSleepModeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (workInSleepModeSwitch.isPressed()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        PowerManager powerManager = (PowerManager)getContext().getSystemService(Context.POWER_SERVICE);
                        if(b) {
                            String packageName = getContext().getPackageName();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                Intent intent = new Intent();
                                if (!powerManager.isIgnoringBatteryOptimizations(packageName)) {
                                    intent.setAction(ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                                    intent.setData(Uri.parse("package:" + packageName));
                                    // With request code 1, onActivityResult re-reads the real
                                    // exemption state and sets the switch to it, whatever the user
                                    // chose in the system dialog.
                                    startActivityForResult(intent, 1);
                                }
                            }
                        } else {
                            startActivityForResult(new Intent(ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS), 1);
                        }
              }
            }
          }
        });

        // Stores the choice first. On Android 13 and later without POST_NOTIFICATIONS, it asks for
        // the permission with request code 101 and stores false until onRequestPermissionsResult
        // reports the answer.
        switch_permanent_notification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                reminderStateData.setNotificationEnable(b);
                if (b && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if(ContextCompat.checkSelfPermission(getContext(), Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 101);
                        // The switch still shows as checked while the permission prompt is open;
                        // only the stored value is reset here.
                        reminderStateData.setNotificationEnable(false);
                    }
                }
            }
        });

        // Each of these rows opens its own dialog, which is rebuilt on every tap from the
        // currently stored values.
        intervalView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setIntervalDialog();
            }
        });

        wakeUpAndSleepTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setWakeUpDialog();
            }
        });

        vibrationTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setVibrationType();

            }
        });

        ringtoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSoundType();
            }
        });

        // Opens the system app-details page for this package. Request code 0 gets no handling in
        // onActivityResult.
        appNotificationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String packageName = getContext().getPackageName();
                Intent i = new Intent( ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packageName));
                startActivityForResult(i, 0);
            }
        });

        // Opens the top-level system settings; request code 0 gets no handling in
        // onActivityResult.
        turnOfPowerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getContext().getPackageName();
                Intent intent = new Intent(ACTION_SETTINGS);
                startActivityForResult(intent, 0);
            }
        });
        // Filled once now; the observer below refreshes it whenever the stored next reminder time
        // changes.
        setNextReminderValue();

        // The interval is shown in whole minutes. For example, 1 hour and 30 minutes gives 90, and
        // the row reads every 90 minutes with the localized words.
        int totalMinutes = reminderStateData.getReminderIntervalHours() * 60 + reminderStateData.getReminderIntervalMinutes();
        intervalValue.setText(getResources().getString(R.string.every) + " " +  totalMinutes  + " " + getResources().getString(R.string.minutes));


        String wakeUpMinutes;
        String sleepMinutes;
        int wakeUpMins = reminderStateData.getWakeUpMinutes();
        int sleepMins = reminderStateData.getSleepMinutes();


        // Minutes are zero-padded to two digits but hours are not, so wake-up 7 h 5 min and sleep
        // 23 h 0 min show as 7:05 - 23:00.
        if (wakeUpMins < 10) {
            wakeUpMinutes = "0" + wakeUpMins;
        } else {
            wakeUpMinutes = "" + wakeUpMins;
        }

        if (sleepMins < 10) {
            sleepMinutes = "0" + sleepMins;
        } else {
            sleepMinutes = "" + sleepMins;
        }

        wakeUpAndSleepTimeValue.setText(reminderStateData.getWakeUpHours() + ":" + wakeUpMinutes + " - " + reminderStateData.getSleepHours() + ":" + sleepMinutes);



        // The delivered Integer is ignored, because setNextReminderValue reads hours and minutes
        // from reminderStateData. The activity is the lifecycle owner, so onDestroyView removes
        // the observer explicitly.
        nextReminderTime = reminderStateData.getNextReminderTime();
        nextReminderTime.observe(getActivity(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                setNextReminderValue();
            }
        });

        // Tapping the sleep-mode value text opens the same app-details page as the
        // app-notification row.
        workInSleepModeValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String packageName = getContext().getPackageName();
                Intent i = new Intent( ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packageName));
                startActivityForResult(i, 0);
            }
        });

        // isIgnoringBatteryOptimizations exists only from Android 6, so older versions hide the
        // whole sleep-mode row. Restoring the state here opens no settings, because the switch's
        // listener acts only while the switch is pressed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            PowerManager powerManager = (PowerManager)getContext().getSystemService(Context.POWER_SERVICE);
            boolean isIgnoring = powerManager.isIgnoringBatteryOptimizations(getContext().getPackageName());
            workInSleepModeSwitch.setChecked(isIgnoring);
        } else {
            workInSleepModeView.setVisibility(View.GONE);
        }

        // If this changes the switch's state, its listener runs. On Android 13 and later without
        // the permission, that shows the permission prompt as soon as the screen opens.
        switch_permanent_notification.setChecked(reminderStateData.isEnableNotification());



     // Runs last so that the sound and vibration switches and rows match the stored flags.
     setResponsivness();

    }


    /**
     * Handles only code 101, which comes from the notification switch, and treats an empty result
     * array as a denial. Both the switch and the stored flag are set. setChecked calls the switch
     * listener only when the state actually changes, and that listener would store the same value
     * again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 101 ) {
            Log.e("PermissionTest535", "onRequestPermissionsResult: " );

            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                switch_permanent_notification.setChecked(true);
                reminderStateData.setNotificationEnable(true);
            } else {
                switch_permanent_notification.setChecked(false);
                reminderStateData.setNotificationEnable(false);
            }
        }
    }

    /**
     * Handles only request code 1, from the sleep-mode switch. The switch is set to the system's
     * actual exemption state, so it reverts if the user declined. This setChecked does not reopen
     * settings because the listener checks isPressed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PowerManager powerManager = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
                boolean isIgnoringBatteryOption = powerManager.isIgnoringBatteryOptimizations(getContext().getPackageName());
                workInSleepModeSwitch.setChecked(isIgnoringBatteryOption);
            }
        }
    }

    /**
     * Restores the sound and vibration switches and the enabled state of their rows from storage.
     * Because this runs after the listeners are attached, a restored value that changes a switch
     * also triggers that switch's listener, which recolors its title.
     */
    private void setResponsivness() {

        boolean isEnableVibrate = reminderStateData.isEnableVibration();
        boolean isEnableSound = reminderStateData.isEnableSound();

        soundSwitch.setChecked(isEnableSound);
        vibrateSwitch.setChecked(isEnableVibrate);

        ringtoneView.setEnabled(isEnableSound);
        vibrationTypeView.setEnabled(isEnableVibrate);

    }


    /**
     * Formats the stored next reminder as HH:mm with both parts zero-padded; for example, hour 9
     * and minute 5 give 09:05.
     */
    private void setNextReminderValue() {

        String hourText;
        String minuteText;
        int hours = reminderStateData.getNextReminderHours();
        int minutes = reminderStateData.getNextReminderMinutes();


        if (minutes < 10) {
            minuteText = "0" + minutes;
        } else {
            minuteText = "" + minutes;
        }

        if (hours < 10) {
            hourText = "0" + hours;
        } else {
            hourText = "" + hours;
        }
        nextReminderValue.setText(hourText + ":" + minuteText);
    }

    /**
     * Routes the enable switch: true schedules the next alarm and false cancels the pending one.
     */
    private void setAlarm(boolean isEnable) {
        if (isEnable) {
            setAlarm();
        } else {
            cancelAlarm();
        }
    }

    /**
     * Builds a PendingIntent with the same receiver intent and request code 1 as setAlarm. The
     * system therefore matches it to the scheduled alarm, and cancel removes that alarm; the flags
     * take no part in the match.
     */
    private void cancelAlarm() {
        AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(ALARM_SERVICE);
        Intent alarmIntent = new Intent(getContext(), AlarmNotificationReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getContext(), 1, alarmIntent, FLAG_IMMUTABLE);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * Schedules one wake-up alarm for AlarmNotificationReceiver at the time returned by
     * setNewAlarm. The PendingIntent is the same each time, so a new schedule replaces any earlier
     * one. RTC_WAKEUP takes wall-clock milliseconds and wakes the device.
     */
    private void setAlarm() {
        AlarmManager alarmMgr = (AlarmManager) getActivity().getSystemService(ALARM_SERVICE);
        // setNewAlarm has a side effect: it writes the next reminder hour and minute, which the
        // observer then shows on screen.
        long finalTime = setNewAlarm().getTime();

        Intent alarmIntent = new Intent(getContext(), AlarmNotificationReceiver.class);
        PendingIntent alarmPending = PendingIntent.getBroadcast(getContext(), 1, alarmIntent, FLAG_IMMUTABLE);

        // Picks the most exact API available. From Android 6 the alarm may fire even in Doze, from
        // 4.4 it is exact, and older releases use plain set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, finalTime, alarmPending);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmMgr.setExact(AlarmManager.RTC_WAKEUP, finalTime, alarmPending);
        } else {
            alarmMgr.set(AlarmManager.RTC_WAKEUP, finalTime, alarmPending);
        }
    }


    /**
     * Shows a single-choice list of six patterns and vibrates each one as it is tapped. The chosen
     * label is saved only when OK is pressed; Cancel or dismissing leaves the stored value
     * unchanged.
     */
    private void setVibrationType() {
        AlertDialog.Builder builder;


        builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getResources().getString(R.string.vibration_type));

        // Each label's index fixes both its pattern in the switch below and the text that gets
        // stored, so reordering this array changes both.
        String[] items = {getResources().getString(R.string.one_short), getResources().getString(R.string.two_short), getResources().getString(R.string.three_short), getResources().getString(R.string.one_long), getResources().getString(R.string.two_long),getResources().getString(R.string.three_long)};
        // Maps the stored label to the row that starts selected; an unrecognized label selects row
        // 1.
        int selectItem = getVibrationSelectItem();

        Vibrator vibrator = (Vibrator) getActivity().getSystemService(VIBRATOR_SERVICE);
        // A one-element array, so the anonymous listeners can update the pending choice. It starts
        // as the stored type, so OK without a tap saves that type unchanged.
        final String[] vibrationType = {reminderStateData.getVibrationType()};

        builder.setSingleChoiceItems(items, selectItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                Log.i("radio button !!!", "onClick: " + which);
                long[] mVibratePattern;

                // Patterns alternate off and on durations in milliseconds, starting with a delay
                // of 0. {0, 500, 500} is one 500 ms pulse followed by 500 ms off, and each extra
                // pair adds one more pulse. The long patterns use 1000 ms.
                switch (which) {
                    case 0:
                        mVibratePattern = new long[]{0, 500, 500};
                        vibrationType[0] = items[0];
                        break;
                    case 1:
                        mVibratePattern = new long[]{0, 500, 500, 500, 500};
                        vibrationType[0] = items[1];
                        break;
                    case 2:
                        mVibratePattern = new long[]{0, 500, 500, 500, 500, 500, 500};
                        vibrationType[0] = items[2];
                        break;
                    case 3:
                        mVibratePattern = new long[]{0, 1000, 1000};
                        vibrationType[0] = items[3];
                        break;
                    case 4:
                        mVibratePattern = new long[]{0, 1000, 1000, 1000, 1000};
                        vibrationType[0] = items[4];
                        break;
                    case 5:
                        mVibratePattern = new long[]{0, 1000, 1000, 1000, 1000, 1000, 1000};
                        vibrationType[0] = items[5];
                        break;
                    default:
                        mVibratePattern = new long[]{0, 500, 500, 500, 500};
                        vibrationType[0] = items[0];
                        break;
                }

                // A repeat index of -1 plays the pattern once. The waveform API takes over from
                // the long[] overload from Android 8.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(VibrationEffect.createWaveform(mVibratePattern, -1));
                } else {
                    //deprecated in API 26
                    vibrator.vibrate(mVibratePattern, -1);
                }

            }
        });
        // Cancel has no handler, so the pending choice is simply dropped.
        builder.setNegativeButton(getResources().getString(R.string.cancel), null);
        // Saves the pending label and shows it in the row.
        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                reminderStateData.setVibrationType(vibrationType[0]);
                vibrationTypeValue.setText(vibrationType[0]);
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Offers three bundled sounds and the system notification sound, plays a preview on each tap,
     * and stores the chosen name only on OK.
     */
    private void setSoundType() {
        AlertDialog.Builder builder;


        builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getResources().getString(R.string.ringtone));

        // These English names are both shown and stored, and getSoundSelectItem matches exactly
        // these strings.
        String[] items = {"Drop", "Pouring", "Bubbles", "System"};
        int selectItem = getSoundSelectItem();

        // Kept in a one-element array so that a tap can swap in a new player. This first player is
        // never started; it exists so the tap handler always has a player to stop and release.
        final MediaPlayer[] mediaPlayers = {MediaPlayer.create(getContext(), R.raw.water_sound_2)};
        // The default notification sound, used for the System choice; one Ringtone is reused for
        // every preview.
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone ringtone = RingtoneManager.getRingtone(getContext(), uri);
        final String[] soundType = {reminderStateData.getSoundType()};

        builder.setSingleChoiceItems(items, selectItem, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int selectItem)
            {

                Log.i("radio button !!!", "onClick: " + selectItem);

                // Stops whatever is playing before the new preview starts, so previews never
                // overlap.
                if (mediaPlayers[0].isPlaying()) {
                    mediaPlayers[0].stop();
                }

                if(ringtone.isPlaying()) {
                    ringtone.stop();
                }

                // Cases 0 to 2 release the old player before creating one for the new clip, so at
                // most one MediaPlayer is held. The System choice keeps the current player and
                // plays the ringtone.
                switch (selectItem) {
                    case 0 :
                        mediaPlayers[0].release();
                        mediaPlayers[0] = MediaPlayer.create(getContext(), R.raw.water_drop_sound);
                        mediaPlayers[0].start();
                        soundType[0] = "Drop";
                        break;
                    case 1:
                        mediaPlayers[0].release();
                        mediaPlayers[0] = MediaPlayer.create(getContext(), R.raw.water_sound_2);
                        mediaPlayers[0].start();
                        soundType[0] = "Pouring";

                        break;
                    case 2:
                        mediaPlayers[0].release();
                        mediaPlayers[0] = MediaPlayer.create(getContext(), R.raw.booble_sound);
                        mediaPlayers[0].start();
                        soundType[0] = "Bubbles";

                        break;
                    case 3:
                        ringtone.play();
                        soundType[0] = "System";

                        break;
                    default:
                        ringtone.play();
                        soundType[0] = "System";
                        break;
                }

            }
        });
        // Cancel only closes the dialog; the dismiss listener below still releases the player.
        builder.setNegativeButton(getResources().getString(R.string.cancel), null);
        // However the dialog closes, the preview stops and the last player is released.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mediaPlayers[0].release();
                ringtone.stop();
            }
        });
        // Stores and shows the pending name; the dismiss listener then releases the player.
        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                reminderStateData.setSoundType(soundType[0]);
                ringtoneValue.setText(soundType[0]);
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Inverse of the list order in setVibrationType, matched on the English labels; any other text
     * returns 1.
     */
    private int getVibrationSelectItem() {

        String vibrationType = reminderStateData.getVibrationType();

        switch (vibrationType) {
            case "One short" : return 0;
            case "Two short" : return 1;
            case "Three short" : return 2;
            case "One long" : return 3;
            case "Two long" : return 4;
            case "Three long" : return 5;
            default: return 1;
        }
    }


    /**
     * Inverse of the items order in setSoundType; any unknown name falls back to 3, the System
     * sound.
     */
    private int getSoundSelectItem() {
        String ringtoneType = reminderStateData.getSoundType();

        switch (ringtoneType) {
            case "Drop" : return 0;
            case "Pouring" : return 1;
            case "Bubbles" : return 2;
            case "System" : return 3;
            default: return 3;
        }
    }




    /**
     * Custom dialog for the reminder interval. The hours picker runs from 0 to 5, and the
     * tens-of-minutes picker from 1 to 5, shown as 10 to 50. With 0 hours the minutes minimum
     * rises to 2, so the shortest interval is 20 minutes; with any hour it is 10. OK stores hours
     * and minutes, reschedules the alarm and updates the row text.
     */
    private void setIntervalDialog(){

        intervalDialog = new Dialog(getActivity());
        intervalDialog.setContentView(R.layout.reminder_interval_dialog_layout);
        // Sized to 90% of the full screen width from the system display metrics; the height
        // follows the content.
        int width = Resources.getSystem().getDisplayMetrics().widthPixels;
        intervalDialog.getWindow().setLayout((int)(width*.9),WindowManager.LayoutParams.WRAP_CONTENT);
        TextView ok = (TextView) intervalDialog.findViewById(R.id.Ok);
        TextView cancel = (TextView) intervalDialog.findViewById(R.id.Cacel);
        NumberPicker hoursPicker = (NumberPicker) intervalDialog.findViewById(R.id.interval_hours);
        NumberPicker minutesPicker = (NumberPicker) intervalDialog.findViewById(R.id.interval_minutes);


        hoursPicker.setMinValue(0);
        hoursPicker.setMaxValue(5);
        hoursPicker.setValue(reminderStateData.getReminderIntervalHours());
        // Returns the hour number as plain text.
        NumberPicker.Formatter formatter = new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return "" + value  * 1;
            }
        };
        // With wrapping off, scrolling stops at 0 and 5 instead of jumping from one end to the
        // other.
        hoursPicker.setWrapSelectorWheel(false);
        hoursPicker.setFormatter(formatter);

        // Calls the picker's declared method changeValueByOne with true by reflection. If the
        // method is missing or the call fails, the stack trace is printed and the dialog is built
        // anyway.
        try {
            Method method = hoursPicker.getClass().getDeclaredMethod("changeValueByOne", boolean.class);
            method.setAccessible(true);
            method.invoke(hoursPicker, true);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        // Pending hours, updated by the listener; OK reads this array rather than the picker.
        int[] hours = {reminderStateData.getReminderIntervalHours()};

        hoursPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Keeps the interval at 10 minutes or more above the hours. Leaving 0 hours allows
                // picker value 1 (10 minutes), and going back to 0 raises the minimum to 2 (20
                // minutes).
                if(newVal > 0) {
                    minutesPicker.setMinValue(1);
                } else {
                    minutesPicker.setMinValue(2);
                }
                hours[0] = newVal;
            }
        });

        // Applies the same minimum rule to the stored hours before the first minutes value is set.
        if(reminderStateData.getReminderIntervalHours() == 0) {
            minutesPicker.setMinValue(2);
        } else {
            minutesPicker.setMinValue(1);
        }

        minutesPicker.setMaxValue(5);
        // Stored minutes are kept as multiples of ten, so 30 becomes picker value 3. NumberPicker
        // clamps any value outside the current range.
        minutesPicker.setValue(reminderStateData.getReminderIntervalMinutes()/10);

        // Displays picker value v as v times 10 minutes, for example 3 as 30.
        NumberPicker.Formatter minutesFormatter = new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return "" + value * 10;
            }
        };
        minutesPicker.setWrapSelectorWheel(false);
        minutesPicker.setFormatter(minutesFormatter);

        try {
            Method method = minutesPicker.getClass().getDeclaredMethod("changeValueByOne", boolean.class);
            method.setAccessible(true);
            method.invoke(minutesPicker, true);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        // Pending minutes in picker units (tens of minutes).
        int[] minutes = {reminderStateData.getReminderIntervalMinutes()/10};

        minutesPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

                minutes[0] = newVal;
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The minutes picker's minimum moves with the hours and clamps its value without a
                // callback, so the shown value is read here.
                minutes[0] = minutesPicker.getValue();
                Log.i("new hours", "h: " + hours[0] + " m: " + minutes[0]);
                reminderStateData.setReminderIntervalHours(hours[0]);
                // Stored back in minutes; for example, picker value 3 gives 30.
                reminderStateData.setReminderIntervalMinutes(minutes[0]*10);

                // The alarm is rebuilt through setNewAlarm so that the next reminder falls one new
                // interval from now.
                cancelAlarm();
                setAlarm();

                // For example, hours 1 and picker value 3 give 60 + 30 = 90 minutes.
                int totalMinutes = hours[0]*60 + minutes[0]*10;
                intervalValue.setText(getResources().getString(R.string.every) + " " +  totalMinutes  + " " + getResources().getString(R.string.minutes));

                intervalDialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intervalDialog.dismiss();
            }
        });
        intervalDialog.show();
    }




    /**
     * Custom dialog with two pairs of pickers: the first pair sets the wake-up time and the second
     * the sleep time. Hours run from 0 to 24 and minutes from 0 to 59, all wrapping. Values live
     * in one-element arrays updated by the change listeners. OK saves both times, reschedules the
     * alarm and rewrites the row text.
     */
    private void setWakeUpDialog() {
        wakeUpDialog = new Dialog(getActivity());
        wakeUpDialog.setContentView(R.layout.wake_up_dialog_layout);
        int width = Resources.getSystem().getDisplayMetrics().widthPixels;
        wakeUpDialog.getWindow().setLayout((int)(width*.9),WindowManager.LayoutParams.WRAP_CONTENT);
        TextView ok = (TextView) wakeUpDialog.findViewById(R.id.Ok);
        TextView cancel = (TextView) wakeUpDialog.findViewById(R.id.Cacel);

        NumberPicker hoursPicker = (NumberPicker) wakeUpDialog.findViewById(R.id.interval_hours);
        NumberPicker minutesPicker = (NumberPicker) wakeUpDialog.findViewById(R.id.interval_minutes);



        hoursPicker.setMinValue(0);
        hoursPicker.setMaxValue(24);
        hoursPicker.setValue(reminderStateData.getWakeUpHours());
        NumberPicker.Formatter formatter = new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return "" + value  * 1;
            }
        };
        // Wrapping lets the wheel go from the maximum straight back to 0 and the other way.
        hoursPicker.setWrapSelectorWheel(true);
        hoursPicker.setFormatter(formatter);

        // The same reflective call as in setIntervalDialog; failures are printed and the dialog is
        // still built.
        try {
            Method method = hoursPicker.getClass().getDeclaredMethod("changeValueByOne", boolean.class);
            method.setAccessible(true);
            method.invoke(hoursPicker, true);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        // Holds the wake-up hour the user scrolled to; if the picker is never touched, the stored
        // value is kept.
        int[] hours = {reminderStateData.getWakeUpHours()};

        hoursPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                hours[0] = newVal;

            }
        });

        minutesPicker.setMinValue(0);
        minutesPicker.setMaxValue(59);
        minutesPicker.setValue(reminderStateData.getWakeUpMinutes());

        NumberPicker.Formatter minutesFormatter = new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return "" + value  * 1;
            }
        };
        minutesPicker.setWrapSelectorWheel(true);
        minutesPicker.setFormatter(minutesFormatter);

        try {
            Method method = minutesPicker.getClass().getDeclaredMethod("changeValueByOne", boolean.class);
            method.setAccessible(true);
            method.invoke(minutesPicker, true);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        // Pending wake-up minutes, starting from the stored value.
        int[] minutes = {reminderStateData.getWakeUpMinutes()};

        minutesPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                minutes[0] = newVal;
            }
        });





        // The second pair of pickers in the same layout sets the sleep time in the same way.
        NumberPicker hoursPicker2 = (NumberPicker) wakeUpDialog.findViewById(R.id.interval_hours2);
        NumberPicker minutesPicker2 = (NumberPicker) wakeUpDialog.findViewById(R.id.interval_minutes2);

        hoursPicker2.setMinValue(0);
        hoursPicker2.setMaxValue(24);
        hoursPicker2.setValue(reminderStateData.getSleepHours());
        NumberPicker.Formatter sleepHoursFormatter = new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return "" + value  * 1;
            }
        };
        hoursPicker2.setWrapSelectorWheel(true);
        hoursPicker2.setFormatter(sleepHoursFormatter);

        try {
            Method method = hoursPicker2.getClass().getDeclaredMethod("changeValueByOne", boolean.class);
            method.setAccessible(true);
            method.invoke(hoursPicker2, true);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        int[] sleepHours = {reminderStateData.getSleepHours()};

        hoursPicker2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                sleepHours[0] = newVal;

            }
        });

        minutesPicker2.setMinValue(0);
        minutesPicker2.setMaxValue(59);
        minutesPicker2.setValue(reminderStateData.getSleepMinutes());

        NumberPicker.Formatter sleepMinutesFormatter = new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return "" + value  * 1;
            }
        };
        minutesPicker2.setWrapSelectorWheel(true);
        minutesPicker2.setFormatter(sleepMinutesFormatter);

        try {
            Method method = minutesPicker2.getClass().getDeclaredMethod("changeValueByOne", boolean.class);
            method.setAccessible(true);
            method.invoke(minutesPicker2, true);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        int[] sleepMinutes = {reminderStateData.getSleepMinutes()};

        minutesPicker2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                sleepMinutes[0] = newVal;
            }
        });






        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the new window before the reschedule below, so setNewAlarm checks the next
                // reminder against it.
                reminderStateData.setWakeUpTIme(hours[0], minutes[0]);
                reminderStateData.setSleepTIme(sleepHours[0], sleepMinutes[0]);


                String wakeUpMinutesText;
                String sleepMinutesText;

                // Minutes are padded to two digits and hours are not, matching the format in
                // initializeFragment: 6 h 5 min shows as 6:05.
                if (minutes[0] < 10) {
                    wakeUpMinutesText = "0" + minutes[0];
                } else {
                    wakeUpMinutesText = "" + minutes[0];
                }

                if (sleepMinutes[0] < 10) {
                    sleepMinutesText = "0" + sleepMinutes[0];
                } else {
                    sleepMinutesText = "" + sleepMinutes[0];
                }

                // Rescheduling after saving makes the pending alarm use the new window.
                cancelAlarm();
                setAlarm();

                wakeUpAndSleepTimeValue.setText(hours[0] + ":" + wakeUpMinutesText + " - " + sleepHours[0] + ":" + sleepMinutesText);

                wakeUpDialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wakeUpDialog.dismiss();
            }
        });
        wakeUpDialog.show();
    }


    /**
     * Greys out or restores the settings rows to follow the master switch. The vibration-type and
     * ringtone values stay disabled unless both the master switch and their own flag are on, and
     * their titles follow the same rule when enabled.
     */
    private void setVisibility(boolean isEnable) {
        vibrateSwitch.setEnabled(isEnable);
        soundSwitch.setEnabled(isEnable);
        workInSleepModeSwitch.setEnabled(isEnable);
        wakeUpAndSleepTimeValue.setEnabled(isEnable);
        intervalValue.setEnabled(isEnable);
        workInSleepModeValue.setEnabled(isEnable);
        protectedAppValue.setEnabled(isEnable);
        helpValue.setEnabled(isEnable);

        wakeUpAndSleepTimeView.setEnabled(isEnable);
        intervalView.setEnabled(isEnable);

        appNotificationView.setEnabled(isEnable);
        turnOfPowerView.setEnabled(isEnable);
        appNotificationSubtitle.setEnabled(isEnable);
        turnOfPowerSubtitle.setEnabled(isEnable);

        // Both conditions are required; for example, reminders on with sound off leaves the
        // ringtone value disabled.
        vibrationTypeValue.setEnabled(isEnable && reminderStateData.isEnableVibration());
        ringtoneValue.setEnabled(isEnable && reminderStateData.isEnableSound());



        // When disabled, titles and link texts go grey and the next-reminder row is hidden.
        if(!isEnable) {
            wakeUpAndSleepTimeTitle.setTextColor(getResources().getColor(R.color.grey));
            intervalTitle.setTextColor(getResources().getColor(R.color.grey));
            vibrate.setTextColor(getResources().getColor(R.color.grey));
            vibrationTypeTitle.setTextColor(getResources().getColor(R.color.grey));
            sound.setTextColor(getResources().getColor(R.color.grey));
            ringtoneTitle.setTextColor(getResources().getColor(R.color.grey));
            workInSleepModeTitle.setTextColor(getResources().getColor(R.color.grey));
            protectedAppTitle.setTextColor(getResources().getColor(R.color.grey));
            helpTitle.setTextColor(getResources().getColor(R.color.grey));
            workInSleepModeValue.setTextColor(getResources().getColor(R.color.grey));
            protectedAppValue.setTextColor(getResources().getColor(R.color.grey));
            helpValue.setTextColor(getResources().getColor(R.color.grey));
            nextReminderView.setVisibility(View.GONE);

        } else{
            // Reads the blackWhiteColor attribute from AppTheme to get a color resource id, so
            // enabled titles follow the theme's text color.
            final TypedArray styledAttributes = getActivity().getTheme().obtainStyledAttributes(R.style.AppTheme, new int[] { R.attr.blackWhiteColor });
            int mBlackWhiteColor = styledAttributes.getResourceId(0, 0);

            wakeUpAndSleepTimeTitle.setTextColor(getResources().getColor(mBlackWhiteColor));
            intervalTitle.setTextColor(getResources().getColor(mBlackWhiteColor));
            vibrate.setTextColor(getResources().getColor(mBlackWhiteColor));
            sound.setTextColor(getResources().getColor(mBlackWhiteColor));
            workInSleepModeTitle.setTextColor(getResources().getColor(mBlackWhiteColor));
            protectedAppTitle.setTextColor(getResources().getColor(mBlackWhiteColor));
            helpTitle.setTextColor(getResources().getColor(mBlackWhiteColor));
            // When enabled, the link-style value texts use a fixed light blue.
            workInSleepModeValue.setTextColor(getResources().getColor(R.color.blueLight));
            protectedAppValue.setTextColor(getResources().getColor(R.color.blueLight));
            helpValue.setTextColor(getResources().getColor(R.color.blueLight));

            nextReminderView.setVisibility(View.VISIBLE);

            // The ringtone and vibration-type titles stay grey while their own feature is off,
            // even with reminders on.
            if(reminderStateData.isEnableSound()) {
                ringtoneTitle.setTextColor(getResources().getColor(mBlackWhiteColor));
            } else {
                ringtoneTitle.setTextColor(getResources().getColor(R.color.grey));
            }

            if(reminderStateData.isEnableVibration()) {
                vibrationTypeTitle.setTextColor(getResources().getColor(mBlackWhiteColor));
            } else {
                vibrationTypeTitle.setTextColor(getResources().getColor(R.color.grey));
            }
        }

    }

    /**
     * Hides the alarm, date and premium items of the menu the activity inflated, for this screen.
     * It is only called because onCreateView sets setHasOptionsMenu(true).
     */
    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        android.view.MenuItem alarmMenuItem = menu.findItem(R.id.action_alarm);
        alarmMenuItem.setVisible(false);

        android.view.MenuItem dateMenuItem = menu.findItem(R.id.action_date);
        dateMenuItem.setVisible(false);

        android.view.MenuItem premiumMenuItem = menu.findItem(R.id.action_premium);
        premiumMenuItem.setVisible(false);
    }

    /**
     * Runs before onCreateView, so the drawer interface is ready there. A host that does not
     * implement LockNavigationDrawerInterface fails at once with a ClassCastException naming the
     * activity.
     */
    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);

        try {
            navigationDrawer = (LockNavigationDrawerInterface) activity;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(activity.toString()
                    + " must implement LockNavigationDrawerInterface");
        }
    }

    /**
     * Undoes what onCreateView set up: it unlocks the drawer and drops the activity-owned
     * observers, then shows the interstitial and hides the banner.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        navigationDrawer.unlockDrawer();

        // removeObservers drops every observer of this LiveData owned by the activity, not only
        // the one added in initializeFragment.
        if (nextReminderTime != null) {
            nextReminderTime.removeObservers(getActivity());
        }

        navigationDrawer.showInterstitial();
        navigationDrawer.hideBanner();

    }

    private void setAdView() {

    }

    /**
     * Returns the next reminder time and also stores it through setNextReminder as a side effect.
     * The candidate time is now plus the interval. Example: at 21:40 with a 30 minute interval the
     * candidate is 22:10; with sleep at 22:00, 22:10 is past the sleep time, so the reminder moves
     * to wake-up time.
     */
    private Date setNewAlarm() {
        // Interval in minutes; for example, 1 hour and 30 minutes gives 90.
        int intervalHours = reminderStateData.getReminderIntervalHours();
        int intervalMinutes = reminderStateData.getReminderIntervalMinutes();
        int totalMinutes = intervalHours*60 + intervalMinutes;

        Date date = new Date(System.currentTimeMillis());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Adds the interval in milliseconds, for example 90 minutes as 5,400,000. Calendar carries
        // over into the next day when needed.
        calendar.add(Calendar.MILLISECOND, totalMinutes * 60 * 1000);

        String newTime = new SimpleDateFormat("HH:mm:ss").format(calendar.getTime());


        // Only the candidate's clock time is used for the window check; these Date getters use the
        // default time zone.
        int minute = calendar.getTime().getMinutes();
        int hour = calendar.getTime().getHours();

        int sleepHours = reminderStateData.getSleepHours();
        int wakeUpHours = reminderStateData.getWakeUpHours();
        int sleepMinutes = reminderStateData.getSleepMinutes();
        int wakeUpMinutes = reminderStateData.getWakeUpMinutes();


        // All three times become minutes since midnight; for example, 22:10 is 1330. With wake-up
        // 22:00 (1320) and sleep 06:00 (360), the window crosses midnight, and 12:00 (720) is
        // below 1320 and above 360, so it is outside. Both ends count as inside, so a candidate
        // exactly at wake-up or sleep stays.
        int next = hour * 60 + minute, wakeUp = wakeUpHours * 60 + wakeUpMinutes, sleep = sleepHours * 60 + sleepMinutes;
        // Outside the wake-up/sleep window (past midnight when sleep is before wake-up) the next
        // reminder moves to the next wake-up time
        if (wakeUp <= sleep ? next < wakeUp || next > sleep : next < wakeUp && next > sleep) {
            Log.i("new Time van opsega !", "!!!!!!!!!!!!!!: " + newTime + "   min: " + minute +"  hour: " + hour);

            // The stored next reminder becomes the wake-up time, and the returned Date is its next
            // occurrence from nextDayAlarmTime.
            reminderStateData.setNextReminder(wakeUpHours, wakeUpMinutes);
            return nextDayAlarmTime();

        } else {
            Log.i("new Time !", "!!!!!!!!!!!!!!: " + newTime + "   min: " + minute +"  hour: " + hour);

            // Inside the window, the candidate itself is stored and returned.
            reminderStateData.setNextReminder(hour, minute);
            return calendar.getTime();
        }

    }


    /**
     * Returns the next stored wake-up time. It builds today's date at wake-up as "HH:mm:ss
     * yyyy-MM-dd", parses it in the default time zone, then adds one day unless that time is
     * still to come today.
     */
    private Date nextDayAlarmTime() {
        Date date = Calendar.getInstance().getTime();

        // Date.getYear counts from 1900 and getMonth from 0, hence the offsets. The month is
        // zero-padded, so month index 2 becomes 03.
        String year = Integer.toString(date.getYear() + 1900);
        String month;
        String day;

        if ((date.getMonth() + 1) < 10) {
            month = "0" + (date.getMonth() + 1);
        } else {
            month = Integer.toString(date.getMonth() + 1);
        }

        if ((date.getDate() + 1) < 10) {
            day = "0" + date.getDate();
        } else {
            day = Integer.toString(date.getDate());
        }

        int wakeUpHours = reminderStateData.getWakeUpHours();
        int wakeUpMinutes = reminderStateData.getWakeUpMinutes();

        String hour;
        String minute;

        // Hour and minute are zero-padded so the text fits the HH:mm part of the pattern; for
        // example, 7 and 5 give 07:05:00.
        if (wakeUpMinutes < 10) {
            minute = "0" + wakeUpMinutes;
        } else {
            minute = "" + wakeUpMinutes;
        }

        if (wakeUpHours < 10) {
            hour = "0" + wakeUpHours;
        } else {
            hour = "" + wakeUpHours;
        }

        String text = hour + ":" + minute + ":00 " + year + "-" + month + "-" + day;


        Date wakeUpDate = null;
        try {
            // Parsed with the default time zone and locale, giving today's wake-up moment as a
            // Date.
            wakeUpDate = new SimpleDateFormat("HH:mm:ss yyyy-MM-dd").parse(text);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat simpleFormat = new SimpleDateFormat("HH:mm:ss");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(wakeUpDate);
        // A wake-up time that is not strictly after now moves to tomorrow. At 23:00 with wake-up
        // 07:00 the result is tomorrow at 07:00; at 03:00 it is today at 07:00.
        if (!calendar.getTime().after(new Date())) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }

        // Formatted only for the log line below.
        String tomorrow = simpleFormat.format(calendar.getTime());
        Log.i("next day", tomorrow + "!!!!!!!!!!!!!!!!!!!!!!!!!! day: " + calendar.getTime().getDate() + " month: " + calendar.getTime().getMonth() + " year: " + calendar.getTime().getYear() + " -----" + "day: " + day + " month: " + month + " year: " + year );

        return calendar.getTime();
    }



    /**
     * Schedules the same receiver 10,000 ms (10 seconds) from now. It uses the same PendingIntent
     * as setAlarm, so it replaces any alarm setAlarm has set.
     */
    private void setTest() {
        long timeInMillis = System.currentTimeMillis() + (10000);





        AlarmManager alarmMgr = (AlarmManager) getActivity().getSystemService(ALARM_SERVICE);

        Intent alarmIntent = new Intent(getContext(), AlarmNotificationReceiver.class);
        PendingIntent alarmPending = PendingIntent.getBroadcast(getContext(), 1, alarmIntent, FLAG_IMMUTABLE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timeInMillis, alarmPending);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmMgr.setExact(AlarmManager.RTC_WAKEUP, timeInMillis, alarmPending);
        } else {
            alarmMgr.set(AlarmManager.RTC_WAKEUP, timeInMillis, alarmPending);
        }
    }


}
