// Stand-in for Google Analytics of Play services (not served by any registry): only the members the app
// calls. Hits are dropped: nothing is recorded or sent anywhere.
package com.google.android.gms.analytics;

import java.util.Map;

public final class Tracker {

    Tracker() {
    }

    public void setAppVersion(String version) {
    }

    public void setScreenName(String screenName) {
    }

    public void send(Map<String, String> params) {
    }
}
