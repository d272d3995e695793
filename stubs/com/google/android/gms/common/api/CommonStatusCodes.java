// Stand-in for Google Play services (not served by any registry): only the codes the app and the
// stand-ins use. The stand-ins answer SIGN_IN_REQUIRED, because sign-in never connects.
package com.google.android.gms.common.api;

public class CommonStatusCodes {
    public static final int SUCCESS = 0;
    public static final int SIGN_IN_REQUIRED = 4;
}
