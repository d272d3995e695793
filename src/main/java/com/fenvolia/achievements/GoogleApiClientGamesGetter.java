/*
 * Supplies a Google API client for achievements and leaderboards, with the Games, Plus and Drive
 * APIs but only the Games and Drive app-folder scopes.
 */
package com.fenvolia.achievements;

import android.content.Context;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;
import com.fenvolia.common.gms.GoogleApiClientGetter;

public class GoogleApiClientGamesGetter extends GoogleApiClientGetter {

	/**
	 * Plus is requested as an API without its login scope.
	 */
	public GoogleApiClientGamesGetter(Context context) {
		super(context, new Api[] {Games.API, Plus.API,Drive.API},
				new Scope[] {Games.SCOPE_GAMES,Drive.SCOPE_APPFOLDER}, false);
	}

	@Override
	protected String getGetterName() {
		return "Google Api Client Games";
	}
}
