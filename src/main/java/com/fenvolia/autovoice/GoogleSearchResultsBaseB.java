/*
 * Another abstract GoogleSearchResults subtype, also constructed by passing null to its parent.
 */
package com.fenvolia.autovoice;

public abstract class GoogleSearchResultsBaseB extends GoogleSearchResults {

	protected GoogleSearchResultsBaseB() {
		super(null);
	}

}
