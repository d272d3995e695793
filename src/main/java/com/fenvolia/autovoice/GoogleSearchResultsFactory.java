package com.fenvolia.autovoice;

import android.content.Context;

import com.fenvolia.common8.LastReceivedUpdate;
import com.fenvolia.common8.LastReceivedUpdateFactory;

public class GoogleSearchResultsFactory extends LastReceivedUpdateFactory {

	public GoogleSearchResultsCondition createUpdate(Context context, GoogleSearchResults say) {
		// Updates made here always pass true for qNoPrior.
		return new GoogleSearchResultsCondition(context, say, true);
	}

	/**
	 * A non-GoogleSearchResults object throws ClassCastException here; null passes the cast.
	 */
	@Override
	public LastReceivedUpdate instantiateLastUpdate(Context context, Object say) {
		return createUpdate(context, (GoogleSearchResults) say);
	}
	
}
