// Stand-in for Google+ API of Play services (not served by any registry): only the members the app calls.
// Sign-in never connects.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

public final class Plus {
    public static final Api API = new Api("Plus");
    public static final Scope SCOPE_PLUS_LOGIN = new Scope("plus.login");
    public static final People PeopleApi = new People();

    private Plus() {
    }
}
