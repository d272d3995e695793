// Stand-in for Google Play games services (not served by any registry): only the members the app calls.
// Not signed in: resolving a conflict opens nothing (SIGN_IN_REQUIRED).
package com.google.android.gms.games.internal.api;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.Snapshots;

public final class SnapshotsImpl extends Snapshots {

    public PendingResult<OpenSnapshotResult> resolveConflict(GoogleApiClient client, String conflictId, Snapshot snapshot) {
        return notOpened();
    }
}
