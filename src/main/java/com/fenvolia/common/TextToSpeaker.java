/*
 * Speaks one text aloud, or renders it to a file, through the Android TextToSpeech engine and then
 * reports back. The constructor creates the engine with this object as both init and progress
 * listener. onInit picks a locale and starts speaking, onStart takes transient audio focus, and
 * onDone or onError end in shutdown. shutdown releases the engine, runs the callback with this
 * TextToSpeaker and abandons audio focus, leaving stopped true for a normal end and false for an
 * error.
 */
package com.fenvolia.common;

import com.fenvolia.common.action.Action;

import android.content.Context;
import android.media.AudioManager;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import java.util.HashMap;
import java.util.Locale;

public class TextToSpeaker extends UtteranceProgressListener implements TextToSpeech.OnInitListener {

    TextToSpeech tts;
    AudioManager audioManager = null;
    /**
     * Created in onStart; shutdown uses it to give the focus back.
     */
    AudioManager.OnAudioFocusChangeListener focusListener;
    private Context context;

    private String text;
    private String language;
    private Action callback;
    private String outputFile;
    /**
     * True after a normal finish or empty text, false after an error.
     */
    private boolean stopped = false;

    public TextToSpeaker(Context context, String text, String language, Action callback) {
        this(context, text, language, null, callback);
    }

    public TextToSpeaker(Context context, String text, String language, String outputFile, Action callback) {
        this.context = context;
        this.language = language;
        this.outputFile = outputFile;
        this.callback = callback;
        // Empty or null text skips the engine entirely and runs the callback at once.
        if (text == null || "".equals(text)) {
            shutdown(true);
        } else {
            log("constructor: " + text);//Initialize the Text To Speech engine.
            tts = new TextToSpeech(context, this);
            tts.setOnUtteranceProgressListener(this);
        }
        this.text = text;
    }

    private static AudioManager.OnAudioFocusChangeListener createFocusListener(final AudioManager audioManager) {
        return new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                switch (focusChange) {
                    case (AudioManager.AUDIOFOCUS_GAIN): {

                        break;
                    }
                    // On permanent loss the listener gives up its focus request; the gain and
                    // transient cases do nothing.
                    case (AudioManager.AUDIOFOCUS_LOSS): {
                        if (audioManager != null)
                            audioManager.abandonAudioFocus(this);

                        break;
                    }
                    case (AudioManager.AUDIOFOCUS_LOSS_TRANSIENT): {

                        break;
                    }
                    case (AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK): {

                        break;
                    }
                }
            }
        };
    }

    /**
     * Emits a TextToSpeech only after its engine reports successful initialization; a failed init
     * becomes an error.
     */
    public static io.reactivex.Single<TextToSpeech> create(final Context context) {
        return io.reactivex.Single.create(new TtsCreator(context));
    }

    private void log(final String string) {
        Log.v("Speak", string);
    }

    private void finish() {
        shutdown(true);
    }

    @SuppressWarnings("deprecation")
    private void shutdown(boolean stoppedIn) {
        stopped = stoppedIn;
        try {
            if (tts != null) {
                tts.stop();
                tts.shutdown();
            }
        } catch (NullPointerException e) {
            // No need to log this.
        } finally {
            // Nulling the engine makes later shutdown calls skip stop and shutdown, but the
            // callback and focus release still run on each call.
            tts = null;
        }
        if (callback != null) {
            callback.run(this);
        }
        if (audioManager != null)
            audioManager.abandonAudioFocus(focusListener);
    }

    @Override
    public void onDone(String arg0) {
        log("done: " + text);
        finish();
    }

    @Override
    public void onError(String arg0) {
        log("error: " + text);
        shutdown(false);
    }

    @Override
    public void onInit(int initStatus) {
        log("oninit; status: " + initStatus + "; text: " + text);
        Locale locale = null;
        // Empty text ends as a normal finish, while an engine init error ends as a failure.
        if (text == null || "".equals(text)) {
            shutdown(true);
            return;
        }
        if (initStatus == TextToSpeech.ERROR) {
            shutdown(false);
            return;
        }
        // An empty language falls back to English.
        if (Util.isEmpty(language))
            language = "en";
        // A tag like pt-BR becomes Locale("pt", "BR"); with more than two parts, such as a-b-c,
        // only the first part is used, and a tag without a dash becomes a language-only locale.
        if (language.contains("-")) {
            String[] splitLanguage = language.split("-");
            if (splitLanguage.length == 2) {
                locale = new Locale(splitLanguage[0], splitLanguage[1]);
            } else {
                locale = new Locale(splitLanguage[0]);
            }
        } else {
            locale = new Locale(language);
        }
        tts.setLanguage(locale);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put(TextToSpeech.Engine.KEY_PARAM_STREAM,
                String.valueOf(AudioManager.STREAM_MUSIC));
        // A fixed utterance id; the progress callbacks receive it but do not read it.
        params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "autoapps");
        // Without an output file the text is spoken and flushes anything already queued; with one
        // it is written to that file instead.
        if (outputFile == null) {
            tts.speak(this.text, TextToSpeech.QUEUE_FLUSH, params);
        } else {
            tts.synthesizeToFile(this.text, params, this.outputFile);
        }
        log("speaking: " + this.text);
    }

    @Override
    public void onStart(String arg0) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        focusListener = createFocusListener(audioManager);
        // Requests transient focus on the music stream, the same stream passed to the engine in
        // onInit.
        audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }
}
