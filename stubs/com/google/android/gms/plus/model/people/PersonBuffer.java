// Stand-in for Google+ API of Play services (not served by any registry): only the members the app calls.
// Always empty.
package com.google.android.gms.plus.model.people;

public final class PersonBuffer {

    public int getCount() {
        return 0;
    }

    public Person get(int position) {
        throw new IndexOutOfBoundsException("Empty buffer, position " + position);
    }

    public void close() {
    }
}
