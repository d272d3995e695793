/*
 * Shows the player's non-hidden achievements in a list, backed by its own GameHelper. On sign-in
 * it loads the list, re-sends every id from the offline unlock list, and tracks one analytics
 * event through Util.runOnce. An ACTION_ACHIEVEMENT_UNLOCKED broadcast triggers a reload, and each
 * load replaces the adapter. Tapping an unlocked item offers two AchievementsFenvolia share
 * intents. Lifecycle callbacks are forwarded to the helper, the receiver and Ads.
 */
package com.fenvolia.achievements.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.example.games.basegameutils.GameHelper;
import com.fenvolia.achievements.AchievementsFenvolia;
import com.fenvolia.achievements.UtilAchievements;
import com.fenvolia.analytics.Analytics;
import com.fenvolia.common.Ads;
import com.fenvolia.common.LocalBroadcastManagerActivity;
import com.fenvolia.common.R;
import com.fenvolia.common.Util;
import com.fenvolia.common.action.Action;
import com.fenvolia.common.dialogs.Dialog3Choices;
import dialogs.ErrorNotifier;
import dialogs.MessageDialogs;
import com.fenvolia.common.dialogs.DialogProgress;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ActivityAchievementsList extends ListActivity implements GameHelper.GameHelperListener {
    /**
     * Holds this activity so anonymous Runnables and Actions can pass it as a Context.
     */
    ActivityAchievementsList context;
    private GameHelper mHelper;
    ArrayAdapterAchievements adapter;

    LocalBroadcastManagerActivity receiver;
	Ads ads;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	context = this;
        // This helper is separate from the shared one in UtilAchievements; sign-in results arrive
        // through this class's GameHelperListener methods.
        mHelper = new GameHelper(context, 15);
        mHelper.setup(context);
		setContentView(R.layout.achievement_list);
        super.onCreate(savedInstanceState);
        if(receiver==null) {
            // The receiver's pause and resume are driven from this activity's onPause and
            // onResume. Each broadcast it handles runs loadAchievements again, which shows a
            // progress dialog and rebuilds the adapter.
            receiver = new LocalBroadcastManagerActivity(context, AchievementsFenvolia.ACTION_ACHIEVEMENT_UNLOCKED, new Runnable() {
                @Override
                public void run() {
                    loadAchievements();
                }
            });
        }
        Intent i = getIntent();
        // Without the extra, Ads is created in non-lite mode.
        boolean isLite = i.getBooleanExtra("EXTRA_IS_LITE", false);
        ads = new Ads(this, isLite,true);

    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        final Achievement achievement = getAdapterAchievements().getItem(position);
        // Only unlocked achievements offer sharing; any other tap just falls through to super.
        if(achievement.getState()== Achievement.STATE_UNLOCKED) {
            Dialog3Choices.show(context, "Share", "Share your achievement?\n\nWhen people click on your share you'll win extra points on the Leaderboards!", "Share", "Share to Best Contacts", "Don't Share", new Runnable() {
                @Override
                public void run() {
                    // The first choice passes false as the last argument of getShareIntent, and
                    // "Share to Best Contacts" passes true.
                    startActivity(AchievementsFenvolia.getShareIntent(context, achievement,false));
                }
            },new Runnable() {
                @Override
                public void run() {
                    startActivity(AchievementsFenvolia.getShareIntent(context, achievement,true));
                }
            }, new Runnable() {
                @Override
                public void run() {
                    //Nothing
                }
            });
        }
        super.onListItemClick(l, v, position, id);
    }

    private ArrayAdapterAchievements getAdapterAchievements(){
        return (ArrayAdapterAchievements) getListAdapter();
    }

    @Override
    protected void onPause() {
		// Ads are paused before super.onPause and the receiver after it; onResume reverses the
		// order.
		ads.pause();
        super.onPause();
        receiver.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        receiver.onResume();
		ads.resume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mHelper.onStart(this);
        Analytics.trackActivity(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mHelper.onStop();
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        boolean result = false;
        // Only the sign-out item is handled; every other item returns false.
        if (item.getItemId() == R.id.config_achievements_sign_out) {
            MessageDialogs.show(context, "Sign Out", "Do you want to sign out?\n\nYou won't be able to earn achievements while signed out.", new Runnable() {
                @Override
                public void run() {
                    // After signing out, the list is closed.
                    mHelper.signOut();
                    finish();
                }
            });
            result = true;
        }
        return result;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_achievements_sign_out, menu);
        return true;
    }

    @Override
    public void onSignInFailed() {
    }

    @Override
    public void onSignInSucceeded() {
        loadAchievements();
        // Ids stored offline are re-sent on each successful sign-in. Nothing in this file removes
        // them from the stored list.
        ArrayList<String> offline = UtilAchievements.getUnlockedOfflineIds(context);
        for (String id : offline) {
            UtilAchievements.unlockAchievementAsync(context, id);
        }
        Util.runOnce(this, "signinachievemnts", new Runnable() {
            @Override
            public void run() {
                Analytics.trackEvent(context,AchievementsFenvolia.ANALYTICS_ACHIEVEMENTS_CATEGORY,"SignedIn");
            }
        });
    }

    public synchronized void loadAchievements(){
        // The dialog is closed as the first step of the callback, on both the success and the
        // error path.
        final DialogProgress progress = DialogProgress.show(context, "Please Wait", "Fetching Achievements...");
        UtilAchievements.getAchievementsListAsync(context, new Action<AchievementBuffer>() {
            @Override
            public void run(AchievementBuffer achs) {
                progress.finished();
                if(achs != null) {
                    ArrayList<Achievement> achievements = new ArrayList<Achievement>();
                    for (Achievement achievement : achs) {
                        if(achievement.getState()!=Achievement.STATE_HIDDEN){
                            // freeze keeps the achievement's data in an object that outlives the
                            // buffer, which is released just below.
                            achievements.add(achievement.freeze());
                        }
                    }
                    achs.release();

                    Collections.sort(achievements, new Comparator<Achievement>() {
                        @Override
                        public int compare(Achievement lhs, Achievement rhs) {
                            // Comparing rhs to lhs sorts by descending numeric state value.
                            return Integer.valueOf(rhs.getState()).compareTo(lhs.getState());
                        }
                    });
                    adapter = new ArrayAdapterAchievements(context,achievements.toArray(new Achievement[achievements.size()]));
                    setListAdapter(adapter);
                }else{
                    // A failed load shows an error dialog whose action closes the activity.
                    ErrorNotifier.showAlertWithAction(context, "Error", "Sorry, couldn't load achievements. Please try again later.", new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                }
            }
        });
    }
}
