// Stand-in for Google+ API of Play services (not served by any registry): only the members the app calls.
package com.google.android.gms.plus.model.people;

public interface Person {
    String getDisplayName();
}
