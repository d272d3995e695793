/*
 * Adapts the generic last-received-update condition to Google search results. It sends log
 * messages to the search-results log, points to the search-results configuration screen and names
 * the update type. Instances are obtained through the shared factory.
 */
package com.fenvolia.autovoice;

import android.content.Context;

import com.fenvolia.autovoice.activity.ActivityConfigGoogleNowResults;
import com.fenvolia.common.tasker.IntentTaskerConditionPlugin;
import com.fenvolia.common8.LastReceivedUpdate;

public class GoogleSearchResultsCondition extends LastReceivedUpdate {
	
	/**
	 * A single factory shared by every caller; getFromPlugin reads the last update through it.
	 */
	private static GoogleSearchResultsFactory factory = new GoogleSearchResultsFactory();

	protected GoogleSearchResultsCondition(Context context, GoogleSearchResults update, boolean doLogs) {
		super(context, update, doLogs);
	}
	
	/**
	 * Casts the factory's last update to this type; a null result passes through the cast as null.
	 */
	public static GoogleSearchResultsCondition getFromPlugin(IntentTaskerConditionPlugin plugin) {
		return (GoogleSearchResultsCondition) factory.getLastUpdate(plugin);
	}
	
	@Override
	protected void insertLog(String message) {
		UtilAutoVoice.insertLogGoogleSearchResults(context, message);
	}

	@Override
	protected Class getActivityConfigClass() {
		return ActivityConfigGoogleNowResults.class;
	}

	@Override
	protected String getUpdateTypeName() {
		return "Google Search Results";
	}

}
