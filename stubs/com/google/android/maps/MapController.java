// Stand-in for the retired Google Maps v1 add-on (com.google.android.maps, not served by any registry):
// only the members the app calls. It keeps the centre and zoom level it is given.
package com.google.android.maps;

public class MapController {
    volatile GeoPoint center = new GeoPoint(0, 0);
    volatile int zoom = 1;

    public void animateTo(GeoPoint point) {
        center = point;
    }

    /**
     * The level is kept unclamped here; the Maps v1 controller clamps it to 1..21.
     */
    public int setZoom(int zoomLevel) {
        zoom = zoomLevel;
        return zoom;
    }
}
