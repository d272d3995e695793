/*
 * Completes the TTS Single from the engine's init status. On success it emits the engine that
 * TtsCreator.subscribe stored in creator.tts; on any other status it signals a RuntimeException.
 */
package com.fenvolia.common;

import android.speech.tts.TextToSpeech;

import io.reactivex.SingleEmitter;

class TtsInitListener implements TextToSpeech.OnInitListener {
    final TtsCreator creator;
    final SingleEmitter<TextToSpeech> emitter;

    TtsInitListener(TtsCreator creator, SingleEmitter<TextToSpeech> emitter) {
        this.creator = creator;
        this.emitter = emitter;
    }


    @Override
    public void onInit(int status) {
        if (status != TextToSpeech.SUCCESS) {
            emitter.onError(new RuntimeException("Couldn't initialize TTS"));
        } else {
            emitter.onSuccess(TtsCreator.getTts(creator));
        }
    }
}
