/*
 * Shared string constants: a variable prefix, the preference key for default recognition settings,
 * intent actions and extras in the package namespace, and source tags that record how a
 * recognition was triggered.
 */
package com.fenvolia.autovoice;

public class ConstantsAutoVoice {

	public static final String VARIABLE_PREFIX = "av";
	/**
	 * AutoVoiceVoiceGetter loads default recognition settings from this key for Bluetooth and
	 * assist launches.
	 */
	public static final String PREF_DEFAULT_RECOGNIZE_SETTINGS = "defaultrecognizesettings";

	public static final String ACTION_MATCH = "com.fenvolia.autovoice.ACTION_MATCH";
	public static final String ACTION_NO_MATCHES = "com.fenvolia.autovoice.ACTION_NO_MATCHES";
	public static final String ACTION_FOREGROUND = "com.fenvolia.autovoice.ACTION_FOREGROUND";
	public static final String ACTION_CONTINUOUS_STATUS_CHANGED = "com.fenvolia.autovoice.action.CONTINUOUS_STATUS_CHANGED";
	public static final String ACTION_CONTINUOUS_STOP= "com.fenvolia.autovoice.action.CONTINUOUS_STOP";
	public static final String ACTION_AMBIENT_STATUS_CHANGED = "com.fenvolia.autovoice.action.AMBIENT_STATUS_CHANGED";
	public static final String ACTION_AMBIENT_STOP= "com.fenvolia.autovoice.action.AMBIENT_STOP";
	public static final String PREF_TEST_COMMAND_INTENT = "com.fenvolia.autovoice.action.PREF_TEST_COMMAND_INTENT";
	public static final String ACTION_FROM_SHORTCUT = "com.fenvolia.autovoice.ACTION_FROM_SHORTCUT";

	public static final String EXTRA_FOREGROUND = "com.fenvolia.autovoice.EXTRA_FOREGROUND";
	public static final String EXTRA_SHOULD_DO_GOOGLE_SEARCH = "com.fenvolia.autovoice.EXTRA_SHOULD_DO_GOOGLE_SEARCH";

	/**
	 * Source tags are attached to received voice results; getSource() returns SOURCE_NORMAL when
	 * no other source was set.
	 */
	public static final String SOURCE_NORMAL = "normal";
	/**
	 * Protected rather than public, so only the package and subclasses can use the Bluetooth
	 * source tags.
	 */
	protected static final String SOURCE_BLUETOOTH_PRIMARY = "bluetooth1";
	protected static final String SOURCE_BLUETOOTH_SECONDARY = "bluetooth2";
	public static final String SOURCE_TEST = "test";
	public static final String SOURCE_GOOGLE_NOW = "googlenow";
	public static final String SOURCE_GOOGLE_NOW_SWIPE = "googlenowswipe";
	public static final String SOURCE_CONTINUOUS = "continuous";
	public static final String SOURCE_CHROME = "chrome";
	public static final String SOURCE_SHORTCUT = "shortcut";
}
