/*
 * Decides whether the app runs as the lite or the full version, and tracks a trial window. The
 * flagged isLite tries three sources in order: an AutoApps license, the in-app billing inventory
 * and an unlock-key package. It stops at the first source that makes the app full, then caches the
 * verdict in screen preferences along with the time of the check. The in-app check runs through
 * IabHelper callbacks that write IS_FULL, so the synchronous isLite variants read IS_FULL just
 * after starting it and may see an earlier check's value. For the trial, setFirstTimeFromCloud
 * copies or creates a first-use time in the cloud save and stores it locally, and getTrialLimit
 * adds the trial days to that local time.
 */
package com.fenvolia.common.billing;

import android.app.Notification;
import android.content.Context;
import android.text.format.Time;

import com.fenvolia.autoapps.BroadcastReceiverAutoApps;
import com.fenvolia.common.Preferences;
import com.fenvolia.common.action.Action;
import com.fenvolia.common.license.ServiceCheckLicense;
import com.fenvolia.common8.NotificationInfo;
import com.fenvolia.log.ActivityLogTabs;

import java.util.Date;

public class Util {
    public static final String LITEONACTION = "liteonaction";
    public static String IS_FULL = "isfull";
    private static String TRANSACTIONS_RESTORED = "transrestored";

    /**
     * The preference key holding the last computed lite verdict; LITE_CHECKING_BABY holds the time
     * of that check and LOCALFIRSTTIME holds the local copy of the trial start.
     */
    private static final String LITE_CACHED = "liteCached";
    private static final String LITE_CHECKING_BABY = "liteCheckingBaby";
    private static final String LOCALFIRSTTIME = "localfirsttime";

    /**
     * Only the AutoApps license is consulted here, but the call shares the cache keys with the
     * full check, so a verdict cached by either call serves both.
     */
    public static synchronized boolean isLiteAutoApps(Context context) {
        return isLite(context, false, null, null, null);
    }

    public static synchronized boolean isLite(Context context, boolean checkInAppBilling, String base64EncodedPublicKey, String packageNameForPackageUnlock, String publicKeyForPackageUnlock) {
        // The cached verdict defaults to true, so before any check the app counts as lite and
        // rechecks on the short interval. A lite verdict is rechecked after 10 seconds and a full
        // one after 86400 seconds (one day), so a full verdict costs at most one round of checks
        // per day.
        boolean cached = Preferences.getScreenPreferenceBoolean(context, LITE_CACHED, true);
        if (Preferences.hasPassedSeconds(context, LITE_CHECKING_BABY, cached ? 10 : 86400, false, false)) {
            // The value starts as lite, and each source can only turn it full; later sources run
            // only while it is still lite.
            boolean isLite = true;
            if (isLite) {
                isLite = !BroadcastReceiverAutoApps.checkAutoAppsLicense(context);
                ActivityLogTabs.insertLicenseLog(context, "Lite from AutoApps: " + cached);
            }
            if (isLite && checkInAppBilling) {
                // This reads IS_FULL right after starting the asynchronous inventory query, so the
                // purchase it finds may only count on a later check.
                isLite = isLite(context, base64EncodedPublicKey);
                ActivityLogTabs.insertLicenseLog(context, "Lite from In-App: " + cached);
            }
            if (isLite && packageNameForPackageUnlock != null) {
                isLite = !com.fenvolia.common.Util.otherAppLicensed(context, packageNameForPackageUnlock, false, publicKeyForPackageUnlock);
                ActivityLogTabs.insertLicenseLog(context, "Lite from Unlock Key: " + cached);
            }
            // When isBad reports true, a full verdict is forced back to lite and neither the cache
            // nor the check time is written, so the next call runs the checks again.
            if (!isLite && com.fenvolia.common.Util.isBad(context)) {
                isLite = true;
            } else {
                Preferences.setScreenPreference(context, LITE_CACHED, isLite);
                Preferences.setScreenPreferenceNow(context, LITE_CHECKING_BABY);
            }
            return isLite;
        } else {
            return cached;
        }
    }

    private static boolean isLite(Context context) {
        return !Preferences.getScreenPreferenceBoolean(context, IS_FULL);
    }

    public static boolean isLiteDirect(Context context) {
        return !Preferences.getScreenPreferenceBoolean(context, IS_FULL);
    }

    /**
     * This starts a fresh billing check, then returns the stored verdict without waiting for that
     * check to finish.
     */
    public static boolean isLite(Context context, String base64EncodedPublicKey) {
        isLiteWithCheck(context, base64EncodedPublicKey, null);
        return isLite(context);
    }

    public static boolean isLite(Context context, String base64EncodedPublicKey, final Action<Boolean> callback) {
        isLiteWithCheck(context, base64EncodedPublicKey, callback);
        return !Preferences.getScreenPreferenceBoolean(context, IS_FULL);
    }

    /**
     * Nothing happens when the key is null, and in that case the callback never runs. On a failed
     * setup or a failed query, the callback gets the unchanged stored verdict. On success, IS_FULL
     * is overwritten, even to false, from whether the inventory holds "full" or "fullsub".
     */
    public static void isLiteWithCheck(final Context context, String base64EncodedPublicKey, final Action<Boolean> callbackIsLite) {
        if (base64EncodedPublicKey != null) {
            final IabHelper mHelper = new IabHelper(context, base64EncodedPublicKey);
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    if (result.isSuccess()) {

                        mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {

                            @Override
                            public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                                if (result.isFailure()) {
                                    if (result != null)
                                        ActivityLogTabs.insertLicenseLog(context, "In-app licence failed: " + result.getMessage());
                                    if (callbackIsLite != null)
                                        callbackIsLite.run(isLite(context));
                                } else {
                                    boolean boughtFull = inventory.hasPurchase("full") || inventory.hasPurchase("fullsub");
                                    // The check runs before setFullBought, so the unlock broadcast
                                    // goes out only on a change from lite to full, not on every
                                    // successful query.
                                    if (boughtFull && isLite(context))
                                        ServiceCheckLicense.broadcastFullUnlocked(context);
                                    setFullBought(context, boughtFull);
                                    if (callbackIsLite != null)
                                        callbackIsLite.run(!boughtFull);
                                }
                            }
                        });
                    } else {
                        if (callbackIsLite != null)
                            callbackIsLite.run(isLite(context));
                    }

                }
            });
        }
    }

    public static void setFullBought(Context context, boolean boughtFull) {
        Preferences.setScreenPreference(context, IS_FULL, boughtFull);
    }

    public static void setTransactionsRestored(Context context, boolean restored) {
        Preferences.setScreenPreference(context, TRANSACTIONS_RESTORED, restored);
    }

    public static boolean isTransactionsRestored(Context context) {
        return Preferences.getScreenPreferenceBoolean(context, TRANSACTIONS_RESTORED);
    }

    public static void setLocalFirstTime(Context context, long firstTime) {
        Preferences.setScreenPreference(context, LOCALFIRSTTIME, firstTime);
    }

    public static long getLocalFirstTime(Context context) {
        return Preferences.getScreenPreferenceLong(context, LOCALFIRSTTIME, 0);
    }

    /**
     * This runs in the background and passes success to the callback. An existing cloud save
     * supplies the first time. Otherwise the current time is saved as "trial" and read back, and
     * the local copy is written only if the read-back succeeds. The first device to save therefore
     * fixes the trial start that every device shares.
     */
    public static void setFirstTimeFromCloud(final Context context, Action<Boolean> callbackSuccess) {
        new com.fenvolia.common.AsyncTaskResult<Boolean>(callbackSuccess) {

            @Override
            protected Boolean doInBackground(Void... arg0) {
                CloudSaveStateBilling cloudSave = new CloudSaveStateBilling(context).load(CloudSaveStateBilling.class, false);
                if (cloudSave != null) {
                    setLocalFirstTime(context, cloudSave.getFirstTime());
                    return true;
                } else {
                    long now = new Date().getTime();
                    cloudSave = new CloudSaveStateBilling(context).setFirstTime(now);
                    cloudSave.save(false, "trial");
                    cloudSave = cloudSave.load(CloudSaveStateBilling.class, false);
                    if (cloudSave != null)
                        setLocalFirstTime(context, now);
                    return cloudSave != null;
                }
            }
        };
    }

    /**
     * When the app is neither full nor in its trial, this posts the lite-version notification and
     * returns false.
     */
    public static boolean isFullOrInTrialAutoAppsAndNotifyLiteVersionIfNotFull(Context context, int trialPeriodDays) {
        boolean isFullOrInTrial = isFullOrInTrialAutoApps(context, trialPeriodDays);
        if (!isFullOrInTrial) {
            notifyLiteVersionWithTrialAutoApps(context);
        }
        return isFullOrInTrial;
    }

    public static void notifyLiteVersionWithTrialAutoApps(Context context) {
        new NotificationInfo(context)
                .setId(LITEONACTION)
                .setTitle("Lite Version")
                .setPriority(Notification.PRIORITY_MAX)
                .setText("Can't use " + com.fenvolia.common.Util.getApplicationNameFromPackage(context, context.getPackageName()) + ". Touch here to unlock or go to the main app to start the 7 day trial.")
                .setAction(ActivityBuyFullVersion.getBuyFullVersionActivityIntent(context, null, false, 0, true))
                .setActionIntentType(NotificationInfo.NotificationInfoActionType.Activity)
                .notifyAutomaticType();
    }

    /**
     * Uses the same LITEONACTION id as the notify call, so it removes that notification.
     */
    public static void cancelNotifyLiteVersionWithTrialAutoApps(Context context) {
        new NotificationInfo(context)
                .setId(LITEONACTION)
                .cancel();
    }

    /**
     * Only the AutoApps license is checked here. An in-app purchase does not count unless it is
     * already reflected in the shared cached verdict.
     */
    public static boolean isFullOrInTrialAutoApps(Context context, int trialPeriodDays) {
        boolean isFullOrInTrial = !Util.isLiteAutoApps(context) || Util.isInTrialPeriod(context, trialPeriodDays);
        return isFullOrInTrial;
    }

    /**
     * With no stored first time, getTrialLimit returns null and the app counts as out of its
     * trial.
     */
    public static boolean isInTrialPeriod(Context context, int trialPeriodDays) {
        Time trialLimit = getTrialLimit(context, trialPeriodDays);
        boolean isInTrialPeriod = false;
        if (trialLimit != null) {
            Time now = new Time();
            now.setToNow();
            isInTrialPeriod = now.before(trialLimit);
        }
        return isInTrialPeriod;
    }

    /**
     * Adding the days to monthDay and normalizing rolls the date across month ends while keeping
     * the time of day. For example, day 28 of a 30-day month plus 7 gives 35, which normalizes to
     * day 5 of the next month. A stored first time of 0 means none is set, and the method returns
     * null.
     */
    public static Time getTrialLimit(Context context, int trialPeriodDays) {
        long firstTime = getLocalFirstTime(context);
        Time trialLimit = null;
        if (firstTime != 0) {
            trialLimit = new Time();
            trialLimit.set(firstTime);
            trialLimit.monthDay += trialPeriodDays;
            trialLimit.normalize(false);
        }
        return trialLimit;
    }

    /**
     * Returns null when no first time is stored; otherwise it formats the limit as year-month-day
     * hours:minutes:seconds.
     */
    public static String getFormattedTrialLimit(Context context, int trialPeriodDays) {
        Time trialLimit = getTrialLimit(context, trialPeriodDays);
        return trialLimit != null ? getTrialLimit(context, trialPeriodDays).format("%Y-%m-%d %H:%M:%S") : null;
    }
}
