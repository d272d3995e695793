// Stand-in for Google Drive API of Play services (not served by any registry): only the members the app
// passes to GoogleApiClient, which never connects.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

public final class Drive {
    public static final Api API = new Api("Drive");
    public static final Scope SCOPE_APPFOLDER = new Scope("drive.appfolder");

    private Drive() {
    }
}
