/*
 * Abstract GoogleSearchResults subtype whose constructor always passes null to its parent.
 */
package com.fenvolia.autovoice;

public abstract class GoogleSearchResultsBaseA extends GoogleSearchResults {

	protected GoogleSearchResultsBaseA() {
		super(null);
	}

}
