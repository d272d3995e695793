/*
 * Wraps the app's default SharedPreferences as a typed key-value store keyed either by a string or
 * by a string resource id, where each int-key overload resolves the id with Context.getString and
 * forwards to the string-key version. Numbers are written as their decimal text and parsed back on
 * read, string arrays as one joined string, Time values as epoch milliseconds and objects as Gson
 * JSON, while sets and booleans use their native types. Each setter opens its own editor and
 * commits. The hasPassedDays and hasPassedSeconds checks build throttles on a stored Time,
 * optionally restamping it with the current time.
 */
package com.fenvolia.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.format.Time;

import java.util.HashSet;
import java.util.Set;

@SuppressLint("NewApi")
public class Preferences {
	/**
	 * Separator between array elements in one stored string; getScreenPreferenceStringArray splits
	 * on the same text, so an element that itself contains it comes back as several elements. It
	 * has no regex metacharacters, so split matches it literally.
	 */
	private static String JOIN_STRING = "§§££§";
    /**
     * Every read and write goes through this one default preferences file, so keys from all
     * overloads share one namespace.
     */
    public static SharedPreferences getScreenSettings(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
    
    /**
     * True when the key holds a value of any type, including an empty string.
     */
    public static boolean exists(Context context, int pref){
    	return exists(context, context.getString(pref));
    }
    public static boolean exists(Context context, String pref){
    	return getScreenSettings(context).contains(pref);
    }

    public static void setScreenPreference(Context context, int pref, String value) {
        setScreenPreference(context, context.getString(pref), value);
    }
    /**
     * Stored as text rather than with putInt because getScreenPreferenceInt reads with getString;
     * a value under this key written by putInt would make that getString throw ClassCastException.
     */
    public static void setScreenPreference(Context context, String pref, int value) {
        setScreenPreference(context, pref, Integer.toString(value));
    }
    public static void setScreenPreference(Context context, String pref, Set<String> value) {
        SharedPreferences.Editor editor = getScreenSettings(context).edit();
        editor.putStringSet(pref, value);
        // commit writes on the calling thread before returning, so a read right after sees the new
        // set.
        editor.commit();
    }    
    public static void setScreenPreference(Context context, String pref, long value) {
        setScreenPreference(context, pref, Long.toString(value));
    }
    public static void setScreenPreference(Context context, String pref, double value) {
        setScreenPreference(context, pref, Double.toString(value));
    }
    public static void setScreenPreference(Context context, String pref, float value) {
        setScreenPreference(context, pref, Float.toString(value));
    }
    public static void setScreenPreference(Context context, int pref, int value) {
        setScreenPreference(context, context.getString(pref), value);
    }
    public static void setScreenPreference(Context context, int pref, long value) {
        setScreenPreference(context, context.getString(pref), value);
    }
    public static void setScreenPreference(Context context, int pref, double value) {
        setScreenPreference(context, context.getString(pref), value);
    }
    public static void setScreenPreference(Context context, int pref, float value) {
        setScreenPreference(context, context.getString(pref), value);
    }
    
    public static void removeScreenPreference(Context context, int pref) {
    	removeScreenPreference(context, context.getString(pref));
    }
    
    /**
     * After removal, exists returns false and every getter falls back to its default.
     */
    public static void removeScreenPreference(Context context, String pref) {
    	SharedPreferences.Editor editor = getScreenSettings(context).edit();
        editor.remove(pref);
        editor.commit();
    }
    
    public static void setScreenPreference(Context context, String pref, String value) {
        SharedPreferences.Editor editor = getScreenSettings(context).edit();
        editor.putString(pref, value);
        editor.commit();
    }
    public static void setScreenPreference(Context context, String pref, boolean value) {
        SharedPreferences.Editor editor = getScreenSettings(context).edit();
        editor.putBoolean(pref, value);
        editor.commit();
    }
    public static void setScreenPreference(Context context, String pref, String[] value) {
        setScreenPreference(context, pref, value, JOIN_STRING);
    }
    /**
     * Util.join output is stored as one plain string, so reading it back needs the same joinString
     * passed to the three-argument getScreenPreferenceStringArray.
     */
    public static void setScreenPreference(Context context, String pref, String[] value, String joinString) {
        SharedPreferences.Editor editor = getScreenSettings(context).edit();
        editor.putString(pref, Util.join(value, joinString));
        editor.commit();
    }
    /**
     * Stored as epoch milliseconds with putLong; getScreenPreferenceTime reads it back with
     * getLong, so getScreenPreference on this key would throw ClassCastException.
     */
    public static void setScreenPreference(Context context, String pref, Time value) {
        SharedPreferences.Editor editor = getScreenSettings(context).edit();
        editor.putLong(pref, value.toMillis(false));
        editor.commit();
    }
    public static void setScreenPreference(Context context, int pref, String[] value) {
        setScreenPreference(context, context.getString(pref), value);
    }
    public static void setScreenPreference(Context context, int pref, Time value) {
        setScreenPreference(context, context.getString(pref), value);
    }
    
    /**
     * Stamps the key with the current time; the hasPassed checks call this to restart their
     * interval.
     */
    public static void setScreenPreferenceNow(Context context, String pref) {
    	Time time = new Time();
    	time.setToNow();
    	setScreenPreference(context, pref, time);
    }
    public static void setScreenPreferenceNow(Context context, int pref) {
    	setScreenPreferenceNow(context, context.getString(pref));
    }
    
    public static void setScreenPreference(Context context, int pref, boolean value) {
        setScreenPreference(context, context.getString(pref), value);
    }

    public static String getScreenPreference(Context context, int pref) {
        return getScreenPreference(context, context.getString(pref));
    }
    
    /**
     * Returns null when the key is absent.
     */
    public static String getScreenPreference(Context context, String pref) {
        return getScreenSettings(context).getString(pref, null);
    }
    
    /**
     * The default is a fresh empty HashSet, so callers get a non-null set when the key is missing.
     */
    public static Set<String> getScreenPreferenceSet(Context context, int pref) {
        return getScreenPreferenceSet(context, pref, new HashSet<String>());
    }
    
    public static boolean getScreenPreferenceBoolean(Context context, int pref) {
        return getScreenPreferenceBoolean(context, pref, false);
    }
    public static int getScreenPreferenceInt(Context context, int pref) {
        return getScreenPreferenceInt(context, pref, 0);
    }
    public static long getScreenPreferenceLong(Context context, int pref) {
        return getScreenPreferenceLong(context, pref, 0);
    }
    public static double getScreenPreferenceDouble(Context context, int pref) {
        return getScreenPreferenceDouble(context, pref, 0);
    }
    public static float getScreenPreferenceFloat(Context context, int pref) {
        return getScreenPreferenceFloat(context, pref, 0);
    }
    public static Set<String> getScreenPreferenceSet(Context context, int pref, Set<String> defaultValue) {
        return getScreenPreferenceSet(context, context.getString(pref), defaultValue);
    }
    public static boolean getScreenPreferenceBoolean(Context context, int pref, boolean defaultValue) {
        return getScreenPreferenceBoolean(context, context.getString(pref), defaultValue);
    }
    public static int getScreenPreferenceInt(Context context, int pref, int defaultValue) {
        return getScreenPreferenceInt(context, context.getString(pref), defaultValue);
    }
    public static long getScreenPreferenceLong(Context context, int pref, long defaultValue) {
        return getScreenPreferenceLong(context, context.getString(pref), defaultValue);
    }
    public static double getScreenPreferenceDouble(Context context, int pref, double defaultValue) {
        return getScreenPreferenceDouble(context, context.getString(pref), defaultValue);
    }
    public static float getScreenPreferenceFloat(Context context, int pref, float defaultValue) {
        return getScreenPreferenceFloat(context, context.getString(pref), defaultValue);
    }
    /**
     * An object stored as JSON; null when nothing is stored.
     */
    public static Object getScreenPreferenceObject(Context context, String pref, Class<?> clazz) {
        // An absent key returns null without calling Gson; the caller must cast the result to
        // clazz.
        String json = getScreenPreference(context, pref);
        return json == null ? null : UtilGson.getGson().fromJson(json, clazz);
    }
    public static void setScreenPreferenceObject(Context context, String pref, Object value) {
        setScreenPreference(context, pref, value == null ? null : UtilGson.getGson().toJson(value));
    }
    public static boolean getScreenPreferenceBoolean(Context context, String pref) {
    	return getScreenPreferenceBoolean(context, pref, false);
    }
    public static boolean getScreenPreferenceBoolean(Context context, String pref, boolean defaultValue) {
    	try{
	        return getScreenSettings(context).getBoolean(pref, defaultValue);
	    }catch(Exception e){
	    	return false;
	    }
    }
    public static Set<String> getScreenPreferenceSet(Context context, String pref, Set<String> defaultValue) {
        return getScreenSettings(context).getStringSet(pref, defaultValue);
    }
    public static int getScreenPreferenceInt(Context context, String pref, int defaultValue) {
    	// Reads text to match the string-based setters; null or empty text yields defaultValue,
    	// and any other non-numeric text makes parseInt throw NumberFormatException to the caller.
    	String intString = getScreenSettings(context).getString(pref, null);
    	if(intString == null || intString.equals(""))
    		return defaultValue;
    		return Integer.parseInt(intString);
    }
    public static long getScreenPreferenceLong(Context context, String pref, long defaultValue) {
    	// Same scheme as the int getter, e.g. stored "1500" returns 1500L and "" returns
    	// defaultValue.
    	String longString = getScreenSettings(context).getString(pref, null);
    	if(longString == null || longString.equals(""))
    		return defaultValue;
    		return Long.parseLong(longString);
    }
    public static double getScreenPreferenceDouble(Context context, String pref, double defaultValue) {
    	// Double.parseDouble accepts what Double.toString wrote, e.g. "0.25" returns 0.25.
    	String doubleString = getScreenSettings(context).getString(pref, null);
    	if(doubleString == null || doubleString.equals(""))
    		return defaultValue;
    		return Double.parseDouble(doubleString);
    }
    public static float getScreenPreferenceFloat(Context context, String pref, float defaultValue) {
    	// Float.parseFloat reverses Float.toString from the float setter.
    	String floatString = getScreenSettings(context).getString(pref, null);
    	if(floatString == null || floatString.equals(""))
    		return defaultValue;
    		return Float.parseFloat(floatString);
    }
    public static String[] getScreenPreferenceStringArray(Context context, int pref) {
        return getScreenPreferenceStringArray(context, context.getString(pref));
    }
    public static Time getScreenPreferenceTime(Context context, int pref) {
        return getScreenPreferenceTime(context, context.getString(pref));
    }
    
    /**
     * Sentinel for a missing key; a stored value equal to Long.MIN_VALUE is also treated as
     * missing.
     */
    private static final long emptyLong = Long.MIN_VALUE;
    public static Time getScreenPreferenceTime(Context context, String pref) {
    	long storedMillis = getScreenSettings(context).getLong(pref, emptyLong);
    	Time time = new Time();
    	// For a missing key the returned Time is a new Time that was never set from storage; this
    	// method never returns null.
    	if(storedMillis!=emptyLong){
    		time.set(storedMillis);
    	}
        return time;
    }

    /**
     * setPrefToNow defaults to true here, so every call restarts the interval.
     */
    public static boolean hasPassedDays(Context context, String pref,
    		int nrDays) {
    	return hasPassedDays(context, pref, nrDays, true);
    }
    public static boolean hasPassedDays(Context context, String pref,
    		int nrDays, boolean setPrefToNow) {
    	return hasPassedDays(context, pref, nrDays, setPrefToNow, false);
    }
    
    public static boolean hasPassedDays(Context context, String pref,
    		int nrDays, boolean setPrefToNow, boolean setPrefNowIfHasPassedDays) {
    	// dueTime becomes the stored moment plus nrDays calendar days.
    	Time dueTime = getScreenPreferenceTime(context, pref);
    	// Adding to monthDay can overflow the month; normalize carries it, e.g. day 28 of a 31-day
    	// month plus 7 gives 35, normalized to day 4 of the next month.
    	dueTime.monthDay+=nrDays;
    	dueTime.normalize(false);
    	Time now = new Time();
    	now.setToNow();
    	// Writing now here does not affect the result, because dueTime was already read above.
    	if(setPrefToNow)
    		setScreenPreferenceNow(context, pref);
    	// Strictly after, so a now equal to dueTime counts as not passed.
    	boolean result = now.after(dueTime);
    	// Restamps only once the interval has passed, so the throttle keeps its start time until
    	// it expires; with setPrefToNow also true the key is written twice.
    	if(setPrefNowIfHasPassedDays && result)
    		setScreenPreferenceNow(context, pref);
    	return result;
    }
    
    public static boolean hasPassedSeconds(Context context, String pref,
    		int nrSeconds) {
    	// Defaults setPrefNow to true, so each call restarts the seconds interval.
    	return hasPassedSeconds(context, pref, nrSeconds, true);
    }
    public static boolean hasPassedSeconds(Context context, String pref,
    		int nrSeconds, boolean setPrefNow) {
    	return hasPassedSeconds(context, pref, nrSeconds, setPrefNow, false);
    }
    public static boolean hasPassedSeconds(Context context, String pref,
    		int nrSeconds, boolean setPrefNow, boolean setPrefNowIfHasPassedSeconds) {
    	Time dueTime = getScreenPreferenceTime(context, pref);
    	// normalize carries overflowing seconds, e.g. second 50 plus 30 gives 80, which becomes
    	// second 20 of the next minute.
    	dueTime.second+=nrSeconds;
    	dueTime.normalize(false);
    	Time now = new Time();
    	now.setToNow();
    	if(setPrefNow)
    		setScreenPreferenceNow(context, pref);
    	boolean result = now.after(dueTime);
    	if(setPrefNowIfHasPassedSeconds && result)
    		setScreenPreferenceNow(context, pref);
    	return result;
    }
    public static boolean hasPassedDays(Context context, int pref,
    		int nrDays, boolean setPrefToNow) { 
    	return hasPassedDays(context, context.getString(pref), nrDays, setPrefToNow);
    }
    
    public static boolean hasPassedSeconds(Context context, int pref,
    		int nrSeconds) {
    	return hasPassedSeconds(context, context.getString(pref), nrSeconds);
    }
    public static String[] getScreenPreferenceStringArray(Context context,
    		String pref) {
    	// Uses the same default separator as the String[] setter.
    	return getScreenPreferenceStringArray(context, pref, JOIN_STRING);
    }
    public static String[] getScreenPreferenceStringArray(Context context,
    		String pref, String joinString) {
    	String prefString = getScreenPreference(context, pref);
    	// Null or empty text yields an empty array instead of split's one-element result; split
    	// also drops trailing empty strings, so a stored "a§§££§b§§££§" returns {"a", "b"}.
    	return prefString!=null&&!prefString.equals("")?prefString.split(joinString):new String[]{};
    }

	/**
	 * Elapsed milliseconds from the stored time to now, negative when the stored time lies in the
	 * future; a missing key uses the unset Time from getScreenPreferenceTime.
	 */
	public static long getPassedMillis(Context context, String pref) {
        Time storedTime = getScreenPreferenceTime(context, pref);
        Time now = new Time();
        now.setToNow();
        return now.toMillis(false) - storedTime.toMillis(false);
	}
}
