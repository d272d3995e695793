package com.fenvolia.common;

import android.speech.tts.TextToSpeech;

class TtsInitListener implements TextToSpeech.OnInitListener {
    final TtsCreator creator;
    final l2.p_2<TextToSpeech> emitter;

    TtsInitListener(TtsCreator creator, l2.p_2<TextToSpeech> emitter) {
        this.creator = creator;
        this.emitter = emitter;
    }


    @Override
    public void onInit(int status) {
        // Any status other than SUCCESS becomes an error, and the emitter gets exactly one
        // terminal signal.
        if (status != TextToSpeech.SUCCESS) {
            emitter.onError(new RuntimeException("Couldn't initialize TTS"));
        } else {
            emitter.onSuccess(TtsCreator.getTts(creator));
        }
    }
}
