/*
 * Event form of the secondary-button condition; it inherits the same check unchanged.
 */
package com.fenvolia.autovoice.intent;

import android.content.Context;
import android.content.Intent;

public class IntentBluetoothButtonPressedSecondaryEvent extends IntentBluetoothButtonPressedSecondary {
	public IntentBluetoothButtonPressedSecondaryEvent(Context context, Intent intent) {
		super(context, intent);
	}
}
