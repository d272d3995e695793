/*
 * The event form of the failed-recognition condition; unlike IntentReceiveVoiceEvent, it keeps the
 * inherited isInstant.
 */
package com.fenvolia.autovoice.intent;

import android.content.Context;
import android.content.Intent;

public class IntentReceiveVoiceFailedEvent extends IntentReceiveVoiceFailed {
	public IntentReceiveVoiceFailedEvent(Context context, Intent intent) {
		super(context, intent);
	}
}
