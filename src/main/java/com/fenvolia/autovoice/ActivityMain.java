/*
 * Fills in what the shared main-screen base asks for: the layout, the full-version package and
 * public key from UtilAutoVoice, and the trial length. It offers a trial and a separate
 * full-version app bought through the companion app, with no in-app full purchase.
 */
package com.fenvolia.autovoice;

import com.fenvolia.common.billing.ActivityMainWithFullVersion;

/**
 * The app's main screen: full version and trial, the host, help and logs.
 */
public class ActivityMain extends ActivityMainWithFullVersion {
	@Override
	public int getLayoutResId() {
		return R.xml.main;
	}

	@Override
	public String getFullVersionPackage() {
		return UtilAutoVoice.AUTOVOICE_PACKAGE;
	}

	@Override
	public String getPublicKey() {
		return UtilAutoVoice.PUBLIC_KEY;
	}

	@Override
	public boolean isLite() {
		return UtilAutoVoice.isLite(this);
	}

	@Override
	public boolean hasTrial() {
		return true;
	}

	@Override
	public boolean hasInAppFull() {
		return false;
	}

	@Override
	public boolean hasSeperateFullVersion() {
		return true;
	}

	@Override
	protected boolean shouldPurchaseThroughAutoApps() {
		return true;
	}

	@Override
	protected Integer getNumberOfTrialDays() {
		return UtilAutoVoice.TRIAL_DAYS;
	}
}
