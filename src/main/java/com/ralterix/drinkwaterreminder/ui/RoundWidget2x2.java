/*
 * Renders a round 2x2 home-screen widget showing the next reminder time, whether reminders are on,
 * the daily goal, today's consumption and a progress bar toward the goal. All values come from
 * ReminderStateData, read once per onUpdate, and every widget id gets the same view. Amounts are
 * stored in ml and shown in fl.oz when the measurement system is not EU. Its only click actions
 * open MainActivity; unlike the 3x2 widget it sends no broadcasts of its own.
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

public class RoundWidget2x2 extends AppWidgetProvider {
    private double mlToFl=0.0338140227018;

    private double flozToMl= 29.5735296;
    /**
     * Renders only the appwidget_text label into a fresh round layout and pushes it as a full
     * update for one widget id.
     */
    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId) {

        CharSequence widgetText = context.getString(R.string.appwidget_text);
        // Construct the RemoteViews object
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.round_widget2x2);
        views.setTextViewText(R.id.appwidget_text, widgetText);

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        ReminderStateData reminderStateData=new ReminderStateData(context);
        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {

            Intent intent = new Intent(context, MainActivity.class);
            // Request code 0 with FLAG_IMMUTABLE; both the cup image and the lock layout open
            // MainActivity.
            PendingIntent pendingIntent = PendingIntent.getActivity(context,
                    0, intent, PendingIntent.FLAG_IMMUTABLE);
            RemoteViews views = new RemoteViews(context.getPackageName(),
                    R.layout.round_widget2x2);
            views.setOnClickPendingIntent(R.id.round_widget_cup_image, pendingIntent);
            views.setOnClickPendingIntent(R.id.lock_layout_2x2, pendingIntent);
            views.setTextViewText(R.id.round_widget_time,getTime(reminderStateData));

            if (reminderStateData.isEnable())
                views.setImageViewResource(R.id.round_widget_alarm_image,R.drawable.ic_notifications);
            else
                views.setImageViewResource(R.id.round_widget_alarm_image,R.drawable.ic_turn_notifications_off);
            int goal;
            // Raw ml consumption, shown as is in EU mode.
            int consume=reminderStateData.getDailyConsume();

            // Goal in fl.oz is rounded like consumption; for example 2000 ml gives 67.6, which
            // becomes 68.
            if (reminderStateData.isMeasurementSystemEU())
                goal=reminderStateData.getDailyGoal();
            else
                goal=(int)((reminderStateData.getDailyGoal()*mlToFl+ 0.5));

            views.setTextViewText(R.id.round_widget_goal_text,context.getResources().getString(R.string.today)+" "+goal);
            // The daily consumption converted to fl.oz and rounded. For example, 500 ml gives
            // 16.9, which becomes 17.
            int consumeFl=(int)((reminderStateData.getDailyConsume()*mlToFl+ 0.5));
            views.setTextViewText(R.id.round_widget_consume_text,
                    (reminderStateData.isMeasurementSystemEU())? consume+" ml":
                            consumeFl+" fl.oz");
            int progressValue;
            if (reminderStateData.isMeasurementSystemEU())
                progressValue=reminderStateData.getDailyConsume();
            else
                progressValue=consumeFl;

            // Goal is the maximum and progress uses the same unit, so the fill ratio matches in
            // both systems; for example 500 of 2000 ml fills a quarter.
            views.setProgressBar(R.id.round_widget_progress_bar,
                    goal,
                    progressValue,false);

            // Instruct the widget manager to update the widget
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }
    /**
     * Zero-pads the stored next reminder hour and minute to two digits, for example "09:30".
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


}
