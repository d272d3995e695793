// Stand-in for Google Play games services (not served by any registry): only the members the app calls.
package com.google.android.gms.games.snapshot;

import java.io.IOException;

public interface SnapshotContents {
    boolean writeBytes(byte[] content);

    byte[] readFully() throws IOException;
}
