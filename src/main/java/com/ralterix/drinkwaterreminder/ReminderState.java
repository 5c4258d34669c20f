/*
 * Holds one reminder configuration (an on/off flag, wake-up and sleep times and an interval) with
 * plain getters and setters and no validation.
 */
package com.ralterix.drinkwaterreminder;

import java.sql.Time;

public class ReminderState {

    private boolean isEnable;
    private Time wakeUp;
    private Time sleepTime;
    private int interval;

    public ReminderState(boolean enable, Time wakeUp, Time sleepTime, int interval){
        isEnable = enable;
        this.wakeUp = wakeUp;
        this.sleepTime = sleepTime;
        this.interval = interval;
    }

    /**
     * Defaults are disabled, both times null and interval -1, so callers must check for null
     * before using the times.
     */
    public ReminderState(){
        isEnable = false;
        wakeUp = null;
        sleepTime = null;
        interval = -1;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public Time getWakeUp() {
        return wakeUp;
    }

    public void setWakeUp(Time wakeUp) {
        this.wakeUp = wakeUp;
    }

    public Time getSleepTime() {
        return sleepTime;
    }

    public void setSleepTime(Time sleepTime) {
        this.sleepTime = sleepTime;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }
}
