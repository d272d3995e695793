/*
 * Supplies the Single behind TextToSpeaker.create: each subscription creates an engine and stores
 * it here, so TtsInitListener can emit that engine. A later subscription overwrites the stored
 * engine.
 */
package com.fenvolia.common;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

class TtsCreator implements SingleOnSubscribe<TextToSpeech> {
    final Context context;

    TtsCreator(Context context) {
        this.context = context;
    }

    private TextToSpeech tts;

    static TextToSpeech getTts(TtsCreator creator) {
        return creator.tts;
    }

    @Override
    public void subscribe(SingleEmitter<TextToSpeech> emitter) {
        this.tts = new TextToSpeech(context, new TtsInitListener(this, emitter));
    }
}
