/*
 * Runs each time the reminder alarm goes off: it first books the next alarm, then posts a reminder
 * notification whose sound and vibration follow the stored settings. The next time is now plus the
 * stored interval, kept only if it lands between wake-up and sleep time; otherwise it moves to the
 * next wake-up time. Either way the hour and minute are saved through setNextReminder. Two switch
 * lookups map the stored sound and vibration names to a Uri and a pattern. On Android O and later,
 * a channel whose id carries all four settings is created, and the notification is posted only
 * when notifications are enabled.
 */
package com.ralterix.drinkwaterreminder;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AlarmNotificationReceiver extends BroadcastReceiver {

    /**
     * Reloaded from the context on every broadcast, since a receiver object serves a single
     * onReceive call.
     */
    private ReminderStateData reminderStateData;
    @Override
    public void onReceive(Context context, Intent intent) {
        reminderStateData = new ReminderStateData(context);
        Log.e("AlarmTEst353", "onReceive: " );
        Intent pushIntent = new Intent(context, MainActivity.class);
        // Tapping the notification opens MainActivity. Request code 0 keeps this PendingIntent
        // apart from the alarm's broadcast one, which uses code 1.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, pushIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Rescheduling comes before the notification checks, so the alarm chain continues even
        // when notifications are switched off.
        scheduleAlarm(context);

        context.getResources().getColor(R.color.colorPrimary);

        Uri sound = setSoundUri();
        long[] vibration = setVibrationPattern();

        String vibrationType = reminderStateData.getVibrationType();
        String soundType = reminderStateData.getSoundType();
        boolean enableVibration = reminderStateData.isEnableVibration();
        boolean enableSound = reminderStateData.isEnableSound();


        // Channel id encodes the sound/vibration settings, since a channel's settings cannot change after creation
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,"com.ralterix.drinkwaterreminder"+vibrationType+soundType+enableVibration+enableSound);
        builder.setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getResources().getString(R.string.menu_reminder))
                .setContentText("It's time for drink water")
                .setDefaults(Notification.DEFAULT_LIGHTS)
                .setContentInfo("Info")
                .setVibrate(vibration)
                .setSound(sound)
                .setContentIntent(pendingIntent);

        // The builder's sound and vibration matter only before Android O, where there are no
        // channels; they are cleared here when disabled.
        if(!enableSound){
            builder.setSound(null);
        }
        if(!enableVibration){
            builder.setVibrate(null);
        }

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId("com.ralterix.drinkwaterreminder"+vibrationType+soundType+enableVibration+enableSound);
            CharSequence name = "Water Drink Reminder";
            // Uses the same id string as the builder. For example, vibration "One short", sound
            // "Drop" and both flags true give a different channel than the same settings with
            // sound off, so each settings combination gets its own channel.
            NotificationChannel notificationChannel = new NotificationChannel("com.ralterix.drinkwaterreminder"+vibrationType+soundType+enableVibration+enableSound, name, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.setVibrationPattern(vibration);
            notificationChannel.enableVibration(reminderStateData.isEnableVibration());

            // With sound off, the channel is silent. For "System", no sound is set, so the channel
            // keeps the platform default. Other names use the mapped resource Uri with
            // notification audio attributes.
            if(!reminderStateData.isEnableSound()){
                notificationChannel.setSound(null, null);
            }else if(!reminderStateData.getSoundType().equals("System")){
                AudioAttributes attributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build();
                notificationChannel.setSound(sound, attributes);
            }

            // Creating a channel whose id already exists leaves its sound and vibration as they
            // were, so repeating this on every alarm changes nothing for known settings.
            if (manager != null) {
                manager.createNotificationChannel(notificationChannel);
            }
        }
        if(reminderStateData.isEnableNotification()){
            // Uses the fixed id 2, so each reminder replaces the previous one instead of stacking.
            manager.notify(2, builder.build());
        }

    }

    /**
     * Maps the stored sound name to a Uri in two steps. An unknown name leaves the index at -1
     * and, like "System", falls back to the default notification sound.
     */
    private Uri setSoundUri(){
        String type = reminderStateData.getSoundType();

        int defaultSound=-1;

        switch (type){
            case "Drop":
                defaultSound= 0;
                break;
            case "Pouring":
                defaultSound= 1;
                break;
            case"Bubbles":
                defaultSound= 2;
                break;
            case "System":
                defaultSound= 3;
                break;

        }

        Uri soundUri;
        switch (defaultSound){
            case 0:
                soundUri=Uri.parse("android.resource://com.ralterix.drinkwaterreminder/2131755009");
                break;
            case 1:
                soundUri=Uri.parse("android.resource://com.ralterix.drinkwaterreminder/2131755010");
                break;
            case 2:
                soundUri=Uri.parse("android.resource://com.ralterix.drinkwaterreminder/2131755008");
                break;
            case 3:
                soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                break;
            default:
                soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


        }


        return soundUri;
    }

    /**
     * Patterns use the Android vibration format: a start delay, then alternating on and off
     * milliseconds. "Two short" gives {0, 500, 500, 500, 500}: buzz 500 ms, pause 500, buzz 500,
     * pause 500. Unknown names get that same two-short pattern.
     */
    private long[] setVibrationPattern(){
        String type = reminderStateData.getVibrationType();
        int pattern = -1;

        switch (type){
            case "One short":
                pattern = 0;
                break;
            case "Two short":
                pattern = 1;
                break;
            case"Three short":
                pattern = 2;
                break;
            case "One long":
                pattern = 3;
                break;
            case"Two long":
                pattern = 4;
                break;
            case"Three long":
                pattern = 5;
                break;
        }

        long[] vPattern;
        switch (pattern){
            case 0:
                vPattern= new long[]{0, 500, 500};
                break;
            case 1:
                vPattern = new long[]{0, 500, 500,500,500};

                break;
            case 2:
                vPattern = new long[]{0, 500, 500, 500, 500, 500, 500};

                break;
            case 3:
                vPattern = new long[]{0, 1000, 1000};

                break;
            case 4:
                vPattern = new long[]{0, 1000, 1000, 1000, 1000};

                break;
            case 5:
                vPattern = new long[]{0, 1000, 1000, 1000, 1000,1000,1000};

                break;
            default:
                vPattern= new long[]{0, 500, 500, 500, 500};
        }
        return vPattern;
    }

    void scheduleAlarm(Context context) {

        AlarmManager alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(context, AlarmNotificationReceiver.class);
        // Request code 1 with FLAG_UPDATE_CURRENT gives an equal PendingIntent each time.
        // AlarmManager therefore replaces any pending reminder rather than adding a second one.
        PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(context, 1, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        long next = setNewAlarm().getTime();

        // Uses the most exact call each API level offers. From M on, the alarm also fires while
        // the device is dozing; before KitKat, set() is already exact.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            alarmMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, next, alarmPendingIntent);
        }
        else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            alarmMgr.setExact( AlarmManager.RTC_WAKEUP, next, alarmPendingIntent);
        }
        else {
            alarmMgr.set( AlarmManager.RTC_WAKEUP, next, alarmPendingIntent);
        }
    }

    private Date setNewAlarm(){
        int hours = reminderStateData.getReminderIntervalHours();
        int mins = reminderStateData.getReminderIntervalMinutes();
        // The interval in minutes; for example 1 h 30 min gives 90, added below as 90 × 60 × 1000
        // = 5,400,000 ms. The product uses int arithmetic, so it stays correct only up to 35791
        // minutes.
        int AlarmTimeMinutes = (60*hours)+mins;

        Date currentDate = new Date(System.currentTimeMillis());

        Calendar cal = Calendar.getInstance();

        cal.setTime(currentDate);
        cal.add(Calendar.MILLISECOND,AlarmTimeMinutes*60*1000);

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        String strDate = sdf.format(cal.getTime());
        // Hour and minute of the candidate time in the device's local time zone, read through the
        // deprecated Date getters.
        int min = cal.getTime().getMinutes();
        int hour = cal.getTime().getHours();
        int sleepHours = reminderStateData.getSleepHours();
        int wakeUpHours = reminderStateData.getWakeUpHours();
        int sleepMinutes = reminderStateData.getSleepMinutes();
        int wakeUpMinutes = reminderStateData.getWakeUpMinutes();

        // All three times become minutes since midnight. With wake-up 07:00 = 420 and sleep 23:00
        // = 1380, a candidate of 22:30 = 1350 is kept and 23:30 = 1410 is not. With sleep 01:00 =
        // 60 the window wraps, and 00:30 = 30 passes through next <= sleep.
        int next = hour*60+min, wakeUp = wakeUpHours*60+wakeUpMinutes, sleep = sleepHours*60+sleepMinutes;
        // Only keep the next alarm if it falls between wake-up and sleep time; a sleep time before
        // the wake-up time is after midnight
        if(wakeUp <= sleep ? next >= wakeUp && next <= sleep : next >= wakeUp || next <= sleep){
            Log.i("new Time !", "!!!!!!!!!!!!!!: " + strDate + "   min: "+min+"  hour: "+hour);

            // When kept, the stored next reminder is the candidate's hour and minute, and the
            // alarm fires at exactly that instant.
            reminderStateData.setNextReminder( hour, min);
            return (cal.getTime());
        }
        else {
            Log.i("new Time van opsega !", "!!!!!!!!!!!!!!: " + strDate + "   min: "+min+"  hour: "+hour);


            // Out-of-range times are moved to the next wake-up time.
            reminderStateData.setNextReminder( wakeUpHours, wakeUpMinutes);
            return nextDayAlarmTime();
        }

    }

    /**
     * Builds today's date at the wake-up hour and minute by formatting and parsing a string, then
     * moves it one day ahead unless it is still to come today (after midnight, before wake-up).
     */
    private Date nextDayAlarmTime(){
        Date currentDateForYear = Calendar.getInstance().getTime();
        // getYear() counts from 1900 and getMonth() from 0, hence the +1900 and +1. Single-digit
        // months get a leading zero to fit the yyyy-MM-dd pattern.
        String year = Integer.toString(currentDateForYear.getYear() + 1900);
        String month = Integer.toString(currentDateForYear.getMonth() + 1);
       String date = "";
        if(month.length() < 2) {
             month = "0" + (currentDateForYear.getMonth() + 1);
        }
       if(Integer.toString(currentDateForYear.getDate() + 1).length() < 2) {
            date = "0" + currentDateForYear.getDate();
       }else {
            date = Integer.toString(currentDateForYear.getDate());
       }


        Date wakeUpDate;
        int hour = reminderStateData.getWakeUpHours();
        int min =  reminderStateData.getWakeUpMinutes();
        String minuteString;
        String hourString;

        // Hour and minute are padded to two digits; for example 7:05 becomes "07:05".
        if(min < 10) {
            minuteString = "0" + min;
        } else {
            minuteString = "" + min;
        }

        if(hour < 10) {
            hourString = "0" + hour;
        } else {
            hourString = "" + hour;
        }

        String timeString = hourString + ":" + minuteString + ":00 " + year + "-" + month + "-" + date;//sample is "10:30:00 2019-03-22"

        wakeUpDate = null;
        try {
            // Parsed in the default time zone, so the result is the local wake-up instant on the
            // built day.
            wakeUpDate = new SimpleDateFormat("HH:mm:ss yyyy-MM-dd").parse(timeString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar cal = Calendar.getInstance();
        cal.setTime(wakeUpDate);

        if (!cal.getTime().after(new Date()))
            cal.add(Calendar.DAY_OF_YEAR, 1);


        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        String strDate = sdf.format(cal.getTime());

        Log.i("next day", strDate + "!!!!!!!!!!!!!!!!!!!!!!!!!! day: "+cal.getTime().getDate() +" month: "+cal.getTime().getMonth()+" year: "+cal.getTime().getYear()+" -----" +
                "day: "+date+" month: "+month+" year: "+year);


        return cal.getTime();
    }
}
