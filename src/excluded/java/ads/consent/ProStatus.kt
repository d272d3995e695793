/*
 * Gates free use of the app behind a rewarded Google Mobile Ads video: unlockDay confirms ad
 * consent, refuses while unlocked time remains, loads and shows an ad, then extends a stored
 * unlock timestamp by one day for a qualifying reward. Loading first awaits a lazily run SDK
 * initialization that fails unless every adapter reports READY. The companion keeps the timestamp
 * in a LongPreference whose getter clamps it to between now and one day ahead. Remaining days,
 * remaining hours, the reward message and the active flag are all derived from that timestamp.
 */
package ads.consent

import SuspendLazy
import android.app.Activity
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.AdapterStatus
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.fenvolia.common.LongPreference
import com.fenvolia.common.StringUtils
import com.fenvolia.common.billing.AdsHelper
import com.fenvolia.reactive.rx.util.awaitSingle
import dialogs.ProgressIndicator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import java.util.Date
import kotlin.math.ceil

class ProStatus(val context: Activity, private val coroutineScope: CoroutineScope, val adUnit: String) {
    /**
     * Initializes MobileAds on the IO dispatcher and throws RewardException listing the adapter
     * map if any adapter is not READY; loadRewardedAd awaits this before every load.
     */
    private val flow = SuspendLazy {
        withContext(Dispatchers.IO) {
            val initializationStatus = suspendCancellableCoroutine {
                MobileAds.initialize(context) { status ->
                    if (it.isActive)
                        it.resume(status)
                }
            }
            // Check each adapter's initialization status.
            if (initializationStatus.adapterStatusMap.values.any { it.initializationState != AdapterStatus.State.READY }) {
                throw RewardException("Mobile Ads SDK failed to initialize adapters. Status: ${initializationStatus.adapterStatusMap}")
            }
        }
    }

    class RewardException(message: String) : Exception(message)

    /**
     * Throws a message-less RuntimeException if consent is refused. Only reward types "days" or
     * "coins" extend the timestamp; any other reward item is still returned, but without the extra
     * day.
     */
    suspend fun unlockDay(): RewardItem = withContext(Dispatchers.IO) {
        if (!AdConsent.isPersonalizedConsent().awaitSingle()) {
            val consentStatus = AdConsent.requestConsent(context).awaitSingle()
            if (!consentStatus.isConsentGiven()) {
                throw RuntimeException()
            }
        }
        AdsHelper.postAdsChanged(AdsHelper.isAdsEnabled())
        if (daysRemaining > 0) {
            throw RuntimeException("You can only unlock 1 day at a time. Come back tomorrow :)")
        }

        val progress = ProgressIndicator.newActivityProgress(context, "Loading Ad...")
        /**
         * The finally block dismisses the progress dialog whether loading succeeds or throws.
         */
        val ad = try { loadRewardedAd() } finally { progress?.dismiss() }
        showRewardedAd(ad)
            .also {
                if (it.type in arrayOf("days", "coins"))
                    addDays(1)
            }
    }

    /**
     * Turns the callback-based load into a suspension that resumes with the loaded ad or throws.
     */
    private suspend fun loadRewardedAd() = withContext(Dispatchers.Main) {
        flow.getValue()
        val adRequest = AdRequest.Builder().build()
        suspendCancellableCoroutine<RewardedAd> { cont ->
            RewardedAd.load(
                context,
                adUnit,
                adRequest,
                object : RewardedAdLoadCallback() {
                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        // toException turns the error into a RuntimeException with describeError's
                        // text, which is then wrapped in a plain Exception.
                        cont.resumeWithException(Exception(adError.toException()))
                    }

                    override fun onAdLoaded(rewardedAd: RewardedAd) {
                        cont.resume(rewardedAd)
                    }
                }
            )
        }
    }

    /**
     * Resumes with the reward item from show's callback; a failure to show, or a dismissal before
     * any reward, resumes with an exception instead.
     */
    private suspend fun showRewardedAd(rewardedAd: RewardedAd) = withContext(Dispatchers.Main) {
        suspendCancellableCoroutine<RewardItem> { cont ->
            rewardedAd.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    cont.resumeWithException(adError.toException())
                }

                override fun onAdDismissedFullScreenContent() {
                    // The reward may already have resumed the continuation
                    if (cont.isActive)
                        cont.resumeWithException(RuntimeException("User didn't watch the ad"))
                }

                override fun onAdShowedFullScreenContent() {
                }
            }
            rewardedAd.show(context) { rewardItem ->
                cont.resume(rewardItem)
            }
        }
    }

    companion object {

        /**
         * The getter writes now back when the stored value is out of range; e.g. with now =
         * 1,000,000 ms, a stored 90,000,000 exceeds 87,400,000 and is replaced by 1,000,000.
         */
        private val rewardTimeProperty = LongPreference(defaultValue = Date().time, prefName = "adsTimeUntilUnlocked",
            customGetter = { rewardDate ->
                // Keep the stored date between now and one day ahead
                val now = Date().time
                if (rewardDate <= now + 86400000L && rewardDate >= now) rewardDate
                else now.also { currentRewardDate = it }
            }
        )

        /**
         * Reads pass through the clamping getter; assignments store the value in the preference.
         */
        var currentRewardDate: Long
                by rewardTimeProperty

        fun addDays(days: Int) {
            // Reads the clamped value and stores it plus days × 86,400,000 ms, so one day from now
            // gives now + 86,400,000.
            currentRewardDate += days * 86400000L
        }

        @JvmStatic
        val daysRemaining: Long
            get() {
                val timeRemaining = StringUtils.millisBetween(Date(currentRewardDate), Date())
                // A positive gap counts as time left, and ceil rounds a partial day up: 1 ms left
                // gives 1 day, 86,400,001 ms gives 2.
                return if (timeRemaining > 0) ceil(timeRemaining / 86400000.0).toLong()
                else 0
            }

        val hoursRemaining: Long
            get() {
                val timeRemaining = StringUtils.millisBetween(Date(currentRewardDate), Date())
                // Same rounding in hours: 5,400,000 ms (90 minutes) gives 1.5, rounded up to 2.
                return if (timeRemaining > 0) ceil(timeRemaining / 3600000.0).toLong()
                else 0
            }

        @JvmStatic
        val rewardMessage get() = "You can use the app for free for $hoursRemaining more hours! Come back after that to unlock more days!"

        fun describeError(error: AdError): String {
            // Four known AdRequest codes map to fixed user-facing text; any other code is reported
            // by number.
            return when (error.code) {
                AdRequest.ERROR_CODE_INVALID_REQUEST -> "The ad request was invalid. Please contact the app's developer."

                AdRequest.ERROR_CODE_INTERNAL_ERROR -> "There was an internal error requesting the ad. Please try again"
                AdRequest.ERROR_CODE_NETWORK_ERROR -> "The ad could not load because of a network error. Please try again"
                AdRequest.ERROR_CODE_NO_FILL -> "No ad is available at this time. Please try again"
                else -> "Ad failed to load with error code ${error.code}"
            }
        }

        fun AdError.toException() = RuntimeException(describeError(this))

        /**
         * True while any fraction of a day is left, because daysRemaining rounds up.
         */
        @JvmStatic
        val isRewardActive: Boolean
            get() = daysRemaining > 0
    }
}
