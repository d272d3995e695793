/*
 * Holds a comma-separated string of durations, normalizes it, validates it, turns it into a long
 * array and plays it through the Android Vibrator service. getPattern rewrites the stored field,
 * so its normalization persists for every later call. vibrate checks isValid before parsing, so an
 * invalid pattern is reported through a NotificationInfo instead of being played, unless
 * notifications are turned off with setNotifyInvalid.
 */
package com.fenvolia.common;

import android.content.Context;
import android.os.Vibrator;

import com.fenvolia.common8.NotificationInfo;

import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VibrationPattern {
	private String pattern;

	public VibrationPattern(String pattern){
		this.pattern = pattern;
	}
	
	/**
	 * Removes one trailing comma, e.g. "100,200," becomes "100,200". It also turns "0" and "" into
	 * null, and stores the result back in the field.
	 */
	public String getPattern(){
		if(pattern!=null){
			if(pattern.endsWith(",")){
				pattern = pattern.substring(0,pattern.length()-1);
			}
		}
		if("0".equals(pattern)) pattern=null;
		if("".equals(pattern)) pattern=null;
		return pattern;
	}


	public long[] getPatternLongs(){
	
		String pattern = getPattern();
		if (pattern==null || pattern.equals("")) return null;
		// StringTokenizer skips empty tokens, so "100,,200" parses as [100,200].
		StringTokenizer st = new StringTokenizer(pattern, ",");
		ArrayList<Long> durations = new ArrayList<Long>();
		while(st.hasMoreElements()){
			String time = st.nextToken().trim();
			durations.add(Long.parseLong(time));
		}
		long[] toReturn = new long[durations.size()];
		int i = 0;
		for (long duration : durations) {
			toReturn[i++] = duration;
		}
		return toReturn;
	}
	public void vibrate(Context c){
		vibrate(c, false);
	}
	/**
	 * A null, empty or "0" pattern counts as valid but plays nothing.
	 */
	public void vibrate(Context c, boolean sync){
		if (!this.isValid(c)) return;
		Vibrator v = (Vibrator) c.getSystemService(Context.VIBRATOR_SERVICE);
		long[] pattern = this.getPatternLongs();
		if (pattern!=null){
            // A repeat index of -1 plays the pattern once, without looping.
            v.vibrate(pattern, -1);
        }
		long totalDuration = 0;
		if (pattern!=null){
			for (long duration : pattern) {
				totalDuration += duration;
			}
		}
		// When synchronous, block until the whole pattern has played
		if (sync){
            try {
                Thread.sleep(totalDuration);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

	}

	public void setPattern(String pattern){
		this.pattern = pattern;
	}
	/**
	 * Matches only strings of at least three characters, made of digits and commas, that start and
	 * end with a digit, such as "100,200".
	 */
	private static final Pattern patternValidVibrationPattern = Pattern.compile("^[0-9][0-9,]+[0-9]$");
	private boolean notifyInvalid = true;

	public boolean isValid(Context context){
		String pattern = getPattern();
		if (pattern==null || pattern.equals("") || pattern.equals("0")) return true;
		// Despite its name, this flag is true when the pattern is valid, and it is the value
		// returned.
		boolean someError = true;
		Matcher matcher = patternValidVibrationPattern.matcher(pattern);
		if (!matcher.matches()){
			someError = false;
		}
		if (!someError && notifyInvalid){
            new NotificationInfo(context)
                    .setTitle("Invalid Vibration Pattern")
                    .setText("Check your actions for the invalid vibration pattern: " + pattern)
                    .notifyAutomaticType();
		}
		return someError;
	}

	public boolean isNotifyInvalid() {
		return notifyInvalid;
	}

	public VibrationPattern setNotifyInvalid(boolean notifyInvalid) {
		this.notifyInvalid = notifyInvalid;
		return this;
	}
}
