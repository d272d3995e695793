/*
 * Builds a Google+ share post for the achievement named in the intent extras. onCreate unlocks the
 * sharing achievement, then a background task obtains a GoogleApiClient and waits for the
 * visible-people list. onResult turns that list into the share intent, adding the text, a referral
 * deep link, a Play Store URL and optional prefilled recipients. It starts the intent and
 * finishes.
 */
package com.fenvolia.achievements.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.PlusShare;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;
import com.fenvolia.achievements.AchievementReferral;
import com.fenvolia.achievements.GoogleApiClientGamesGetter;
import com.fenvolia.achievements.UtilAchievements;
import com.fenvolia.analytics.Analytics;
import com.fenvolia.common.AsyncTaskResult;
import com.fenvolia.common.UtilGson;
import com.fenvolia.common.action.Action;
import com.fenvolia.common.gms.GoogleApiClientGetter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

public class ActivityShareAchievement extends Activity implements ResultCallback<People.LoadPeopleResult> {


    // The request code must be 0 or greater.
    private static final int PLUS_ONE_REQUEST_CODE = 123;

    /**
     * Built on first use by getDeepLinkId and then reused, so one activity instance creates at
     * most one referral and one SentReferral event.
     */
    private String deepLinkId;

    /**
     * These extra keys are read in onResult to fill the share text and decide on prefilled
     * recipients.
     */
    public static final String EXTRA_ACHIEVEMENT_NAME = "AchievementName";
    public static final String EXTRA_ACHIEVEMENT_DESCRIPTION = "AchievementDescription";
    public static final String EXTRA_ACHIEVEMENT_SHARE_PREFILL_CONTACTS = "AchievementPrefillContacts";

    private static final String TAG = "SHARE_ACHIEVEMENT";
    private GoogleApiClient googleApiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The unlock is requested every time this activity is created, before and independent of
        // the share outcome.
        UtilAchievements.unlockAchievementAsync(this, com.fenvolia.common.R.string.achievement_share_your_wealth);
        new AsyncTaskResult<People.LoadPeopleResult>(new Action<People.LoadPeopleResult>() {
            @Override
            public void run(People.LoadPeopleResult loadPeopleResult) {
                onResult(loadPeopleResult);
            }
        }){

            @Override
            protected People.LoadPeopleResult doInBackground(Void... params) {
                // Assigned on the background thread; onResult later reads it for the current
                // person when prefill is set.
                googleApiClient = new GoogleApiClientGamesGetter(ActivityShareAchievement.this).get();
                // awaitResult blocks the background thread until the people load completes.
                return GoogleApiClientGetter.awaitResult(Plus.PeopleApi.loadVisible(googleApiClient, 1, null));
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResult(People.LoadPeopleResult peopleData) {

        if (peopleData.getStatus().getStatusCode() == CommonStatusCodes.SUCCESS) {
            PersonBuffer personBuffer = peopleData.getPersonBuffer();
            try {
                int count = personBuffer.getCount();
                ArrayList<Person> recipients = new ArrayList<Person>();
                for (int i = 0; i < count; i++) {
                    Person person = personBuffer.get(i);
                    recipients.add(person);
                    Log.d(TAG, "Display name: " + person.getDisplayName());
                }
                Intent intentFromShare = getIntent();
                String achievementName = intentFromShare.getStringExtra(EXTRA_ACHIEVEMENT_NAME);
                String achievementDescription = intentFromShare.getStringExtra(EXTRA_ACHIEVEMENT_DESCRIPTION);
                // Without the extra, no recipients are prefilled.
                boolean prefill = intentFromShare.getBooleanExtra(EXTRA_ACHIEVEMENT_SHARE_PREFILL_CONTACTS, false);

                // The app name comes from the application's label resource.
                String appName = getString(getApplicationInfo().labelRes);
                PlusShare.Builder builder = new PlusShare.Builder(this)
                        .setText(String.format("I just unlocked the  \"%s\" Achievement in %s!\n\nThis is what I had to do to get it: %s\n\nOpen this link on your Android device to check out all the achievements!", achievementName, appName, achievementDescription));
                builder.setContentDeepLinkId(getDeepLinkId());
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id="+getPackageName());
                builder.setContentUrl(uri);
                // Recipients are set only when prefill is requested, with the current person from
                // googleApiClient.
                if (prefill) {
                    Person currentPerson = Plus.PeopleApi.getCurrentPerson(googleApiClient);
                    builder.setRecipients(currentPerson, recipients);
                }
                Intent shareIntent = builder.getIntent();
                startActivityForResult(shareIntent, PLUS_ONE_REQUEST_CODE);

            } finally {
                // The buffer is closed even if building or starting the share intent throws.
                personBuffer.close();
            }

        } else {
            Log.e(TAG, "Error requesting people data: " + peopleData.getStatus());
        }
        // The activity finishes on both the success and the error path.
        finish();
    }

    private String getDeepLinkId(){
        if(deepLinkId ==null) {
            Date now = new Date();
            AchievementReferral achievementReferral = new AchievementReferral().setId(UUID.randomUUID()).setDate(now);
            try {
                // The referral, carrying a random UUID and the current date, is turned into JSON
                // and then URL-encoded as UTF-8. If encoding throws, deepLinkId stays null and the
                // next call builds a new referral.
                deepLinkId = URLEncoder.encode(UtilGson.getGson().toJson(achievementReferral), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            Analytics.trackEvent(this, UtilAchievements.ANALYTICS_CATEGORY_ACHIEVEMENTS_REFERRAL, "SentReferral");
        }
        return deepLinkId;
    }
}
