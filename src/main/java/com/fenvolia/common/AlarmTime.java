/*
 * Wraps one android Time that holds an alarm moment and exposes its calendar fields as numbers and
 * as strings through the TaskerVariable-annotated getters. At construction it also measures the
 * span from the current moment to that alarm as a TimeDifference with two decimal places. That
 * distance is fixed at creation and later calls do not refresh it.
 */
package com.fenvolia.common;

import android.text.format.Time;

import com.fenvolia.common.tasker.TaskerVariable;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AlarmTime {
    private Time alarmTime;
    /**
     * Computed once in the constructor, so it does not shrink as wall-clock time passes. The span
     * is absolute, so an alarm already in the past still gives a positive distance.
     */
    private TimeDifference difference;

    public AlarmTime(Time alarmTime) {
        this.alarmTime = alarmTime;
        Time now = new Time();
        now.setToNow();
        this.difference = new TimeDifference(now, alarmTime, 2);
    }

    private Locale getLocale() {
        return Locale.getDefault();
    }

    public Date getAlarmDate() {
        // toMillis(false) makes Time use its own daylight-saving field when converting. The
        // resulting Date feeds the weekday formatters below.
        return new Date(getTime().toMillis(false));
    }

    public int getDayOfMonth() {
        return getTime().monthDay;
    }

    public int getHour() {
        return getTime().hour;
    }

    public int getMinute() {
        return getTime().minute;
    }

    public int getMonth() {
        // Time counts months from 0, so January is returned as 1 here and in getMonthString.
        return getTime().month + 1;
    }

    public int getSecond() {
        return getTime().second;
    }

    public int getYear() {
        return getTime().year;
    }

    @TaskerVariable(Label = "Name of the day the alarm will go off", Name = "dayname")
    public String getDayName() {
        // EEEE gives the full weekday name in the device's default locale; for example, a Monday
        // alarm yields "Monday" under an English locale.
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE", getLocale());
        return sdf.format(getAlarmDate());
    }

    @TaskerVariable(Label = "Day of the Week", Name = "dayweek")
    public String getDayOfTheWeek() {
        Calendar c = Calendar.getInstance();
        c.setTime(getAlarmDate());

        // Calendar numbers the days from 1 for Sunday to 7 for Saturday, so a Monday alarm returns
        // "2".
        int dayWeek = c.get(Calendar.DAY_OF_WEEK);
        return Integer.toString(dayWeek);
    }

    @TaskerVariable(Label = "Short Name of the day the alarm will go off", Name = "shortdayname")
    public String getDayShortName() {
        SimpleDateFormat sdf = new SimpleDateFormat("EEE", getLocale());
        return sdf.format(getAlarmDate());
    }

    @TaskerVariable(Label = "Day of the month alarm will go off", Name = "day")
    public String getDayString() {
        return Integer.toString(getDayOfMonth());
    }

    @TaskerVariable(Label = "Hour alarm will go off", Name = "hour")
    public String getHourString() {
        return Integer.toString(getHour());
    }

    @TaskerVariable(Label = "Minute alarm will go off", Name = "minute")
    public String getMinuteString() {
        return Integer.toString(getMinute());
    }

    @TaskerVariable(Label = "Month alarm will go off", Name = "month")
    public String getMonthString() {
        return Integer.toString(getMonth());
    }

    @TaskerVariable(Label = "Second alarm will go off", Name = "second")
    public String getSecondString() {
        return Integer.toString(getSecond());
    }

    @TaskerVariable(Label = "Year alarm will go off", Name = "year")
    public String getYearString() {
        return Integer.toString(getYear());
    }

    public Time getTime() {
        return alarmTime;
    }

    public TimeDifference getDuration() {
        return this.difference;
    }
}
