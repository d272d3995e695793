/*
 * Event form of "No Commands Matched"; it inherits the same check unchanged.
 */
package com.fenvolia.autovoice.intent;

import android.content.Context;
import android.content.Intent;

public class IntentNoCommandsMatchedEvent extends IntentNoCommandsMatched {
	public IntentNoCommandsMatchedEvent(Context context, Intent intent) {
		super(context, intent);
	}
}
