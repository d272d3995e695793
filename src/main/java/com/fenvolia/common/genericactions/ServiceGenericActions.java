/*
 * Carries an ActionSpec inside an intent as two extras, its concrete class name and its Gson JSON,
 * and a started service rebuilds and runs it. getIntent aims the intent at this service in the
 * app's own package; putAction writes the extras that runAction reads back, so both must use the
 * same keys and the same Gson. Any exception from the class lookup, the parsing or the action's
 * own run goes to notifyException instead of propagating.
 */
package com.fenvolia.common.genericactions;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.fenvolia.common.UtilGson;

import actions.ActionSpec;

/**
 * Runs an ActionSpec handed to it in its intent, in the background.
 */
public class ServiceGenericActions extends Service {
    static final String EXTRA_CLASS = "genericActionClass";
    static final String EXTRA_JSON = "genericActionJson";

    public static Intent getIntent(ActionSpec action) {
        return putAction(new Intent().setClassName(getPackage(), ServiceGenericActions.class.getName()), action);
    }

    static Intent putAction(Intent intent, ActionSpec action) {
        return intent.putExtra(EXTRA_CLASS, action.getClass().getName()).putExtra(EXTRA_JSON, UtilGson.getGson().toJson(action));
    }

    static String getPackage() {
        return com.fenvolia.common.CommonApplication.getAppContext().getPackageName();
    }

    static void runAction(Context context, Intent intent) {
        try {
            // The JSON alone does not say which ActionSpec subclass to build, so the stored class
            // name is what lets Gson rebuild the concrete type.
            Class<?> actionClass = Class.forName(intent.getStringExtra(EXTRA_CLASS));
            ((ActionSpec) UtilGson.getGson().fromJson(intent.getStringExtra(EXTRA_JSON), actionClass)).run(context);
        } catch (Exception e) {
            com.fenvolia.common.Util.notifyException(context, e);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null)
            runAction(this, intent);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
