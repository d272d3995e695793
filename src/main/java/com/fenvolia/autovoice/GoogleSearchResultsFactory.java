/*
 * Turns untyped results into GoogleSearchResultsCondition objects for the generic factory, always
 * with logging switched on.
 */
package com.fenvolia.autovoice;

import android.content.Context;

import com.fenvolia.common8.LastReceivedUpdate;
import com.fenvolia.common8.LastReceivedUpdateFactory;

public class GoogleSearchResultsFactory extends LastReceivedUpdateFactory {

	public GoogleSearchResultsCondition createUpdate(Context context, GoogleSearchResults results) {
		// Updates made here always pass true for doLogs.
		return new GoogleSearchResultsCondition(context, results, true);
	}

	@Override
	public LastReceivedUpdate instantiateLastUpdate(Context context, Object results) {
		return createUpdate(context, (GoogleSearchResults) results);
	}
	
}
