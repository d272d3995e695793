/*
 * Base activity that runs GameHelper sign-in with the flags from getGameHelperClients and forwards
 * start, stop and activity results to the helper. It closes itself on each outcome: at once with
 * RESULT_OK on success, three seconds after a failure, and when a REQUEST_SIGN_IN result returns.
 * Subclasses such as ActivityLeaderboards override onSignInSucceeded and reach the helper through
 * getHelper.
 */
package com.fenvolia.achievements.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.example.games.basegameutils.GameHelper;
import com.fenvolia.analytics.Analytics;
import com.fenvolia.common.Util;

public class ActivitySignIn extends Activity implements GameHelper.GameHelperListener{
    private GameHelper mHelper;
    private static final int REQUEST_SIGN_IN = 422132;

    @Override
    protected void onCreate(Bundle b) {
        // The helper is created and set up before super.onCreate, so an overriding
        // getGameHelperClients must not depend on state set later in creation.
        mHelper = new GameHelper(this, getGameHelperClients());
        mHelper.enableDebugLog(true);
        mHelper.setup(this);
        super.onCreate(b);
    }

    /**
     * Subclasses can override this to change the client flags passed to GameHelper.
     */
    public int getGameHelperClients() {
        return 15;
    }

    @Override
    protected void onActivityResult(int request, int response, Intent data) {
        super.onActivityResult(request, response, data);
        mHelper.onActivityResult(request, response, data);
        // The result is forwarded to the helper first; a REQUEST_SIGN_IN result then closes the
        // activity.
        if(request==REQUEST_SIGN_IN){
            finish();
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
        mHelper.onStart(this);
        Analytics.trackActivity(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mHelper.onStop();
    }


    @Override
    public void onSignInFailed() {
        // The activity finishes 3000 ms after sign-in fails.
        Util.postDelayed(3000, new Runnable() {
            @Override
            public void run() {
                finish();
            }
        },true);
    }

    @Override
    public void onSignInSucceeded() {
        setResult(RESULT_OK);
        finish();
    }

    public GameHelper getHelper() {
        return mHelper;
    }

    public void setHelper(GameHelper mHelper) {
        this.mHelper = mHelper;
    }

}
