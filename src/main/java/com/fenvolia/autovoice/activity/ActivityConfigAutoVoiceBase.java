/*
 * Supplies shared behaviour for the configuration screens built on the single-in-app-purchase
 * preference activity. It applies the app theme before the superclass sets up the screen, and
 * sends uncaught and reported exceptions to UtilAutoVoice.notifyException with this activity as
 * context. It also answers the billing superclass's questions: the license public key, the lite
 * and trial status, and the package name of the separate unlock app. isLiteWithCheck trusts a
 * local "not lite" answer at once. It asks the billing utility to verify only when the local check
 * says lite.
 */
package com.fenvolia.autovoice.activity;

import android.os.Bundle;

import com.fenvolia.autovoice.UtilAutoVoice;
import com.fenvolia.common.Util;
import com.fenvolia.common.action.Action;
import com.fenvolia.common.billing.PreferenceActivitySingleInAppFullVersion;
import com.fenvolia.common.tasker.IntentTaskerPlugin;

public abstract class ActivityConfigAutoVoiceBase<TIntent extends IntentTaskerPlugin> extends PreferenceActivitySingleInAppFullVersion<TIntent> {

	@Override
	protected String getPublicKey() {
		return "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAljRZrFyFU65MMj9XVByRJOWsYkoc7mXY1O2RAGO0lBRnzn4a7Lfdrk4FWdD/+yfylpJJZKtRo8UdR4orv6yorAYtwVbQJo7Er/mXhFQmGqzTVuO5ERcDQyuI3CtVwC9iaAqM7ZZ34YvfjCzn5dALsK8Rm0zYMNMiFg1H7/0VzNAPCxMZHWl7ND/3+B0Mml1Pxs8CWQzbPtISBLeiFQ6eMPm+1h1qxtTridn1r0qEpOUyWdJFZgzIWITZmeq+Nfu4a1RMEOO62Znk+8bIX3IUnY9pfxJNqzTHNCG9vrqkMD2uerKBcdVTRc8F5r5V9cbRv8/zTRXrBBhoHlWYxQFqVQIDAQAB";
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    // The theme is applied before super.onCreate so that the setup done by the superclass
	    // already uses it.
	    UtilAutoVoice.setTheme(this);
		super.onCreate(savedInstanceState);
		// Installed after super.onCreate and captures this activity, so every crash report from
		// here on uses this screen as its context.
		Util.setUncaughtExceptionHandler(new Action<Throwable>() {
			@Override
			public void run(Throwable arg0) {
				UtilAutoVoice.notifyException(ActivityConfigAutoVoiceBase.this, arg0);
			}
		});
	}

	@Override
	public String getFullVersionSentence(){
		return "Get full version now?\n\nThis is will:\n - enable commands with words longer then 4 letters\n - disable these ads.";
	}
	@Override
	protected boolean isLiteNoTrial() {
		return UtilAutoVoice.isLiteNoTrial(this);
	}

	@Override
	protected boolean isLite() {
		return UtilAutoVoice.isLite(this);
	}
	@Override
	public void isLiteWithCheck(Action<Boolean> action) {
		// Only a local "lite" result is confirmed against the public key. For example, if isLite()
		// returns false, the action gets false synchronously and no billing check runs.
		if (!isLite()) action.run(false);
		else com.fenvolia.common.billing.Util.isLite(this, getPublicKey(), action);
	}
	@Override
	protected boolean shouldPurchaseThroughAutoApps() {
		return true;
	}
	@Override
	protected void notifyException(Throwable ex) {
		UtilAutoVoice.notifyException(this, ex);
	}

	@Override
	protected String getSeparateFullVersionPackageName() {
		return "com.fenvolia.autovoice.unlock";
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (isLite()) {
		}
	}
	
}
