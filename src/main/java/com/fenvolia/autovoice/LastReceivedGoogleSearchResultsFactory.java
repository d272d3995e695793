/*
 * Supplies the shared last-update factory with its concrete product: each new GoogleSearchResults
 * is wrapped in a LastReceivedGoogleSearchResults built from the given context and a true flag.
 */
package com.fenvolia.autovoice;

import android.content.Context;

import com.fenvolia.common8.LastReceivedUpdateFactory;

public class LastReceivedGoogleSearchResultsFactory extends LastReceivedUpdateFactory<GoogleSearchResults, LastReceivedGoogleSearchResults>
{
	@Override
	public LastReceivedGoogleSearchResults instantiateLastUpdate(final Context context, final GoogleSearchResults newResults)
	{
		return new LastReceivedGoogleSearchResults(context, newResults, true);
	}
}
