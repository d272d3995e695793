/*
 * Measures the absolute span between two instants and expresses it in units from seconds to years.
 * Each unit is given both as a fractional total and as the remainder within the next larger unit.
 * Each total is derived lazily from the one below it (millis, seconds, minutes, hours, days,
 * years, then months from years) and cached. The first request for a large unit therefore fills
 * the caches of the smaller units too. The string getters format through one DecimalFormat built
 * for the requested number of decimal places.
 */
package com.fenvolia.common;

import android.os.Build;
import android.text.format.Time;

import com.fenvolia.common.tasker.TaskerVariable;
import com.fenvolia.common8.AndroidVersion;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class TimeDifference {
    private long startMillis;
    private long endMillis;
    private long differenceMillis;
    /**
     * -1 marks an empty cache. It can never be a real value, because the difference is absolute
     * and every derived unit is non-negative.
     */
    private double secondsCache = -1;
    private double minutesCache = -1;
    private double hoursCache = -1;
    private double daysCache = -1;
    private double monthsCache = -1;
    DecimalFormat formatter;
    private double yearsCache = -1;


    public TimeDifference(long startMillis, long endMillis, int precision) {
        this.startMillis = startMillis;
        this.endMillis = endMillis;
        // The order of start and end does not matter: 1000 and 4000 give 3000 either way.
        this.differenceMillis = Math.abs(startMillis - endMillis);
        String precisionPortion;
        // Builds "#" for precision 0, otherwise "#." plus one "#" per decimal place; precision 2
        // gives "#.##".
        if (precision == 0)
            precisionPortion = "#";
        else
            precisionPortion = "#.";
        for (int i = 0; i < precision; i++) {
            precisionPortion += "#";
        }
        formatter = new DecimalFormat(precisionPortion);
        // With DOWN, 1.0489 days shows as "1.04" rather than rounding up. The mode is set only
        // from Gingerbread on; older versions keep the formatter's default rounding.
        if (AndroidVersion.isAtLeast(Build.VERSION_CODES.GINGERBREAD)) {
            formatter.setRoundingMode(RoundingMode.DOWN);
        }
    }

    public TimeDifference(Time start, Time end, int precision) {
        this(start.toMillis(false), end.toMillis(false), precision);
    }

    public double getDays() {
        if (daysCache == -1)
            daysCache = getHours() / 24.0;
        return daysCache;
    }

    /**
     * Gives the remainder after whole 30-day blocks, not after calendar months. For example, 45.7
     * days truncates to 45 and returns 15.
     */
    public double getCumulativeDays() {
        int days = (int) getDays();
        if (days >= 30)
            return days % 30;
        else
            return days;
    }

    public double getHours() {
        if (hoursCache == -1)
            hoursCache = getMinutes() / 60.0;
        return hoursCache;
    }

    /**
     * Gives the whole hours past the last full day. For example, 90,061,000 ms is 90,061 s, about
     * 1,501.02 min and 25.02 h, so this returns 1; the seconds, minutes and days remainders are
     * also 1.
     */
    public double getCumulativeHours() {
        double hours = (int) getHours();
        if (hours >= 24)
            return hours % 24;
        else
            return hours;
    }

    public long getMillis() {
        return this.differenceMillis;
    }

    public double getMinutes() {
        if (minutesCache == -1)
            minutesCache = getSeconds() / 60.0;
        return minutesCache;
    }

    public double getCumulativeMinutes() {
        double minutes = (int) getMinutes();
        if (minutes >= 60)
            return minutes % 60;
        else
            return minutes;
    }

    public double getMonths() {
        if (monthsCache == -1)
            monthsCache = getYears() * 12.0;
        return monthsCache;
    }

    public double getCumulativeMonths() {
        int months = (int) getMonths();
        if (months >= 12)
            return months % 12;
        else
            return months;
    }

    public double getSeconds() {
        if (secondsCache == -1)
            secondsCache = getMillis() / 1000.0;
        return secondsCache;
    }

    public double getCumulativeSeconds() {
        double seconds = (int) getSeconds();
        if (seconds >= 60)
            return seconds % 60;
        else
            return seconds;
    }

    public double getYears() {
        if (yearsCache == -1)
            yearsCache = getDays() / 365.2425;
        return yearsCache;
    }

    @TaskerVariable(Label = "Cumulative Days to next alarm", Name = "daysc")
    public String getDaysCumulativeString() {
        return formatter.format(getCumulativeDays());
    }

    @TaskerVariable(Label = "Days to next alarm", Name = "days")
    public String getDaysString() {
        return formatter.format(getDays());
    }

    @TaskerVariable(Label = "Cumulative Hours to next alarm", Name = "hoursc")
    public String getHoursCumulativeString() {
        return formatter.format(getCumulativeHours());
    }

    @TaskerVariable(Label = "Hours to next alarm", Name = "hours")
    public String getHoursString() {
        return formatter.format(getHours());
    }

    @TaskerVariable(Label = "Miliseconds to next alarm", Name = "milis")
    public String getMillisString() {
        // Whole milliseconds, not passed through the formatter.
        return Long.toString(getMillis());
    }

    @TaskerVariable(Label = "Cumulative Minutes to next alarm", Name = "minutesc")
    public String getMinutesCumulativeString() {
        return formatter.format(getCumulativeMinutes());
    }

    @TaskerVariable(Label = "Minutes to next alarm", Name = "minutes")
    public String getMinutesString() {
        return formatter.format(getMinutes());
    }

    @TaskerVariable(Label = "Cumulative Months to next alarm", Name = "monthsc")
    public String getMonthsCumulativeString() {
        return formatter.format(getCumulativeMonths());
    }

    @TaskerVariable(Label = "Months to next alarm", Name = "months")
    public String getMonthsString() {
        return formatter.format(getMonths());
    }

    @TaskerVariable(Label = "Cumulative Seconds to next alarm", Name = "secondsc")
    public String getSecondsCumulativeString() {
        return formatter.format(getCumulativeSeconds());
    }

    @TaskerVariable(Label = "Seconds to next alarm", Name = "seconds")
    public String getSecondsString() {
        return formatter.format(getSeconds());
    }

    @TaskerVariable(Label = "Cumulative Years to next alarm", Name = "yearsc")
    public String getYearsCumulativeString() {
        // There is no larger unit to wrap into, so this is the whole-year count, truncated and not
        // passed through the formatter.
        return Integer.toString((int) getYears());
    }

    @TaskerVariable(Label = "Years to next alarm", Name = "years")
    public String getYearsString() {
        double years = getYears();

        return formatter.format(years);
    }

}
