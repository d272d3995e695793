/*
 * Adds predicates over ConsentStatus and a helper that marks an ad request as non-personalized
 * when the stored consent says so.
 */
package ads.consent

import android.os.Bundle
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.fenvolia.common.ads.ConsentStatus

fun ConsentStatus.isPersonalized(): Boolean {
    return this == ConsentStatus.PERSONALIZED
}

fun ConsentStatus.isNonPersonalized(): Boolean {
    return this == ConsentStatus.NON_PERSONALIZED
}

fun ConsentStatus.isConsentGiven(): Boolean {
    return this.isPersonalized() || this.isNonPersonalized()
}

fun AdRequest.Builder.addNonPersonalizedExtras() {
    // Blocks on the stored status; only NON_PERSONALIZED adds the npa flag, so PERSONALIZED and
    // UNKNOWN leave the builder unchanged.
    if (AdConsent.isNonPersonalizedConsent().blockingGet()) {
        // Request non-personalized ads
        val extras = Bundle()
        extras.putString("npa", "1")
        addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
    }
}
