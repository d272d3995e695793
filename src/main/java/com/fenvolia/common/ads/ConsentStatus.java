package com.fenvolia.common.ads;

/**
 * What the user allowed for ads.
 */
public enum ConsentStatus {
    /**
     * UNKNOWN counts as neither personalised nor non-personalised.
     */
    PERSONALIZED, NON_PERSONALIZED, UNKNOWN
}
