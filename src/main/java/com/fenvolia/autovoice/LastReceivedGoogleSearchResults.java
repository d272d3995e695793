/*
 * Saves and returns the most recent Google search results through one shared static factory, and
 * gives the LastReceivedUpdate base a type name, a log writer and a configuration activity class.
 * Saving takes a Context, while reading takes a Tasker condition-plugin intent.
 */
package com.fenvolia.autovoice;

import android.content.Context;

import com.fenvolia.autovoice.activity.ActivityConfigGoogleNowResults;
import com.fenvolia.common.tasker.IntentTaskerConditionPlugin;
import com.fenvolia.common8.LastReceivedUpdate;

public class LastReceivedGoogleSearchResults extends LastReceivedUpdate<GoogleSearchResults> {
	
	/**
	 * Static, so every set and get goes through the same stored last results.
	 */
	private static LastReceivedGoogleSearchResultsFactory lastReceivedResults = new LastReceivedGoogleSearchResultsFactory();

	public static void setLastReceivedResults(Context context, GoogleSearchResults results) {
		lastReceivedResults.setLastUpdate(context, results);
	}

	public static LastReceivedGoogleSearchResults getLastReceivedResults(IntentTaskerConditionPlugin taskerIntent) {
		return lastReceivedResults.getLastUpdate(taskerIntent);
	}
	protected LastReceivedGoogleSearchResults(Context context, GoogleSearchResults update, boolean doLogs) {
		super(context, update, doLogs);
	}

	@Override
	protected String getUpdateTypeName() {
		return "Google Search Results";
	}

	/**
	 * Sends base-class log lines to the Google search results log.
	 */
	@Override
	protected void insertLog(String log) {
		UtilAutoVoice.insertLogGoogleSearchResults(context, log);

	}

	@Override
	protected Class<?> getActivityConfigClass() {
		return ActivityConfigGoogleNowResults.class;
	}
}
