package com.fenvolia.autovoice;

/**
 * An ambient noise, known by its id.
 */
public class AmbientNoise {
	/**
	 * There is no setter or constructor, so only something writing the field directly fills it.
	 * Otherwise getId returns null.
	 */
	private String id;

	public String getId() {
		return id;
	}
}
