/*
 * Keeps the user's ad consent as an enum name in a preference-backed property and exposes it as
 * ConsentStatus values and RxJava singles. requestConsent shows a three-choice dialog, maps the
 * answer to a status, posts it on the default EventBus and stores its name. Every getter reads the
 * stored name back on each call, so userConsented is the only shared state.
 */
package ads.consent

import android.app.Activity
import com.fenvolia.common.Util
import com.fenvolia.common.PropertyDelegate
import com.fenvolia.common.ads.ConsentStatus
import com.fenvolia.reactive.rx.util.DialogRx
import com.fenvolia.reactive.rx.util.toSingle
import io.reactivex.Single
import org.greenrobot.eventbus.EventBus

abstract class AdConsent {
    companion object {
        private val consentPreference = PropertyDelegate(prefName = "admobuserConsented")
        private val consentUrl = "https://ad-partners.example/adcompanies.html"

        private var userConsented by consentPreference

        /**
         * Falls back to UNKNOWN when nothing is stored, so callers never get null.
         */
        fun getConsentStatus(): ConsentStatus {
            val statusLoaded = loadConsentStatus()
            return if (statusLoaded != null) {
                statusLoaded
            } else {
                ConsentStatus.UNKNOWN
            }
        }
        private fun loadConsentStatus(): ConsentStatus? {
            val consentString = readStoredConsent()
            // valueOf needs the exact enum name, which saveConsentStatus writes; a stored
            // "NON_PERSONALIZED" becomes ConsentStatus.NON_PERSONALIZED.
            return if(consentString != null) ConsentStatus.valueOf(consentString) else null
        }

        private fun passesPersonalizedCheck(it: Boolean): Boolean {
            // Given true from justTrue, this reduces to isConsentGiven, so a stored
            // NON_PERSONALIZED also passes here.
            return !it || getConsentStatus().isConsentGiven()
        }

        private fun passesNonPersonalizedCheck(it: Boolean): Boolean {
            return !it || getConsentStatus().isNonPersonalized()
        }


        /**
         * Blocks the calling thread until the dialog answers: the first button gives PERSONALIZED,
         * and the second and third give UNKNOWN, with the third also opening the consent page.
         */
        private fun askUserForConsent(activity: Activity) : ConsentStatus {
            return try {
                val isPersonalizedAds = justTrue().blockingGet()
                if (!isPersonalizedAds) {
                    ConsentStatus.PERSONALIZED
                } else {
                    val choice = DialogRx.threeChoiceDialog(
                        activity,
                        "Ads",
                        "We care about your privacy and data security. The option to use the app for free is possible by showing ads.\n\nYou can always change this option under the 'Help' section.\n\nCan this app use your data to tailor ads for you?",
                        "Yes",
                        "No",
                        "Learn More"
                    ).blockingGet()
                    if (choice == DialogRx.ThreeChoices.one) {
                        ConsentStatus.PERSONALIZED
                    } else if (choice == DialogRx.ThreeChoices.two) {
                        ConsentStatus.UNKNOWN
                    } else {
                        // Any other answer opens the page listing the ad companies
                        Util.openUrl(activity, consentUrl())
                        ConsentStatus.UNKNOWN
                    }
                }
            } catch (e: Throwable) {
                // Any failure while showing or awaiting the dialog becomes UNKNOWN, so
                // requestConsent still succeeds.
                ConsentStatus.UNKNOWN
            }
        }

        private fun postConsentStatus(status: ConsentStatus) {
            EventBus.getDefault().post(status)
            saveConsentStatus(status)
        }

        private fun readStoredConsent() = userConsented
        /**
         * A null status stores null, which getConsentStatus then reports as UNKNOWN.
         */
        private fun saveConsentStatus(status: ConsentStatus?) {
            storeConsentString(status?.name)
        }

        private fun storeConsentString(consentString: String?) {
            userConsented = consentString
        }

        /**
         * Nothing runs until subscription, and every successful answer, UNKNOWN included,
         * overwrites the stored status.
         */
        @JvmStatic
        fun requestConsent(activity: Activity) = toSingle { askUserForConsent(activity) }.doOnSuccess { postConsentStatus(it) }

        fun justTrue(): Single<Boolean> = Single.just(true)
        @JvmStatic
        fun isPersonalizedConsent() = justTrue().map {passesPersonalizedCheck(it)}
        fun isNonPersonalizedConsent() = justTrue().map {passesNonPersonalizedCheck(it)}
        fun consentUrl() = consentUrl
        /**
         * Single.just reads the status when this is called, not on subscription, so a later
         * consent change is not seen by an already built Single.
         */
        @JvmStatic
        fun consentStatusSingle(forceLoadFromStorage: Boolean) = Single.just(getConsentStatus())

    }
}
