/*
 * Base for app state that saves and loads itself in the cloud through one AppStateFenvolia kept
 * per save position. Instance methods use the slot from getSavePosition, which subclasses can
 * override. The static loads and isSignedIn take a slot or default to 0.
 */
package com.fenvolia.achievements;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.achievements.activity.ActivitySignIn;
import com.fenvolia.common.tasker.ActionFireResult;

import java.util.HashMap;

/**
 * Base class for state saved through a shared AppStateFenvolia for each save position. Transient
 * fields are not serialised by Gson.
 */
public abstract class CloudSaveState<TSelf extends CloudSaveState<TSelf>> {

	/**
	 * One AppStateFenvolia for each save position, made by the first caller; the Context that
	 * caller passed is the one kept.
	 */
	private transient static HashMap<Integer,AppStateFenvolia> appStates = new HashMap<Integer, AppStateFenvolia>();
	private transient Context context;
	public static Intent getSigninIntent(Context activity) {
		return new Intent(activity, ActivitySignIn.class);
	}

	/**
	 * Synchronized so two first calls for the same position cannot create two instances.
	 */
	private static synchronized AppStateFenvolia getAppState(Context context, Integer savePosition) {
		AppStateFenvolia appState = appStates.get(savePosition);
		if (appState==null) {
			appState = new AppStateFenvolia(context, savePosition);
			appStates.put(savePosition, appState);
		}
		return appState;
	}

	public CloudSaveState(Context context) {
		super();
		this.context = context;
	}

	public ActionFireResult save(boolean updateLocal, String description) {
		return getAppState(context, getSavePosition()).save(this, updateLocal, description);
	}

	/**
	 * Same as save(true, null): the local copy is updated and no description is given.
	 */
	public ActionFireResult save() {
		return getAppState(context, getSavePosition()).save(this, null);
	}

	/**
	 * Slot 0 by default; an override sends all of this class's saves and loads to a different
	 * snapshot.
	 */
	protected int getSavePosition() {
		return 0;
	}

	public TSelf load(Class<TSelf> clazz, boolean useLocal) {
		return getAppState(context, getSavePosition()).load(clazz, useLocal);
	}
	public TSelf load(Class<TSelf> clazz) {
		return getAppState(context, getSavePosition()).load(clazz);
	}

	public static <T extends CloudSaveState<T>> T load(Context context, int savePosition, Class<T> clazz) {
		return getAppState(context, savePosition).load(clazz);
	}

	public static <T extends CloudSaveState<T>> T load(Context context, Class<T> clazz) {
		return CloudSaveState.load(context, 0, clazz);
	}

	/**
	 * Uses slot 0, since the sign-in check does not depend on the slot.
	 */
	public static boolean isSignedIn(Context context) {
		return getAppState(context, 0).isSignedIn();
	}
}
