/*
 * Carries a maximum and minimum ambient-noise level, keeping each in a field and also as an int
 * extra, so the values travel with the intent.
 */
package com.fenvolia.autovoice.intent;

import android.content.Intent;

public class IntentMaxMinAmbientNoise extends Intent {
    private int maxNoise;
    private int minNoise;

    public IntentMaxMinAmbientNoise(int max, int min) {
        setMaxNoise(max);
        setMinNoise(min);
    }

    /**
     * Reads only the "max" and "min" extras from the given intent; a missing extra gives 0 for max
     * and -70 for min.
     */
    public IntentMaxMinAmbientNoise(Intent intent){
        setMaxNoise(intent.getIntExtra("max", 0));
        setMinNoise(intent.getIntExtra("min", -70));
    }

    public int getMaxNoise() {
        return maxNoise;
    }

    public void setMaxNoise(int maxNoise) {
        this.putExtra("max", maxNoise);
        this.maxNoise = maxNoise;
    }

    public void setMinNoise(int minNoise) {
        this.putExtra("min", minNoise);
        this.minNoise = minNoise;
    }
}
