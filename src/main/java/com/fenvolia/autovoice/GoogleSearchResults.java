package com.fenvolia.autovoice;

/**
 * Search results the system assistant reported, by kind.
 */
public abstract class GoogleSearchResults {
	public enum GoogleSearchResultsType {
		CantReachGoogle
	}

	/**
	 * Fixed by the subclass at construction and never changed.
	 */
	private final GoogleSearchResultsType type;

	protected GoogleSearchResults(GoogleSearchResultsType type) {
		this.type = type;
	}
}
