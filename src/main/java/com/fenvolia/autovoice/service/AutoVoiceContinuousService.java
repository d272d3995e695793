/*
 * Runs the background recognizer. Each start command first finishes any recognizer already in
 * flight. On the stop action it then shuts the service down; on any other command it builds a new
 * AutoVoiceRecognizer from the plugin bundle. Recognized phrases go to a new VoiceRecognitionTask
 * marked as continuous, and in single-shot mode the service stops after the first result. The
 * recognizer field is the only state kept between commands.
 */
package com.fenvolia.autovoice.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.speech.RecognizerIntent;

import com.fenvolia.autovoice.ConstantsAutoVoice;
import com.fenvolia.autovoice.UtilAutoVoice;
import com.fenvolia.autovoice.VoiceRecognitionTask;
import com.fenvolia.autovoice.intent.IntentGetVoiceContinuous;
import com.fenvolia.common.AutoVoiceRecognizer;
import com.fenvolia.common.action.Action;
import com.fenvolia.common.tasker.IntentTaskerPlugin;
import com.fenvolia.common8.NotificationInfo;

import java.util.ArrayList;

/**
 * Recognizes in the background, without a popup, and hands each phrase on as continuous. It
 * listens again after every result or error until ACTION_CONTINUOUS_STOP, or only once when the
 * settings ask for a single recognition (startingContinuous). While it listens it shows the
 * persistent notification the settings describe, if any.
 */
public class AutoVoiceContinuousService extends Service {
	private static final String NOTIFICATION_ID = "continuous";
	private AutoVoiceRecognizer recognizer;

	public static void startService(Context context, IntentGetVoiceContinuous intent) {
		context.startService(new Intent(context, AutoVoiceContinuousService.class).putExtra(IntentTaskerPlugin.EXTRA_BUNDLE, intent.getBundle()));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Finishing the old recognizer first keeps two from listening at once when the service is
		// started again or stopped.
		if (recognizer != null) recognizer.finish();
		if (ConstantsAutoVoice.ACTION_CONTINUOUS_STOP.equals(intent.getAction())) {
			UtilAutoVoice.insertLogContinuous(this, "Stopped listening");
			NotificationInfo.cancelNotification(this, NOTIFICATION_ID);
			stopSelf();
			return START_NOT_STICKY;
		}
		IntentGetVoiceContinuous settings = new IntentGetVoiceContinuous(this, intent);
		// Passed to recognize twice, once as given and once negated; when it is true, the callback
		// stops the service after one result.
		final boolean onlyOne = settings.getSettingBoolean("startingContinuous", false);
		Intent recognizerIntent = new Intent();
		// Without a language code, the extra is left out and the recognizer's default language
		// applies.
		if (settings.getLanguageCode() != null)
			recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, settings.getLanguageCode());
		recognizer = new AutoVoiceRecognizer(this);
		recognizer.setRecognizerIntent(recognizerIntent);
		recognizer.recognize(new Action<ArrayList<String>>() {
			@Override
			public void run(ArrayList<String> commands) {
				// Each phrase list starts its own task, labelled continuous; the task object is
				// not kept.
				new VoiceRecognitionTask(AutoVoiceContinuousService.this, commands, true, "continuous", true, null, false);
				if (onlyOne) stopSelf();
			}
		}, null, onlyOne, !onlyOne);
		UtilAutoVoice.insertLogContinuous(this, onlyOne ? "Listening once" : "Listening");
		UtilAutoVoice.showPersistentNotification(this, settings, NOTIFICATION_ID);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
