/*
 * Event form of the main-button condition; it inherits the same check unchanged.
 */
package com.fenvolia.autovoice.intent;

import android.content.Context;
import android.content.Intent;

public class IntentBluetoothButtonPressedEvent extends IntentBluetoothButtonPressed {
	public IntentBluetoothButtonPressedEvent(Context context, Intent intent) {
		super(context, intent);
	}
}
