// Stand-in for Google Play games services (not served by any registry): only the members the app calls.
// Not signed in: no snapshot opens and nothing is committed (SIGN_IN_REQUIRED).
package com.google.android.gms.games.snapshot;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

/**
 * Ignores the client, file name, snapshot and metadata change, and discardAndClose does nothing,
 * whereas Play games services opens, commits and discards saved games on the service.
 */
public class Snapshots {
    protected static final Status NOT_SIGNED_IN = new Status(CommonStatusCodes.SIGN_IN_REQUIRED);

    public PendingResult<OpenSnapshotResult> open(GoogleApiClient client, String fileName, boolean createIfNotFound) {
        return notOpened();
    }

    public PendingResult<CommitSnapshotResult> commitAndClose(GoogleApiClient client, Snapshot snapshot,
            SnapshotMetadataChange metadataChange) {
        return new PendingResult<CommitSnapshotResult>(new CommitSnapshotResult() {
            @Override
            public Status getStatus() {
                return NOT_SIGNED_IN;
            }
        });
    }

    public void discardAndClose(GoogleApiClient client, Snapshot snapshot) {
    }

    protected static PendingResult<OpenSnapshotResult> notOpened() {
        return new PendingResult<OpenSnapshotResult>(new OpenSnapshotResult() {
            @Override
            public Status getStatus() {
                return NOT_SIGNED_IN;
            }

            @Override
            public Snapshot getSnapshot() {
                return null;
            }

            @Override
            public Snapshot getConflictingSnapshot() {
                return null;
            }

            @Override
            public String getConflictId() {
                return null;
            }
        });
    }

    public interface OpenSnapshotResult extends Result {
        Snapshot getSnapshot();

        Snapshot getConflictingSnapshot();

        String getConflictId();
    }

    public interface CommitSnapshotResult extends Result {
    }
}
