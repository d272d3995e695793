// Stand-in for the retired Google Maps v1 add-on (com.google.android.maps, not served by any registry):
// only the members the app calls.
package com.google.android.maps;

public interface Projection {

    GeoPoint fromPixels(int x, int y);
}
