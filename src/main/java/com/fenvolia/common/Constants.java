/*
 * Holds shared string constants: Play Store link prefixes, package names of related apps, and keys
 * for Intent actions and extras.
 */
package com.fenvolia.common;

public class Constants 
{
	public static final String MARKET_SEARCH_URL_START = "https://play.google.com/store/apps/details?id=";
	public static final String ACTION_SERVICE_STARTED = "com.fenvolia.autobubbles.ACTION_SERVICE_STARTED";
	public static final String EXTRA_TURN_SCREEN_ON = "com.fenvolia.common.EXTRA_TURN_SCREEN_ON";
	public static final String EXTRA_ACTIVITY_FRAGMENT = "com.fenvolia.common.EXTRA_ACTIVITY_FRAGMENT";
	public static final String EXTRA_PACKAGE_NAME = "com.fenvolia.common.EXTRA_PACKAGE_NAME";
	/**
	 * FSINTENTS_PACKAGE is declared below, but as a compile-time constant it is inlined here, so
	 * the URL ends with that package name.
	 */
	public static final String FULL_VERSION_MARKET_DOWNLOAD_URL = MARKET_SEARCH_URL_START + Constants.FSINTENTS_PACKAGE;
	public static final String FSINTENTS_PACKAGE = "com.fenvolia.intents";
	public static final String AUTOTALKER_PACKAGE = "com.fenvolia.autotalker";
	public static final String EXTRA_QUERY_RESULT_ERROR = "com.fenvolia.common.EXTRA_QUERY_RESULT_ERROR";
	public static final String AUTOBARCODE_LITE_PACKAGE = "com.fenvolia.barcode.lite";
	/**
	 * Unlike the other extras, this key has no package prefix.
	 */
	public static final String EXTRA_IS_LITE = "EXTRA_IS_LITE";
	public static final String AUTOBARCODE_PACKAGE = "com.fenvolia.barcode";
}
