package com.fenvolia.autovoice.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.speech.RecognizerIntent;

import com.fenvolia.autovoice.VoiceRecognitionTask;
import com.fenvolia.autovoice.intent.IntentGetVoiceContinuous;
import com.fenvolia.common.AutoVoiceRecognizer;
import com.fenvolia.common.action.Action;
import com.fenvolia.common.tasker.IntentTaskerPlugin;

import java.util.ArrayList;

/**
 * Recognizes once in the background, without a popup, and hands the speech on as continuous.
 */
public class AutoVoiceContinuousService extends Service {
	public static void startService(Context context, IntentGetVoiceContinuous intent) {
		context.startService(new Intent(context, AutoVoiceContinuousService.class).putExtra(IntentTaskerPlugin.EXTRA_BUNDLE, intent.getBundle()));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		IntentGetVoiceContinuous settings = new IntentGetVoiceContinuous(this, intent);
		Intent recognizerIntent = new Intent();
		if (settings.getLanguageCode() != null)
			recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, settings.getLanguageCode());
		final AutoVoiceRecognizer recognizer = new AutoVoiceRecognizer(this);
		recognizer.setRecognizerIntent(recognizerIntent);
		recognizer.recognize(new Action<ArrayList<String>>() {
			@Override
			public void run(ArrayList<String> commands) {
				new VoiceRecognitionTask(AutoVoiceContinuousService.this, commands, true, "continuous", true, null, false);
				stopSelf();
			}
		});
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
