/*
 * Runs Android speech recognition and hands results, partial results and errors to Actions
 * supplied by the caller. startListening installs a RecognitionListener bound to that call's
 * callbacks and flags and builds the recognition Intent. startListeningDelayed then waits 200 ms
 * and posts the actual start to the main thread. From the error code, the listener decides whether
 * the result callback or the error callbacks fire; it can also stop the recognizer when done and
 * schedule a restart. stop destroys and nulls the recognizer, after which startListening and
 * restarts do nothing.
 */
package com.fenvolia.common;

import com.fenvolia.common.action.Action;

import io.reactivex.subjects.PublishSubject;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.Log;

import com.fenvolia.log.ActivityLogTabs;

import java.util.ArrayList;
import java.util.Date;

public class VoiceRecognizer {
	/**
	 * Static accessors that the listener built in startListening uses to read this instance's
	 * state.
	 */
	static Context getContext(VoiceRecognizer voiceRecognizer){
		return voiceRecognizer.context;
	}

	static long getLastStartTime(VoiceRecognizer voiceRecognizer){
		return voiceRecognizer.lastStartTime;
	}

	static Runnable getBeginningCallback(VoiceRecognizer voiceRecognizer){
		return voiceRecognizer.onBeginningOfSpeech;
	}

	static Runnable getEndOfSpeechCallback(VoiceRecognizer voiceRecognizer){
		return voiceRecognizer.onEndOfSpeechCallback;
	}

	static Runnable getErrorCallbackRunnable(VoiceRecognizer voiceRecognizer){
		return voiceRecognizer.onErrorCallback;
	}

	static Action getErrorCallback(VoiceRecognizer voiceRecognizer){
		return voiceRecognizer.errorCallback;
	}

	static Intent getIntent(VoiceRecognizer voiceRecognizer){
		return voiceRecognizer.intent;
	}

	static void logMessage(VoiceRecognizer voiceRecognizer, String message){
		voiceRecognizer.log(message);
	}
	static void restartListening(VoiceRecognizer voiceRecognizer){
		voiceRecognizer.startListeningDelayed();
	}

	static String getErrorMessage(int error){
		return errorMessage(error);
	}

	/**
	 * Time the last start was scheduled, in milliseconds; onError compares against it to ignore
	 * early no-match errors.
	 */
	private long lastStartTime;

	public static class RecognitionResult{
		private String text;
		private boolean partial;
		private boolean active =true;

		/**
		 * Appends " (partial) " when partial, e.g. "hi (partial) "; the result sent when the
		 * recognizer is ready has null text, partial false and active true.
		 */
		@Override
		public String toString() {
			return text + (partial?" (partial) ":"");
		}
	}

	protected AudioManager audioManager;
	protected SpeechRecognizer recognizer;
	/**
	 * When set, receives an empty RecognitionResult each time the recognizer is ready, and is
	 * completed and cleared by stop.
	 */
	PublishSubject<RecognitionResult> emitter = null;
	private RecognitionListener listener = null;
	private Context context;

	public VoiceRecognizer(Context context) {

		this.context = context;
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		recognizer = SpeechRecognizer.createSpeechRecognizer(context);
	}

	private static String errorMessage(int error) {
		switch (error) {
			case SpeechRecognizer.ERROR_AUDIO:
				return "Audio recording error";
			case SpeechRecognizer.ERROR_CLIENT:
				return "Other client side errors";
			case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
				return "Insufficient permissions";
			case SpeechRecognizer.ERROR_NETWORK:
				return "Other network related errors";
			case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
				return "Network operation timed out";
			case SpeechRecognizer.ERROR_NO_MATCH:
				return "No recognition result matched";
			case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
				return "RecognitionService busy";
			case SpeechRecognizer.ERROR_SERVER:
				return "Server sends error status";
			case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
				return "No speech input";
			default:
				break;
		}
		// Codes not listed map to null, so the error Action then receives null.
		return null;
	}

	private void log(String message){
		Log.v("AUTOVOICERECOGNIZER",message);
	}

	private Intent intent;
	private Runnable onBeginningOfSpeech;
	private Runnable onEndOfSpeechCallback;
	private Runnable onErrorCallback;
	private Action errorCallback;

	/**
	 * Blocks the calling thread for 200 ms; an interruption is only printed and the start still
	 * goes ahead.
	 */
	private void startListeningDelayed() {
		if (recognizer == null)
			return;
		try {
			// Give the recognizer a moment before listening again
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Recorded when the start is scheduled, before the main thread actually calls
		// startListening.
		lastStartTime = new Date().getTime();
		new MainThreadRunner().post(new Runnable() {
			@Override
			public void run() {
				// Checked again on the main thread because stop may have run in between.
				if (recognizer != null)
					recognizer.startListening(intent);
			}
		});
	}

	/**
	 * Completes the emitter first, then detaches the listener before stopping and destroying so no
	 * more callbacks reach it; failures are logged and the recognizer is nulled either way.
	 */
	public void stop(){
		if (emitter!=null) {
			emitter.onComplete();
			emitter = null;
		}
		try {
			if (recognizer != null) {
				recognizer.setRecognitionListener(null);
				recognizer.stopListening();
				recognizer.cancel();
				recognizer.destroy();
			}
		} catch (Exception e) {
			ActivityLogTabs.insertLog(context,"Warning shutting down recognition service: " + e.getMessage());
		}
		finally {
			recognizer = null;
		}
	}

	/**
	 * stopWhenDone stops the recognizer after a result or a handled error; restart schedules a new
	 * start 500 ms after each of these.
	 */
	public void startListening(final Action resultCallback, final Action partialCallback, final boolean stopWhenDone, final boolean restart) {
		if (recognizer == null)
			return;

		// Each call sets a new listener, so results go to this call's callbacks and flags.
		{
			listener =new RecognitionListener() {

				private String partialText;

				@Override
				public void onBeginningOfSpeech() {
					logMessage(VoiceRecognizer.this,"Beginning of speech");
					if (getBeginningCallback(VoiceRecognizer.this) != null)
						getBeginningCallback(VoiceRecognizer.this).run();
				}

				private ArrayList getResults(Bundle results) {
					if (results != null && results.containsKey(SpeechRecognizer.RESULTS_RECOGNITION))
						return results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
					else
						return null;
				}

				@Override
				public void onBufferReceived(byte[] buffer) {

				}

				@Override
				public void onEndOfSpeech() {
					logMessage(VoiceRecognizer.this,"End of speech");
					if (getEndOfSpeechCallback(VoiceRecognizer.this) != null)
						getEndOfSpeechCallback(VoiceRecognizer.this).run();
				}

				// If stop already ran, the restart finds recognizer null and does nothing, so
				// stopWhenDone wins over restart.
				public void restartIfNeeded(boolean restart) {
					if (restart)
						Util.postDelayed(500, new Runnable() {
							@Override
							public void run() {
								restartListening(VoiceRecognizer.this);
							}
						}, true);
				}


				@Override
				public void onError(int error) {
					logMessage(VoiceRecognizer.this,"Error: " + error);

					// A no-match within 500 ms of the scheduled start is ignored with no callback
					// or restart; e.g. a start at 1000 ms and an error at 1300 ms gives 300, below
					// 500.
					if (error==SpeechRecognizer.ERROR_NO_MATCH && ((new Date().getTime() - getLastStartTime(VoiceRecognizer.this))<500)){
						logMessage(VoiceRecognizer.this,"ERROR_NO_MATCH too soon. Ignoring.");
						return;
					}
					// Stopping happens before any callback runs, so callbacks already see a
					// stopped recognizer.
					if (stopWhenDone)
						stop();
					if (error== SpeechRecognizer.ERROR_SPEECH_TIMEOUT || error== SpeechRecognizer.ERROR_NETWORK || error==SpeechRecognizer.ERROR_NO_MATCH){
						// With partial results on, a no-match reports the last partial text as a
						// one-element list, which holds null if no partial result has arrived;
						// timeouts and network errors report null.
						if (!Util.shouldSkipPartialResults(getContext(VoiceRecognizer.this)) && error==SpeechRecognizer.ERROR_NO_MATCH) {
							ArrayList list = new ArrayList();
							list.add(partialText);
							resultCallback.run(list);
						}
						else
							resultCallback.run(null);
					}
					else{
						// Other errors go to whichever error callbacks are set; only when none is
						// set does the result callback get null.
						if (getErrorCallbackRunnable(VoiceRecognizer.this) != null || getErrorCallback(VoiceRecognizer.this) != null){
							if (getErrorCallbackRunnable(VoiceRecognizer.this) != null)
								getErrorCallbackRunnable(VoiceRecognizer.this).run();
							if (getErrorCallback(VoiceRecognizer.this) != null)
								getErrorCallback(VoiceRecognizer.this).run(getErrorMessage(error));
						}
						else
							resultCallback.run(null);
					}
					restartIfNeeded(restart);
				}

				@Override
				public void onEvent(int event, Bundle params) {
					logMessage(VoiceRecognizer.this,"Event: " + event);
				}

				@Override
				public void onPartialResults(Bundle partialResults) {
					ArrayList results = getResults(partialResults);
					// Only a non-empty first hypothesis is forwarded to the partial callback.
					if (partialCallback != null && results != null && results.size() > 0 && !"".equals(results.get(0)))
						partialCallback.run(results);

					if (results != null && results.size() > 0)
						partialText = (String) results.get(0);
					else
						partialText = "";


					// Unstable text is appended to the stable part, e.g. "turn on" plus " the"
					// keeps "turn on the" for a later no-match.
					ArrayList<String> unstable = partialResults.getStringArrayList("android.speech.extra.UNSTABLE_TEXT");
					if (unstable != null && unstable.size() > 0) {
						partialText+=unstable.get(0);
					}
					}


				@Override
				public void onReadyForSpeech(Bundle params) {
					logMessage(VoiceRecognizer.this,"Ready for speech");
					if (emitter != null)
						emitter.onNext(new RecognitionResult());
				}

				@Override
				public void onResults(Bundle results) {
					logMessage(VoiceRecognizer.this,"got results");
					// Without an external emitter the recognizer stops before the callback; with
					// one it stops after, so the emitter stays open while the callback runs.
					final boolean useExternalEmitter = emitter !=null;
					if (!useExternalEmitter&&stopWhenDone)
						stop();
					ArrayList data = getResults(results);

					if (data != null) {
						resultCallback.run(data);
					}
					if (useExternalEmitter&&stopWhenDone)
						stop();

					restartIfNeeded(restart);
				}

				@Override
				public void onRmsChanged(float rmsdB) {

				}
			};
			recognizer.setRecognitionListener(listener);
		}

		// Reuses the Intent from the previous call, so extras added earlier, such as the partial
		// results flag, stay on it.
		prepareIntent(intent);
		if (!Util.shouldSkipPartialResults(context))
			intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
		startListeningDelayed();
	}

	/**
	 * A null intent gives a new recognition Intent; otherwise the given Intent is changed in place
	 * and then kept as this.intent.
	 */
	public void prepareIntent(Intent intent) {
		Intent newRecognitionIntent;
		if (intent == null)
			newRecognitionIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		else
			newRecognitionIntent = intent.setAction(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		newRecognitionIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, context.getPackageName());
		this.intent =newRecognitionIntent;
	}
}
