// Stand-in for the AdMob mediation adapter of Google Mobile Ads: only the class the app names
// as the key of its network extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
