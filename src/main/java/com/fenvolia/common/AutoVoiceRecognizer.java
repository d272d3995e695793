/*
 * Wraps the platform SpeechRecognizer to run one or repeated recognitions and hand the heard
 * phrases to callbacks. recognize installs a listener, prepares the intent and starts listening.
 * The listener forwards final results, partial results, speech start and end, and errors, and may
 * tear down with finish or schedule a restart. Shared state is the recognizer itself, the reused
 * intent, the time of the last start and the optional speech and error handlers. After finish the
 * recognizer is null, so later recognize and start calls return without doing anything.
 */
package com.fenvolia.common;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.Log;

import com.fenvolia.common.action.Action;
import com.fenvolia.log.ActivityLogTabs;

import java.util.ArrayList;
import java.util.Date;

public class AutoVoiceRecognizer {
    private static final String TAG = "AUTOVOICERECOGNIZER";
    private Context context;
    private Intent recognizerIntent;

    public static final boolean STOP_LISTENER_WHEN_FINISHED_DEFAULT = true;
    public static final boolean RESTART_LISTENER_WHEN_FINISHED_DEFAULT = false;
    /**
     * Optional hooks run from the listener on speech start, on speech end, and on errors other
     * than network, timeout and no-match.
     */
    private Runnable onBeginningOfSpeech, onEndOfSpeech, onError;
    private Action<String> onErrorWithCode;
    /**
     * Time in milliseconds of the latest startListening, used by onError to ignore a no-match that
     * arrives too soon after it.
     */
    private long lastStart;

    public AutoVoiceRecognizer(Context context) {
        this.context = context;
        mAudioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(this.context);
    }

    public void setRecognizerIntent(Intent recognizerIntent) {
        // A null intent is replaced by a new one; a given intent is changed in place, with its
        // action overwritten by the speech action.
        if (recognizerIntent == null)
            recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        else
            recognizerIntent.setAction(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, context.getPackageName());
        this.recognizerIntent = recognizerIntent;
    }

    protected AudioManager mAudioManager;
    protected SpeechRecognizer mSpeechRecognizer;


    public void finish() {
        if (mSpeechRecognizer == null) return;
        try {
            // The listener is detached first so no callback reaches this object while it is torn
            // down.
            mSpeechRecognizer.setRecognitionListener(null);
            mSpeechRecognizer.stopListening();
            mSpeechRecognizer.cancel();
            mSpeechRecognizer.destroy();
        } catch (Exception e) {
            ActivityLogTabs.insertLog(context, "Warning shutting down recognition service: " + e.getMessage());
        } finally {
            // Cleared even when a shutdown call throws, so this instance cannot be restarted after
            // finish.
            mSpeechRecognizer = null;
        }
    }

    public void recognize(Action<ArrayList<String>> callbackResults) {
        recognize(callbackResults, null, STOP_LISTENER_WHEN_FINISHED_DEFAULT, RESTART_LISTENER_WHEN_FINISHED_DEFAULT);
    }

    public void recognize(Action<ArrayList<String>> callbackResults, Action<ArrayList<String>> callbackPartialResults) {
        recognize(callbackResults, callbackPartialResults, STOP_LISTENER_WHEN_FINISHED_DEFAULT, RESTART_LISTENER_WHEN_FINISHED_DEFAULT);
    }

    public void recognize(final Action<ArrayList<String>> callbackResults,
                          final Action<ArrayList<String>> callbackPartialResults,
                          final boolean stopListenerWhenFinished,
                          final boolean restartListenerWhenFinished) {
        // With no recognizer, because finish has already run, no callback is ever made.
        if (mSpeechRecognizer == null) return;
        mSpeechRecognizer.setRecognitionListener(new RecognitionListener() {
            // Best text heard so far: the first partial hypothesis plus any unstable tail, used as
            // the fallback for an offline no-match.
            private String latestPartial;

            @Override
            public void onRmsChanged(float rmsdB) {

            }

            private ArrayList<String> getHeardFromBundle(Bundle results) {
                return results != null && results.containsKey(SpeechRecognizer.RESULTS_RECOGNITION) ? results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION) : null;
            }

            @Override
            public void onResults(final Bundle results)
            {
                log("got results");
                // By default finish runs before the results are delivered, so the callback cannot
                // restart this instance.
                if (stopListenerWhenFinished)
                    finish();
                ArrayList<String> heard = getHeardFromBundle(results);
                if (heard != null)
                    callbackResults.run(heard);
                // A restart only has an effect when stopListenerWhenFinished is false, since after
                // finish startRecognition has nothing to start.
                restartRecognitionIfIShould(restartListenerWhenFinished);
            }

            @Override
            public void onReadyForSpeech(Bundle params) {
                log("Ready for speech");

            }

            @Override
            public void onPartialResults(Bundle partialResults) {
                ArrayList<String> heard = getHeardFromBundle(partialResults);
                // Partial callbacks skip empty lists and an empty first hypothesis.
                if (callbackPartialResults != null && heard != null && heard.size() > 0 && !"".equals(heard.get(0)))
                    callbackPartialResults.run(heard);
                if (heard != null && heard.size() > 0)
                    latestPartial = heard.get(0);
                else
                    latestPartial = "";
                ArrayList<String> unstable = partialResults.getStringArrayList("android.speech.extra.UNSTABLE_TEXT");
                if (unstable != null && unstable.size() > 0) {
                    // For example, stable "turn on" with unstable " the light" gives "turn on the
                    // light".
                    latestPartial += unstable.get(0);
                }

            }

            @Override
            public void onEvent(int eventType, Bundle params) {
                log("Event: " + eventType);

            }

            @Override
            public void onError(int error) {
                log("Error: " + error);
                // A no-match within 500 ms of the last start is dropped, with no finish, callback
                // or restart. With lastStart at 1000, an error at 1300 is ignored and one at 1600
                // is handled.
                if (error == SpeechRecognizer.ERROR_NO_MATCH && (new Date().getTime() - lastStart < 500)) {
                    log("ERROR_NO_MATCH too soon. Ignoring.");
                } else {
                    if (stopListenerWhenFinished)
                        finish();

                    if (error == SpeechRecognizer.ERROR_NETWORK
                            || error == SpeechRecognizer.ERROR_SPEECH_TIMEOUT
                            || error == SpeechRecognizer.ERROR_NO_MATCH) {
                        // Online, or for network and timeout errors, callers get null; an offline
                        // no-match delivers the last partial text as a one-item list, which holds
                        // null if no partial came.
                        if (Util.isThereInternetConnection(context) || error != SpeechRecognizer.ERROR_NO_MATCH)
                            callbackResults.run(null);
                        else {
                            ArrayList<String> results = new ArrayList<String>();
                            results.add(latestPartial);
                            callbackResults.run(results);
                        }
                    } else {
                        // Other errors go to the error handlers when either is set; only when
                        // neither is set does callbackResults get null.
                        if (onError == null && onErrorWithCode == null)
                            callbackResults.run(null);
                        else {
                            if (onError != null)
                                onError.run();
                            if (onErrorWithCode != null)
                                onErrorWithCode.run(getErrorMessage(error));
                        }
                    }

                    restartRecognitionIfIShould(restartListenerWhenFinished);
                }
            }

            public void restartRecognitionIfIShould(boolean restartListenerWhenFinished) {
                if (!restartListenerWhenFinished) return;
                // The new start comes 500 ms later, and startRecognition adds its own 200 ms
                // pause.
                Util.postDelayed(500, new Runnable() {
                    @Override
                    public void run() {
                        startRecognition();
                    }
                }, true);
            }

            @Override
            public void onEndOfSpeech() {
                log("End of speech");

                if (onEndOfSpeech != null)
                    onEndOfSpeech.run();

            }

            @Override
            public void onBufferReceived(byte[] buffer) {

            }

            @Override
            public void onBeginningOfSpeech() {
                log("Beginning of speech");
                if (onBeginningOfSpeech != null) {

                    onBeginningOfSpeech.run();

                }
            }


        });
        // Without a prior setRecognizerIntent a fresh intent is built here.
        setRecognizerIntent(recognizerIntent);
        if (!Util.isThereInternetConnection(context)) {
            // Partial results are requested only when offline, which is the case where
            // latestPartial serves as the fallback.
            recognizerIntent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
        }


        startRecognition();
    }

    /**
     * Codes not listed here give null, and onErrorWithCode then receives that null.
     */
    private static String getErrorMessage(int errorCode) {
        String message = null;
        switch (errorCode) {
            case SpeechRecognizer.ERROR_AUDIO:
                message = "Audio recording error";
                break;
            case SpeechRecognizer.ERROR_CLIENT:
                message = "Other client side errors";
                break;
            case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                message = "Insufficient permissions";
                break;
            case SpeechRecognizer.ERROR_NETWORK:
                message = "Other network related errors";
                break;
            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                message = "Network operation timed out";
                break;
            case SpeechRecognizer.ERROR_NO_MATCH:
                message = "No recognition result matched";
                break;
            case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                message = "RecognitionService busy";
                break;
            case SpeechRecognizer.ERROR_SERVER:
                message = "Server sends error status";
                break;
            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                message = "No speech input";
                break;
        }
        return message;
    }

    private void log(String text) {
        Log.v(TAG, text);

    }

    private void startRecognition() {
        if (mSpeechRecognizer == null) return;
        // wait for the speech service to stop listening
        try {
            // Blocks the calling thread for 200 ms before each start.
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Recorded after the pause, just before listening starts, so the 500 ms window in onError
        // counts from the actual start.
        lastStart = (new Date()).getTime();
        mSpeechRecognizer.startListening(recognizerIntent);
    }

    public Runnable getOnBeginningOfSpeech() {
        return onBeginningOfSpeech;
    }

    public void setOnBeginningOfSpeech(Runnable onBeginningOfSpeech) {
        this.onBeginningOfSpeech = onBeginningOfSpeech;
    }

    public Runnable getOnEndOfSpeech() {
        return onEndOfSpeech;
    }

    public void setOnEndOfSpeech(Runnable onEndOfSpeech) {
        this.onEndOfSpeech = onEndOfSpeech;
    }

    public Runnable getOnError() {
        return onError;
    }

    public void setOnError(Runnable onError) {
        this.onError = onError;
    }

    /**
     * This overload sets the handler that receives the text from getErrorMessage, while the
     * Runnable overload sets the one that takes no argument; both may be set, and both run.
     */
    public void setOnError(Action<String> onError) {
        this.onErrorWithCode = onError;

    }
}
