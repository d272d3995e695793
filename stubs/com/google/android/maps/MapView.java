// Stand-in for the retired Google Maps v1 add-on (com.google.android.maps, not served by any registry):
// only the members the app calls. It draws no map, so every pixel reads as the point the map is
// centred on.
package com.google.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
    private final MapController controller = new MapController();

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBuiltInZoomControls(boolean on) {
    }

    public int getZoomLevel() {
        return controller.zoom;
    }

    public MapController getController() {
        return controller;
    }

    public Projection getProjection() {
        return (x, y) -> controller.center;
    }
}
