/*
 * Static helpers for achievements and leaderboards. They keep lazily created shared GameHelper,
 * AchievementsFenvolia and LeaderboardsFenvolia instances and record unlocks in screen
 * preferences, both as per-id flags and as a stored list of offline ids. They also total
 * per-achievement scores read from integer resources. Most operations come as a sync method plus
 * an async variant; the async variant builds an AsyncTaskNoResult or AsyncTaskResult whose
 * background method calls the matching sync method. Results are delivered to an Action.
 */
package com.fenvolia.achievements;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Debug;

import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.example.games.basegameutils.GameHelper;
import com.fenvolia.common.AsyncTaskNoResult;
import com.fenvolia.common.AsyncTaskResult;
import com.fenvolia.common.Preferences;
import com.fenvolia.common.Util;
import com.fenvolia.common.action.Action;

import java.util.ArrayList;

public class UtilAchievements {
    /**
     * Built by getGameHelper from the first Activity it receives; later calls return that same
     * instance whatever Activity they pass.
     */
    private static GameHelper mHelper;
    /**
     * Built from the application context, so this long-lived static does not hold on to the
     * caller's Activity.
     */
    private static AchievementsFenvolia achievements;
    private static LeaderboardsFenvolia leaderboards;
    /**
     * Preference key under which offline-unlocked ids are stored, joined with SEPARATOR.
     */
    private static final String ACHIEVEMENTSOFFLINE = "achievementsoffline";
	private static final String SEPARATOR = "&&#";
	public static final String ANALYTICS_CATEGORY_ACHIEVEMENTS_REFERRAL = "AchievementsReferral";

	public static GameHelper getGameHelper(Activity context){
        if(mHelper==null){
            mHelper = new GameHelper(context, 15);
        }
        return mHelper;
    }

    public static synchronized AchievementsFenvolia getAchievements(Context context){
        if(achievements==null){
            achievements = new AchievementsFenvolia(context.getApplicationContext());
        }
        return achievements;
    }

    public static synchronized LeaderboardsFenvolia getLeaderboards(Context context){
        if(leaderboards==null){
            leaderboards = new LeaderboardsFenvolia(context);
        }
        return leaderboards;
    }

    /**
     * The Action receives the buffer, or null when loading fails. The receiver must release a
     * non-null buffer, as getScores and ActivityAchievementsList do.
     */
    public static void getAchievementsListAsync(final Context context, Action<AchievementBuffer> action){
        new AsyncTaskResult<AchievementBuffer>(action){

            @Override
            protected AchievementBuffer doInBackground(Void... params) {
                return getAchievementsList(context);
            }
        };
    }

    public static AchievementBuffer getAchievementsList(Context context){
        return getAchievements(context).getAchievementsList();
    }

    /**
     * Despite its name, this goes through the async path.
     */
    public static void unlockAchievement(Context context, int resource){
        unlockAchievementAsync(context, resource);
    }

    public static void unlockAchievementAsync(final Context context, final int resource){
        new AsyncTaskNoResult() {

            @Override
            protected void doNoResult() {
                unlockAchievementSync(context, resource);
            }
        };
    }

    /**
     * The resource id is resolved to the achievement id string with getString, and the call goes
     * to the String overload.
     */
    public static void unlockAchievementSync(Context context, int resource){
        unlockAchievementSync(context, context.getString(resource));
    }

    public static void unlockAchievementAsync(final Context context, final String id){
        new AsyncTaskNoResult() {

            @Override
            protected void doNoResult() {
                unlockAchievementSync(context, id);
            }
        };
    }

    public static void unlockAchievementSync(Context context, String id){
        getAchievements(context).unlockAchievement(id);
    }

    public static void unlockAchievementAsync(final Context context, final int resource, final int nrSteps){
        new AsyncTaskNoResult() {

            @Override
            protected void doNoResult() {
                unlockAchievementSync(context, resource, nrSteps);
            }
        };
    }

    /**
     * The step count goes to AchievementsFenvolia together with the resolved id string.
     */
    public static void unlockAchievementSync(Context context, int resource, int nrSteps){
        getAchievements(context).unlockAchievement(context.getString(resource), nrSteps);
    }

    public static Achievement getAchievement(Context context, int resource){
        return getAchievements(context).getAchievement(resource);
    }

    public static boolean isAchievementUnlockedLocally(Context context, int resource){
        return isAchievementUnlockedLocally(context, context.getString(resource));
    }

    public static boolean isAchievementUnlockedLocally(Context context, String id){
        // Returns true only when the stored flag is true and no debugger is attached, so under a
        // debugger every achievement reads as not unlocked locally.
        return Preferences.getScreenPreferenceBoolean(context, id) && !Debug.isDebuggerConnected();
    }

    public static void setAchievementUnlockedLocally(Context context, String id){
        Preferences.setScreenPreference(context, id, true);
    }

    public static ArrayList<String> getUnlockedOfflineIds(Context context){
		return Util.getArrayListFromCsv(Preferences.getScreenPreference(context, ACHIEVEMENTSOFFLINE), SEPARATOR, false);
	}

	public static boolean isAchievementUnlockedOffline(Context context, String id) {
        ArrayList<String> existing = Util.getArrayListFromCsv(Preferences.getScreenPreference(context, ACHIEVEMENTSOFFLINE), SEPARATOR, false);
        return existing.contains(id);
    }

    public static void setAchievementUnlockedOffline(Context context, String id){
        // This is a read-modify-write of the whole stored list. The contains check keeps each id
        // stored once, and an id that is already present causes no write.
        ArrayList<String> existing = Util.getArrayListFromCsv(Preferences.getScreenPreference(context, ACHIEVEMENTSOFFLINE), SEPARATOR, false);
        if(!existing.contains(id)) {
            existing.add(id);
            Preferences.setScreenPreference(context, ACHIEVEMENTSOFFLINE, Util.getCsvFromArrayListObject(existing, SEPARATOR, item -> item));
        }
    }

    public static int getAchievementScore(Context context, String id){
        int score = 0;
        try {
            // The id's dashes become underscores and "_score" is appended. For example, "abc-def"
            // looks up the integer resource "abc_def_score" in the app package. An unknown name
            // gives identifier 0, getInteger then throws NotFoundException, and the catch leaves
            // the score at 0.
            int resource = context.getResources().getIdentifier(id.replace("-","_")+"_score", "integer", context.getPackageName());
            score = context.getResources().getInteger(resource);
        }catch (Resources.NotFoundException ex){
        }
        return score;
    }

    public static void getScoresAsync(final Context context, Action<TotalAchievementScore> action){
        new AsyncTaskResult<TotalAchievementScore>(action){

            @Override
            protected TotalAchievementScore doInBackground(Void... params) {
                return getScores(context);
            }
        };
    }

    /**
     * Returns null when the list cannot be loaded. Otherwise, with two achievements scoring 10 and
     * 5 where only the first is unlocked, the result is total 15 and unlocked 10.
     */
    public static TotalAchievementScore getScores(Context context){
        AchievementBuffer buffer = getAchievementsList(context);
        TotalAchievementScore score = new TotalAchievementScore();
        if(buffer!=null){
            for (Achievement achievement :
                    buffer) {
                int currentScore = getAchievementScore(context, achievement.getAchievementId());
                score.total+=currentScore;
                if(achievement.getState()==Achievement.STATE_UNLOCKED){
                    score.unlocked+=currentScore;
                }
            }
            // Release happens only after the loop, because the Achievement objects are read from
            // the buffer.
            buffer.release();
        }else{
            score = null;
        }
        return score;
    }

    /**
     * Submits nothing when getScores returns null, as when the achievement list could not be
     * loaded.
     */
    public static void submitCurrentScoresToLeaderboardsSync(Context context){
        TotalAchievementScore totalAchievementScore = getScores(context);
        if(totalAchievementScore!=null) getLeaderboards(context).submitScore(totalAchievementScore.unlocked);
    }

    public static void submitCurrentScoresToLeaderboardsAsync(final Context context, final TotalAchievementScore totalAchievementScore){
        new AsyncTaskNoResult() {

            @Override
            protected void doNoResult() {
                submitCurrentScoresToLeaderboardsSync(context, totalAchievementScore);
            }
        };
    }

    public static void submitCurrentScoresToLeaderboardsSync(Context context, TotalAchievementScore totalAchievementScore){
        // totalAchievementScore must be non-null, and only its unlocked part is submitted.
        submitCurrentScoresToLeaderboardsSync(context, totalAchievementScore.unlocked);
    }

    /**
     * The Action receives whatever submitScore returns.
     */
    public static void submitCurrentScoresToLeaderboardsASync(final Context context, final int score, Action<Boolean> action){
        new AsyncTaskResult<Boolean>(action){

            @Override
            protected Boolean doInBackground(Void... params) {
                return submitCurrentScoresToLeaderboardsSync(context, score);
            }
        };
    }

    public static Boolean submitCurrentScoresToLeaderboardsSync(Context context, int score){
        return getLeaderboards(context).submitScore(score);
    }

    public static void setToNow(Context context, int resource) {
        // Records the current time under the key built by getTimePref.
        Preferences.setScreenPreferenceNow(context, getTimePref(context, resource));
    }

    public static boolean hasPassedSecondsSinceSetToNow(Context context, int resource, int seconds) {
        return Preferences.hasPassedSeconds(context, getTimePref(context, resource), seconds, false, false);
    }

    private static String getTimePref(Context context, int resource) {
        // The key is the string resource's value with "time" appended, so a resource "abc" gives
        // "abctime".
        return context.getString(resource)+"time";
    }


    /**
     * total sums the scores of every listed achievement, and unlocked sums only those in
     * STATE_UNLOCKED.
     */
    public static class TotalAchievementScore{
        public int total;
        public int unlocked;
    }



}
