/*
 * Builds and connects a GoogleApiClient for a fixed set of APIs and scopes, reusing the stored
 * client for as long as it stays connected. get blocks for up to 30 seconds, so it must not be
 * called on the main thread. On failure it returns null and, if enabled, posts a notification
 * whose action is the connection's resolution intent.
 */
package com.fenvolia.common.gms;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Scope;
import com.fenvolia.common.R;
import com.fenvolia.common8.NotificationInfo;

import java.util.concurrent.TimeUnit;

public class GoogleApiClientGetter {

	private boolean showNotificationOnAuthorizationNeeded;
	private Context context;
	private com.google.android.gms.common.api.Api[] apis;
	private Scope[] scopes;

	/**
	 * Waits at most 30 seconds for the pending call, the same limit get uses for connecting.
	 */
	public static <T extends Result> T awaitResult(PendingResult<T> result) {
		return result.await(30, TimeUnit.SECONDS);
	}

	public GoogleApiClientGetter(Context context, com.google.android.gms.common.api.Api[] apis, Scope[] scopes,
			boolean showNotificationOnAuthorizationNeeded) {
		this.context = context;
		this.apis = apis;
		this.scopes = scopes;
		this.showNotificationOnAuthorizationNeeded = showNotificationOnAuthorizationNeeded;
	}

	private GoogleApiClient googleApiClient;

	protected GoogleApiClient getGoogleApiClient() {
		return googleApiClient;
	}

	protected void setGoogleApiClient(GoogleApiClient googleApiClient) {
		this.googleApiClient = googleApiClient;
	}

	public GoogleApiClient get() {
		GoogleApiClient googleApiClient = getGoogleApiClient();
		// A stored client that has lost its connection is replaced by a newly built one rather
		// than reconnected.
		if (googleApiClient == null || !googleApiClient.isConnected()) {
			GoogleApiClient.Builder builder = new GoogleApiClient.Builder(context);
			for (Api api : apis) {
				builder.addApi(api);
			}
			for (Scope scope : scopes) {
				builder.addScope(scope);
			}
			googleApiClient = builder.build();
			ConnectionResult connectionResult = googleApiClient.blockingConnect(30, TimeUnit.SECONDS);
			if (connectionResult.isSuccess()) {
				setGoogleApiClient(googleApiClient);
			} else {
				// A failed client is never stored, so the next get builds and connects again.
				googleApiClient = null;
				// Only failures that carry a resolution, which the user can act on, raise the
				// authorization notification.
				if (showNotificationOnAuthorizationNeeded && connectionResult.hasResolution()) {
					new NotificationInfo(context).setTitle("Authorization needed")
							.setText("Please touch here to authorize " + context.getString(R.string.app_name))
							.setActionPending(connectionResult.getResolution()).notifyAutomaticType();
				}
			}
		}
		return googleApiClient;
	}

	protected String getGetterName() {
		return "Google Api Client";
	}

}
