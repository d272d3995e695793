/*
 * Saves and loads one JSON-serialised CloudSaveState in a Games snapshot named after the save
 * position, and keeps a copy in local preferences. Both directions open the snapshot the same way,
 * resolving a conflict in favour of the conflicting version. Saving writes the bytes and commits;
 * loading reads them and discards. Without a signed-in client, saving reports failure and loading
 * can fall back to the local copy.
 */
package com.fenvolia.achievements;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.internal.api.SnapshotsImpl;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;
import com.fenvolia.common.Preferences;
import com.fenvolia.common.UtilGson;
import com.fenvolia.common.gms.GoogleApiClientGetter;
import com.fenvolia.common.tasker.ActionFireResult;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class AppStateFenvolia {

	private static final String CLOUD_SAVE_LOCAL = "CLOUD_SAVE_LOCAL";
	private Context context;
	/**
	 * Its decimal form is the snapshot name, so position 3 opens the snapshot named 3.
	 */
	int savePosition = 0;
	private static final String TAG = "APPSTATEJOAOMGCD";

	public AppStateFenvolia(Context c) {
		this.context = c;
	}

	public AppStateFenvolia(Context initialContext, int savePosition) {
		this.context = initialContext;
		this.savePosition = savePosition;
	}

	private GoogleApiClient getApiClient() {
		return new GoogleApiClientCloudSaveGetter(context).get();
	}

	/**
	 * Signed in here just means the cloud-save client getter returned a client.
	 */
	public boolean isSignedIn() {
		return getApiClient()!=null;
	}

	public ActionFireResult save(CloudSaveState deviceSaveState, String description) {
		return save(deviceSaveState, true, description);
	}

	/**
	 * Returns a success result unless a step fails. The JSON is built before the client check, so
	 * when updateLocal is set the local copy is written whatever the cloud outcome, even without
	 * sign-in.
	 */
	public ActionFireResult save(CloudSaveState deviceSaveState, boolean updateLocal, String description) {
		ActionFireResult result = new ActionFireResult(true);
		GoogleApiClient googleApiClient = getApiClient();
		String data = UtilGson.getGson().toJson(deviceSaveState);
		if (googleApiClient!=null) {
			byte[] dataBytes;
			try {
				dataBytes = data.getBytes("UTF-8");

				Snapshot snapshot = getSnapshot(googleApiClient);
				if (snapshot!=null && snapshot.getSnapshotContents()!=null) {
					snapshot.getSnapshotContents().writeBytes(dataBytes);
					SnapshotMetadataChange metaData = new SnapshotMetadataChange.Builder().setDescription(description).build();

					Snapshots.CommitSnapshotResult commitResult = GoogleApiClientGetter.awaitResult(Games.Snapshots.commitAndClose(googleApiClient, snapshot, metaData));
					if (!commitResult.getStatus().isSuccess()) result = new ActionFireResult(false, "notcommitted", "Couldn't commit snapshot");
				} else result = new ActionFireResult(false, "nosnapshot", "Couldn't get snapshot for saved content");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				result = new ActionFireResult(e);
			}
		} else result = new ActionFireResult(false, "notsignedin", "Not signed in or no permissions");
		if (updateLocal) Preferences.setScreenPreference(context, CLOUD_SAVE_LOCAL, data);
		return result;
	}

	/**
	 * Falls back to the local copy when not signed in.
	 */
	public <T extends CloudSaveState> T load(Class<T> clazz) {
		return load(clazz, true);
	}

	private Snapshot getSnapshot(GoogleApiClient googleApiClient) {
		// The true flag creates the snapshot when none exists yet, so a first save has somewhere
		// to write.
		Snapshots.OpenSnapshotResult openSnapshotResult = GoogleApiClientGetter.awaitResult(Games.Snapshots.open(googleApiClient, Integer.toString(savePosition), true));
		Snapshot snapshot = null;
		if (openSnapshotResult.getStatus().isSuccess()) {
			snapshot = openSnapshotResult.getSnapshot();
		} else if (openSnapshotResult.getStatus().getStatusCode() == GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT) {
			Snapshot conflictingSnapshot = openSnapshotResult.getConflictingSnapshot();
			// Resolve the conflict in favour of the conflicting snapshot, and go on with the snapshot
			// the resolution opens (null if it failed).
			SnapshotsImpl snapshotsImpl = new SnapshotsImpl();
			snapshot = GoogleApiClientGetter.awaitResult(snapshotsImpl.resolveConflict(googleApiClient, openSnapshotResult.getConflictId(), conflictingSnapshot)).getSnapshot();
		}
		// Null when opening failed for any reason other than a conflict.
		return snapshot;
	}

	/**
	 * The local fallback is used only when there is no client; with a client, a missing snapshot
	 * or a read error yields null.
	 */
	public <T extends CloudSaveState> T load(Class<T> clazz, boolean fallbackToLocal) {

		GoogleApiClient googleApiClient = getApiClient();
		if (googleApiClient!=null) {

			Snapshot snapshot = getSnapshot(googleApiClient);


			if (snapshot!=null && snapshot.getSnapshotContents()!=null) {
				byte[] dataBytes;
				try {
					dataBytes = snapshot.getSnapshotContents().readFully();
					// Decoding as UTF-8 matches the encoding that save uses.
					String data = new String(dataBytes, "UTF-8");

					return UtilGson.getGson().fromJson(data, clazz);
				} catch (IOException e) {
					Log.e(TAG, "Error while reading Snapshot.", e);
					return null;
				} finally {
					// Only read, so it is closed without committing.
					Games.Snapshots.discardAndClose(googleApiClient, snapshot);
				}

			} else return null;
		}
		else {
			if (fallbackToLocal) {
				String savedData = Preferences.getScreenPreference(context, CLOUD_SAVE_LOCAL);
				// With no local copy yet, an empty JSON object is parsed, so the caller gets an
				// object instead of null.
				if (savedData==null) savedData="{}";
				return UtilGson.getGson().fromJson(savedData,clazz);
			}
			else {
				return null;
			}

		}
	}

}
