/*
 * Snapshots three screen flags from Util once at construction; the getters return those captured
 * values, so later lock or unlock changes need a new instance.
 */
package com.fenvolia.common;

import android.content.Context;

public class ScreenState {
	private boolean isOn;
	private boolean isUnlocked;
	private boolean isSecure;
	public ScreenState(Context context){
		this.isOn = Util.isScreenOn(context);
		this.isUnlocked = Util.isScreenUnlocked(context);
		this.isSecure = Util.isScreenLockedSecure(context);
	}
	public boolean isOn() {
		return isOn;
	}
	public boolean isUnlocked() {
		return isUnlocked;
	}
	public boolean isSecure() {
		return isSecure;
	}
}
