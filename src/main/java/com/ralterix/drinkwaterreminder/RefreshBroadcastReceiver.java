/*
 * Runs the daily reset when its alarm fires. It zeroes the stored daily consumption, writes the
 * goal back, broadcasts an action so listening UI can clear its progress ring, and then schedules
 * itself again. Each alarm fires once, so the daily chain continues only because onReceive calls
 * scheduleAlarm. The next trigger time comes from nextDayAlarmTime: one second after midnight of
 * the following day, in the device time zone.
 */
package com.ralterix.drinkwaterreminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class RefreshBroadcastReceiver extends BroadcastReceiver {

    private ReminderStateData reminderStateData;

    @Override
    public void onReceive(Context context, Intent intent) {
        reminderStateData = new ReminderStateData(context);

        //reset daily consume to 0
        //and send an intent that active instances can receive
        //to reset the progress ring in the UI.
        reminderStateData.setDailyConsume(0);
        reminderStateData.setDailyGoal(reminderStateData.getDailyGoal());
        Intent i = new Intent();
        // Receivers must register for this exact action string to hear about the reset.
        i.setAction("com.package.ACTION_TEST");
        context.sendBroadcast(i);


        //set counter alarms again.
        scheduleAlarm(context);
        Log.i("refresh", "!!!!!!!!!!!!!!!!onReceive: ");
    }

    void scheduleAlarm(Context context) {

        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent alarmIntent;
        int request_code = 1;

        Intent intent = new Intent(context, RefreshBroadcastReceiver.class);
        //FLAG_UPDATE_CURRENT creates a new intent or updates the old one.

        alarmIntent = PendingIntent.getBroadcast(context, request_code, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        long futureInMillis;


        Date currTime = new Date(System.currentTimeMillis());
        Calendar changeTime = Calendar.getInstance();
        changeTime.setTime(currTime);
        changeTime.add(Calendar.HOUR, 24);

        futureInMillis = nextDayAlarmTime();

        //exact alarm, delivered even in Doze mode
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            alarmMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, futureInMillis, alarmIntent);
        }else if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            alarmMgr.setExact(AlarmManager.RTC_WAKEUP, futureInMillis, alarmIntent);
        }else{
            alarmMgr.set(AlarmManager.RTC_WAKEUP, futureInMillis, alarmIntent);
        }
    }

    private long nextDayAlarmTime(){

        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR,1);
        Date dateNextDay = c.getTime();
        String atime = "00:00:01 " + Integer.toString(dateNextDay.getYear() + 1900); //getYear() counts from 1900
        //the string must match the "HH:mm:ss yyyy-MM-dd" pattern below.
        atime = atime + "-" + (dateNextDay.getMonth() + 1 < 10?"0"+ (dateNextDay.getMonth()+1):Integer.toString(dateNextDay.getMonth()+1)) + "-" + (dateNextDay.getDate()+1 < 10? "0"+ (dateNextDay.getDate()):Integer.toString(dateNextDay.getDate()));

        Date timeSelected = null;
        try {
            // Parsed in the default time zone, so the result is local midnight plus one second.
            timeSelected = new SimpleDateFormat("HH:mm:ss yyyy-MM-dd").parse(atime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Log.i("refresh broadcast time",": " + atime );
        return timeSelected.getTime();
    }
}
