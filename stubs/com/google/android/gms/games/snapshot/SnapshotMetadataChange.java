// Stand-in for Google Play games services (not served by any registry): only the members the app calls.
package com.google.android.gms.games.snapshot;

public final class SnapshotMetadataChange {

    private SnapshotMetadataChange() {
    }

    public static final class Builder {

        /**
         * The description is dropped; nothing is ever committed with it.
         */
        public Builder setDescription(String description) {
            return this;
        }

        public SnapshotMetadataChange build() {
            return new SnapshotMetadataChange();
        }
    }
}
