package com.fenvolia.common.genericactions;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import actions.ActionSpec;

/**
 * Runs an ActionSpec handed to it in its intent from the foreground, then closes.
 */
public class ActivityGenericActions extends Activity {
    public static Intent getIntent(ActionSpec action) {
        // Targets this app's own package and carries the action as ServiceGenericActions packs it.
        return ServiceGenericActions.putAction(new Intent().setClassName(ServiceGenericActions.getPackage(), ActivityGenericActions.class.getName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), action);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action runs inside onCreate, and the screen finishes straight after so nothing stays
        // visible.
        ServiceGenericActions.runAction(this, getIntent());
        finish();
    }
}
