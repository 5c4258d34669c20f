/*
 * Runs whenever the system asks for a refresh. It reads the saved reminder state once and converts
 * the goal and consumption to fluid ounces when the metric setting is off. The same content is
 * then pushed to every widget id in the update.
 */
package com.ralterix.drinkwaterreminder.ui;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.ralterix.drinkwaterreminder.MainActivity;
import com.ralterix.drinkwaterreminder.R;
import com.ralterix.drinkwaterreminder.ReminderStateData;

/**
 * Read-only 4x1 widget: the next reminder, the alarm state, consumption against the goal as text
 * and as a bar. Tapping it opens MainActivity.
 */
public class LinearWidget4x1 extends AppWidgetProvider {
    /**
     * Converts millilitres to US fluid ounces: 1 ml is about 0.0338 fl oz.
     */
    private double mlToFl=0.0338140227018;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        // Read once and shared by every widget id in this update.
        ReminderStateData reminderStateData=new ReminderStateData(context);
        for (int appWidgetId : appWidgetIds) {

            Intent intent = new Intent(context, MainActivity.class);
            // Request code 0 and an identical intent give every widget the same PendingIntent.
            // FLAG_IMMUTABLE is required when targeting Android 12 or later.
            PendingIntent pendingIntent = PendingIntent.getActivity(context,
                    0, intent, PendingIntent.FLAG_IMMUTABLE);
            RemoteViews views = new RemoteViews(context.getPackageName(),
                    R.layout.linear_widget4x1);
            views.setOnClickPendingIntent(R.id.pro_layout_4x1, pendingIntent);
            // Both layout roots get the same click intent, so tapping either one opens
            // MainActivity.
            views.setOnClickPendingIntent(R.id.lock_layout_4x1, pendingIntent);
            views.setTextViewText(R.id.linear_widget_time,getTime(reminderStateData));

            if (reminderStateData.isEnable())
                views.setImageViewResource(R.id.linear_widget_alarm_image,R.drawable.ic_notifications);
            else
                views.setImageViewResource(R.id.linear_widget_alarm_image,R.drawable.ic_turn_notifications_off);

            // Goal and consumption in the chosen unit, as ReminderStateData writes them.
            int goal;
            int consume;
            if (reminderStateData.isMeasurementSystemEU()) {
                goal=reminderStateData.getDailyGoal();
                consume=reminderStateData.getDailyConsume();
            } else {
                // Adding 0.5 before the int cast rounds to the nearest whole number. For example,
                // 2000 ml × 0.03381 = 67.63, plus 0.5 gives 68.13, shown as 68.
                goal=(int)((reminderStateData.getDailyGoal()*mlToFl+ 0.5));
                consume=(int)((reminderStateData.getDailyConsume()*mlToFl+ 0.5));
            }
            views.setTextViewText(R.id.linear_widget_value,
                    consume+"/"+goal+(reminderStateData.isMeasurementSystemEU() ? " ml" : " fl.oz"));
            // The goal is the bar's maximum and consumption its progress, so the bar is full once
            // consumption reaches the goal.
            views.setProgressBar(R.id.linear_widget_progress_bar, goal, consume, false);

            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    /**
     * Zero-pads both parts to two digits, so 7 and 5 give "07:05".
     */
    String getTime(ReminderStateData rsd)
    {
        // Values of 10 and above are printed as they are, so 14 and 30 give "14:30".
        int hour=rsd.getNextReminderHours();
        int min=rsd.getNextReminderMinutes();
        String h=(hour<10)? "0"+hour:""+hour;
        String m=(min<10)? "0"+min:""+min;

        return h+":"+m;
    }
}
