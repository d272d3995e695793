/*
 * Search result marked CantReachGoogle, whose text form is a fixed message and which carries no
 * other data.
 */
package com.fenvolia.autovoice;

public class GoogleSearchResultsCantReachGoogle extends GoogleSearchResults{

	public GoogleSearchResultsCantReachGoogle() {
		super(GoogleSearchResultsType.CantReachGoogle);
	}
	
	@Override
	public String toString() {
		return String.format("Can't reach Google");
	}
}
