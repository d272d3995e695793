// Stand-in for Google Play games services (not served by any registry): only the members the app calls.
// Always empty.
package com.google.android.gms.games.achievement;

import java.util.Collections;
import java.util.Iterator;

public final class AchievementBuffer implements Iterable<Achievement> {

    @Override
    public Iterator<Achievement> iterator() {
        return Collections.<Achievement>emptyList().iterator();
    }

    public void release() {
    }
}
