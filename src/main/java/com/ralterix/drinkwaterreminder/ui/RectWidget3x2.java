/*
 * Drives a 3x2 home-screen widget that shows the next reminder time, alarm state, daily goal and
 * consumption, and lets the user pick a drink and cup size and log a cup without opening the app.
 * onUpdate builds the full layout and wires the arrows and size text to broadcasts aimed back at
 * this class. onReceive handles those broadcasts, saving drink index and size in ReminderStateData
 * and partially updating every instance. Logging a cup adds it to consumption, stores it through
 * CupRepository and reschedules the reminder: cancelAlarm, then setAlarm, whose time comes from
 * setNewAlarm and, outside the waking window, nextDayAlarmTime.
 */
package com.ralterix.drinkwaterreminder.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import com.ralterix.drinkwaterreminder.AlarmNotificationReceiver;
import com.ralterix.drinkwaterreminder.MainActivity;
import com.ralterix.drinkwaterreminder.R;
import com.ralterix.drinkwaterreminder.ReminderStateData;
import com.ralterix.drinkwaterreminder.database.CupRepository;
import com.ralterix.drinkwaterreminder.database.model.Cup;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class RectWidget3x2 extends AppWidgetProvider {
    private static final String LEFT_DRINK = "LEFT_DRINK";
    private static final String RIGHT_DRINK = "RIGHT_DRINK";
    private static final String LEFT_SIZE = "LEFT_SIZE";
    private static final String RIGHT_SIZE = "RIGHT_SIZE";
    private  static final String ADD_CUP = "ADD_CUP";
    /**
     * Ratios between millilitres and US fluid ounces; stored goal and consumption are in ml and
     * are converted for display when the measurement system is not EU.
     */
    private double mlToFl=0.0338140227018;
    private double flozToMl=29.5735296;
    /**
     * Drink names indexed by the saved widget drink position; the left and right buttons step
     * through this array and wrap at both ends.
     */
    String [] drinks={"water","tea","coffee","juice","soda","milk","beer","wine","spirits"};
    private CupRepository repository=new CupRepository();

    /**
     * Renders only the appwidget_text label into a fresh layout and pushes it as a full update for
     * one widget id, without the click actions that onUpdate sets.
     */
    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId) {

        CharSequence widgetText = context.getString(R.string.appwidget_text);
        // Construct the RemoteViews object
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.rect_widget3x2);
        views.setTextViewText(R.id.appwidget_text, widgetText);

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        // One state object is read for all widget ids, so every instance shows the same values.
        ReminderStateData reminderStateData=new ReminderStateData(context);
        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {
            Intent intent = new Intent(context, MainActivity.class);
            // Request code 0 with FLAG_IMMUTABLE; the cup image and the lock layout share this
            // intent and both open MainActivity.
            PendingIntent pendingIntent = PendingIntent.getActivity(context,
                    0, intent, PendingIntent.FLAG_IMMUTABLE);
            RemoteViews views = new RemoteViews(context.getPackageName(),
                    R.layout.rect_widget3x2);
            views.setOnClickPendingIntent(R.id.rect_widget_cup_image, pendingIntent);
            views.setOnClickPendingIntent(R.id.lock_layout_3x3, pendingIntent);
            views.setTextViewText(R.id.rect_widget_time,getTime(reminderStateData));
            if (reminderStateData.isEnable())
                views.setImageViewResource(R.id.rect_widget_alarm_image,R.drawable.ic_notifications);
            else
                views.setImageViewResource(R.id.rect_widget_alarm_image,R.drawable.ic_turn_notifications_off);
            int goal;

            // Goal in fl.oz is rounded to the nearest whole number by adding 0.5 before the cast;
            // for example 2000 ml gives 67.6, which becomes 68.
            if (reminderStateData.isMeasurementSystemEU())
                goal=reminderStateData.getDailyGoal();
            else
                goal=(int)((reminderStateData.getDailyGoal()*mlToFl+ 0.5));

            views.setTextViewText(R.id.rect_widget_goal_text,context.getResources().getString(R.string.today)+
                    "\n"+goal);
            int consume;
            if (reminderStateData.isMeasurementSystemEU())
                consume=reminderStateData.getDailyConsume();
            else
                consume=(int)((reminderStateData.getDailyConsume()*mlToFl+ 0.5));

             // In EU mode the raw ml value is shown; the converted consume is used only for the
             // fl.oz text.
             views.setTextViewText(R.id.rect_widget_consume_text,
                    (reminderStateData.isMeasurementSystemEU())? reminderStateData.getDailyConsume()+" ml":
                            consume+" fl.oz");
            // The saved position must lie within the drinks array, from 0 to 8, or this index
            // fails.
            views.setTextViewText(R.id.rect_widget_drink_text,drinks[reminderStateData.getWidgetDrinkPosition()]);

            views.setTextViewText(R.id.rect_widget_size_text,
                    (reminderStateData.isMeasurementSystemEU())? "+ "+reminderStateData.getWidgetSizePositionMl()+" ml":
                            "+ "+reminderStateData.getWidgetSizePositionFl()+" fl.oz");
            views.setOnClickPendingIntent(R.id.rect_widget_left_drink_button, getPendingSelfIntent(context, LEFT_DRINK));
            views.setOnClickPendingIntent(R.id.rect_widget_right_drink_button, getPendingSelfIntent(context, RIGHT_DRINK));
            views.setOnClickPendingIntent(R.id.rect_widget_right_size_button,getPendingSelfIntent(context,RIGHT_SIZE));
            views.setOnClickPendingIntent(R.id.rect_widget_left_size_button,getPendingSelfIntent(context,LEFT_SIZE));
            // Tapping the size text sends ADD_CUP, which logs a cup of the shown drink and size.
            views.setOnClickPendingIntent(R.id.rect_widget_size_text,getPendingSelfIntent(context,ADD_CUP));

            // Instruct the widget manager to update the widget
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }
    /**
     * Zero-pads hour and minute of the stored next reminder to two digits; for example 7 and 5
     * give "07:05".
     */
    String getTime(ReminderStateData rsd)
    {
        int hour=rsd.getNextReminderHours();
        int min=rsd.getNextReminderMinutes();
        String h=(hour<10)? ""+0+hour:""+hour;
        String m=(min<10)? ""+0+min:""+min;

        return h+":"+m;
    }
    @Override
    public void onEnabled(Context context) {
        // Enter relevant functionality for when the first widget is created
    }

    @Override
    public void onDisabled(Context context) {
        // Enter relevant functionality for when the last widget is disabled
    }
    @Override
     public void onReceive(Context context, Intent intent) {
        // The superclass dispatches the standard widget broadcasts, such as updates to onUpdate;
        // the custom actions below fall through it and are handled here.
        super.onReceive(context, intent);
        ReminderStateData reminderStateData=new ReminderStateData(context);
       if (LEFT_DRINK.equals(intent.getAction())) {
            AppWidgetManager gm = AppWidgetManager.getInstance(context);
            RemoteViews views = new RemoteViews(context.getPackageName(),
                    R.layout.rect_widget3x2);


            ComponentName name=new ComponentName(context,RectWidget3x2.class);
            int position=reminderStateData.getWidgetDrinkPosition();
            // Stepping left from the first drink wraps to the last; for example position 0 becomes
            // 8 ("spirits").
            if (position==0)
                position=drinks.length-1;
            else
                position--;
            // The position is saved before the view is updated, so a later full onUpdate shows the
            // same drink.
            reminderStateData.setWidgetDrinkPosition(position);

               views.setTextViewText(R.id.rect_widget_drink_text,drinks[position]);

            // Partially updates every instance of this widget class, not one id, so the other
            // texts and click actions stay.
            gm.partiallyUpdateAppWidget(gm.getAppWidgetIds(name), views);
        }
         else
           if (RIGHT_DRINK.equals(intent.getAction())) {


            AppWidgetManager gm = AppWidgetManager.getInstance(context);
            RemoteViews views = new RemoteViews(context.getPackageName(),
                    R.layout.rect_widget3x2);


            ComponentName name=new ComponentName(context,RectWidget3x2.class);
            int position=reminderStateData.getWidgetDrinkPosition();

            // Stepping right from the last drink wraps to position 0 ("water").
            if (position==drinks.length-1)
                position=0;
            else
                position++;

            reminderStateData.setWidgetDrinkPosition(position);

            views.setTextViewText(R.id.rect_widget_drink_text,drinks[position]);

            gm.partiallyUpdateAppWidget(gm.getAppWidgetIds(name), views);
        }

        else if(LEFT_SIZE.equals(intent.getAction())){
            AppWidgetManager gm = AppWidgetManager.getInstance(context);
            RemoteViews views = new RemoteViews(context.getPackageName(),
                    R.layout.rect_widget3x2);


            ComponentName name = new ComponentName(context, RectWidget3x2.class);
            if (reminderStateData.isMeasurementSystemEU()){
                // wraps around to the largest size
                int ml=1000;
                // Each step lowers the size by 10 ml; from 0 it wraps to 1000, so the range is 0
                // to 1000.
                if (reminderStateData.getWidgetSizePositionMl()>0) {
                    ml = reminderStateData.getWidgetSizePositionMl()-10;
                }
                views.setTextViewText(R.id.rect_widget_size_text, "+ "+ml+" ml");
                reminderStateData.setWidgetSizePositionMl(ml);
            }
            else {

                int fl=35;

                // Each step lowers the size by 1 fl.oz, wrapping from 0 to 35.
                if (reminderStateData.getWidgetSizePositionFl()>0) {
                    fl = reminderStateData.getWidgetSizePositionFl()-1;
                }
                views.setTextViewText(R.id.rect_widget_size_text, "+ "+fl+" fl.oz");
                reminderStateData.setWidgetSizePositionFl(fl);

            }
            gm.partiallyUpdateAppWidget(gm.getAppWidgetIds(name), views);
        }
       else
           if(RIGHT_SIZE.equals(intent.getAction())){
            AppWidgetManager gm = AppWidgetManager.getInstance(context);
            RemoteViews views = new RemoteViews(context.getPackageName(),
                    R.layout.rect_widget3x2);
            ComponentName name = new ComponentName(context, RectWidget3x2.class);
               if (reminderStateData.isMeasurementSystemEU()) {
                   int ml=0;
                   // Each step adds 10 ml until 1000; at 1000 or above the size wraps back to 0.
                   if (reminderStateData.getWidgetSizePositionMl() < 1000)
                        ml = reminderStateData.getWidgetSizePositionMl() + 10;

                   views.setTextViewText(R.id.rect_widget_size_text, "+ " + ml + " ml");
                   reminderStateData.setWidgetSizePositionMl(ml);

               } else {
                   int fl=0;
                   // Each step adds 1 fl.oz until 35; at 35 or above it wraps back to 0.
                   if (reminderStateData.getWidgetSizePositionFl() < 35)
                        fl = reminderStateData.getWidgetSizePositionFl() + 1;

                   views.setTextViewText(R.id.rect_widget_size_text, "+ " + fl + " fl.oz");
                   reminderStateData.setWidgetSizePositionFl(fl);
               }
                gm.partiallyUpdateAppWidget(gm.getAppWidgetIds(name), views);

        }
        else
         if(ADD_CUP.equals(intent.getAction())){
             // A cup is logged only while the goal is not yet reached; once consumption meets or
             // passes the goal, the tap opens MainActivity instead.
             if (reminderStateData.getDailyGoal()> reminderStateData.getDailyConsume()) {
                 int ml;
                 // Fl.oz sizes are converted to ml with rounding, so stored cups and consumption
                 // stay in ml; for example 8 fl.oz gives 236.59, which becomes 237.
                 if (reminderStateData.isMeasurementSystemEU())
                     ml = reminderStateData.getWidgetSizePositionMl();
                 else
                     ml = (int) ((reminderStateData.getWidgetSizePositionFl() * flozToMl + 0.5));

                 Cup cup = new Cup(drinks[reminderStateData.getWidgetDrinkPosition()], ml,
                         new Date(System.currentTimeMillis()));

                 // Daily consumption and the widget's consume value are both set to the new total.
                 int consume = reminderStateData.getDailyConsume() + ml;
                 reminderStateData.setDailyConsume(consume);
                 reminderStateData.setWidgetConsume(reminderStateData.getDailyConsume());

                 repository.insert(cup);
                 // The pending reminder is cancelled before a new one is scheduled, so the next
                 // reminder counts its interval from this drink.
                 cancelAlarm(context);
                 setAlarm(context, reminderStateData);
             }
             else {
                 context.startActivity(new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
             }

        }

    }
    /**
     * Request code 0 is shared by all buttons, but each intent carries its own action, so the
     * system keeps a separate PendingIntent per action and onReceive can tell them apart.
     */
    protected PendingIntent getPendingSelfIntent(Context context, String action) {
        Intent intent = new Intent(context, getClass());
        intent.setAction(action);
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    private void setAlarm(Context context, ReminderStateData reminderStateData) {
        // With reminders disabled, the alarm cancelled just before stays off.
        if (!reminderStateData.isEnable())
            return;

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        //getting next reminder time
        Date alarmTime = setNewAlarm(reminderStateData);
        long newAlarmTime = alarmTime.getTime();

        //broadcast receiver when alarm ringing
        Intent alarmIntent = new Intent(context, AlarmNotificationReceiver.class);
        // Request code 1 and the AlarmNotificationReceiver target must match cancelAlarm so that
        // cancel finds this same PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, alarmIntent, PendingIntent.FLAG_IMMUTABLE);
        // Uses the most exact RTC_WAKEUP call the platform offers: exact and allowed while idle
        // from M, exact from KitKat, otherwise the plain set call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, newAlarmTime,
                    pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, newAlarmTime,
                    pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, newAlarmTime,
                    pendingIntent);
        }
    }
    /**
     * Computes the next reminder as now plus the reminder interval in minutes and stores its hour
     * and minute as the next reminder shown by getTime; if that moment falls outside the wake-up
     * to sleep window, the wake-up time is stored and returned instead.
     */
    private Date setNewAlarm(ReminderStateData reminderStateData) {
        int hours;
        int minutes;
        int interval = reminderStateData.getReminderIntervalHours() * 60
                + reminderStateData.getReminderIntervalMinutes();
        Date currentdate = new Date(System.currentTimeMillis());
        Calendar cal = Calendar.getInstance();
        cal.setTime(currentdate);
        cal.add(Calendar.MILLISECOND, interval * 60 * 1000);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        String time = sdf.format(cal.getTime());
        minutes = cal.getTime().getMinutes();
        hours = cal.getTime().getHours();
        int sleepHours = reminderStateData.getSleepHours();
        int wakeUpHours = reminderStateData.getWakeUpHours();
        int sleepMinutes = reminderStateData.getSleepMinutes();
        int wakeUpMinutes = reminderStateData.getWakeUpMinutes();
        // The wake-up to sleep window is compared in minutes of the day; a sleep time before the
        // wake-up time is past midnight. For example, with wake 07:00 and sleep 22:00, a time of
        // 21:30 plus 90 minutes is 23:00, which falls outside the window and moves to 07:00
        // tomorrow.
        int next = hours * 60 + minutes, wakeUp = wakeUpHours * 60 + wakeUpMinutes, sleep = sleepHours * 60 + sleepMinutes;
        // When the wake-up time is later than the sleep time the window spans midnight; for
        // example with wake 22:00 and sleep 06:00, a time of 12:00 (720) is below 1320 and above
        // 360, so it lies outside the window.
        if (wakeUp <= sleep ? next < wakeUp || next > sleep : next < wakeUp && next > sleep) {
            Log.i("new Time van opsega !", "!!!!!!!!!!!!!!: " + time + "   min: " + minutes + "  hour: " + hours);
            hours = wakeUpHours;
            minutes = wakeUpMinutes;
            // The wake-up time is stored before nextDayAlarmTime runs, which reads it back from
            // the same state object.
            reminderStateData.setNextReminder(hours, minutes);
            return nextDayAlarmTime(reminderStateData);
        } else {
            Log.i("new Time !", "!!!!!!!!!!!!!!: " + time + "   min: " + minutes + "  hour: " + hours);
            reminderStateData.setNextReminder(hours, minutes);
            return cal.getTime();

        }

    }
    /**
     * Builds today's date at the wake-up time, then adds one day unless it is still to come today.
     */
    private Date nextDayAlarmTime(ReminderStateData rs){
        Date dt = Calendar.getInstance().getTime();
        String year=Integer.toString(dt.getYear()+1900);
        String month=(dt.getMonth()+1<10)?"0"+(dt.getMonth()+1): Integer.toString(dt.getMonth()+1);
        String day=(dt.getDate()+1<10)?"0"+dt.getDate():Integer.toString(dt.getDate());
        int hour=rs.getWakeUpHours();
        int min=rs.getWakeUpMinutes();
        String strMin=((min<10)?"0"+min:min+"");
       String strHours=((hour<10)?"0"+hour:hour+"");
        // The string is built as "HH:mm:ss yyyy-MM-dd" to match the parser pattern below.
        String preciseTime =strHours+":"+strMin+":00"+" "+year+"-"+month+"-"+day;
        Date d=null;
        try {
            SimpleDateFormat originalFormat = new SimpleDateFormat("HH:mm:ss yyyy-MM-dd");
            d= originalFormat.parse(preciseTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar cal = Calendar.getInstance();
        cal.setTime(d);
        // If the wake-up time today is now or already past, the alarm moves one day ahead; for
        // example at 23:00 with wake 07:00 it becomes 07:00 tomorrow, while at 05:00 it stays
        // 07:00 today.
        if (!cal.getTime().after(new Date()))
            cal.add(Calendar.DAY_OF_YEAR, 1);
        SimpleDateFormat sf = new SimpleDateFormat("HH:mm:ss");
        Log.i("next day", sf.format(cal.getTime())+"!!!!!!!!!!!!!!!!!!!!!!!!!! day: "+cal.getTime().getDate()+" month: "+cal.getTime().getMonth()+" year: "+cal.getTime().getYear()+
                " -----day: "+day+" month: "+month+" year: "+year);
        return cal.getTime();

    }
    /**
     * Builds a PendingIntent equal to the one in setAlarm, same request code and target receiver,
     * so AlarmManager removes the scheduled reminder.
     */
    private void cancelAlarm(Context context) {

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1,
                new Intent(context, AlarmNotificationReceiver.class), PendingIntent.FLAG_IMMUTABLE);
        alarmManager.cancel(pendingIntent);
    }
}
