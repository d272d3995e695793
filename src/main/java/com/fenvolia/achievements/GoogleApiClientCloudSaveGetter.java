/*
 * Supplies a Google API client for cloud saves, asking for the Games, Plus and Drive APIs with the
 * Plus login, Games and Drive app-folder scopes.
 */
package com.fenvolia.achievements;

import android.content.Context;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;
import com.fenvolia.common.gms.GoogleApiClientGetter;

public class GoogleApiClientCloudSaveGetter extends GoogleApiClientGetter {

	/**
	 * Unlike the games getter, this one also requests the Plus login scope.
	 */
	public GoogleApiClientCloudSaveGetter(Context context) {
		super(context, new Api[] {Games.API, Plus.API,Drive.API},
				new Scope[] {Plus.SCOPE_PLUS_LOGIN,Games.SCOPE_GAMES,Drive.SCOPE_APPFOLDER}, false);
	}

	@Override
	protected String getGetterName() {
		return "Google Api Client Cloud Saves";
	}
}
