/*
 * Creates a GoogleApiClientCloudSaveGetter for this activity and calls get on it when created; the
 * returned value is unused, and the activity never finishes itself.
 */
package com.fenvolia.achievements.activity;

import android.app.Activity;
import android.os.Bundle;

import com.fenvolia.achievements.GoogleApiClientCloudSaveGetter;

public class ActivitySignInCloudSaves extends Activity {
    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        GoogleApiClientCloudSaveGetter getter = new GoogleApiClientCloudSaveGetter(this);
        getter.get();
    }
}
