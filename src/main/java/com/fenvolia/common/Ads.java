package com.fenvolia.common;

import android.app.Activity;

/**
 * The ad banner of the lite version. The ad service is not rebuilt here: this plain stand-in
 * shows no ad and only remembers its state.
 */
public class Ads {
    private final boolean isLite;
    private boolean paused;

    public Ads(Activity activity, boolean isLite, boolean showOnTop) {
        this.isLite = isLite;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void displayInterstitial() {
    }

    /**
     * After remove the banner counts as paused, and a later resume clears that again.
     */
    public void remove() {
        paused = true;
    }
}
