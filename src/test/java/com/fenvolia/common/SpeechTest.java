/*
 * Exercises speech output and recognition through Robolectric's shadow engines. For TextToSpeaker,
 * the test itself fires the shadow's init listener and then its utterance progress listener,
 * playing the engine's part. VoiceRecognizer and AutoVoiceRecognizer are checked through the
 * shadow SpeechRecognizer, which can deliver a results bundle and records the last recognizer
 * intent.
 */
package com.fenvolia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SpeechTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void speakingReportsDoneAfterTheEngineFinishes() {
        List<Object> done = new ArrayList<>();
        // As the assertion after onDone shows, the done callback receives the speaker itself.
        TextToSpeaker speaker = new TextToSpeaker(app, "Lights are on", "pt-BR", done::add);
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The spoken text and the language are checked only after init has been fired with
        // SUCCESS.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);

        assertEquals("Lights are on", tts.getLastSpokenText());
        // The tag pt-BR yields a locale whose country part is BR.
        assertEquals("BR", tts.getCurrentLanguage().getCountry());
        // The utterance id "autoapps" is the one the speaker is expected to have used. The done
        // callback and the engine shutdown are checked after onDone.
        tts.getUtteranceProgressListener().onDone("autoapps");
        assertEquals(Arrays.asList(speaker), done);
        assertSame(true, tts.isShutdown());
    }

    @Test
    public void emptyTextReportsDoneWithoutAnEngine() {
        List<Object> done = new ArrayList<>();
        // Clears the last recorded engine so that the null check below proves no engine was
        // created.
        ShadowTextToSpeech.reset();

        // With empty text and no language, done is reported during construction, with no listener
        // to fire.
        new TextToSpeaker(app, "", null, done::add);

        assertEquals(1, done.size());
        assertNull(ShadowTextToSpeech.getLastTextToSpeechInstance());
    }

    @Test
    public void recognitionResultsReachTheCallback() {
        List<Object> heard = new ArrayList<>();
        VoiceRecognizer recognizer = new VoiceRecognizer(app);
        recognizer.startListening(heard::add, null, true, false);
        // Runs whatever startListening posted to the main looper before results are delivered.
        shadowOf(Looper.getMainLooper()).idle();

        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("turn on the lights", "turn on the light")));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);

        // The callback gets the whole list of alternatives, in the order given, as a single
        // element.
        assertEquals(Arrays.asList(Arrays.asList("turn on the lights", "turn on the light")), heard);
    }

    @Test
    public void recognizingOfflineWithoutAGivenIntentAsksForPartialResults() {
        // A null active network makes the device look offline.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);

        // No recognizer intent is passed, so the intent checked below is the one
        // AutoVoiceRecognizer builds itself.
        new AutoVoiceRecognizer(app).recognize(heard -> { });

        assertTrue(shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).getLastRecognizerIntent()
                .getBooleanExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, false));
    }
}
