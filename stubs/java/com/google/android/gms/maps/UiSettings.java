// Stand-in for Google Maps (needs Google Play services, absent here): the map's UI switches, kept.
package com.google.android.gms.maps;

public final class UiSettings {

    /**
     * These are only stored, never acted on; the real my-location button starts enabled, this one
     * false.
     */
    boolean myLocationButton, zoomControls, mapToolbar = true, zoomGestures = true, scrollGestures = true;
    boolean tiltGestures = true, rotateGestures = true;

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButton = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbar = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGestures = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGestures = enabled;
    }

    public boolean isScrollGesturesEnabled() {
        return scrollGestures;
    }

    public void setAllGesturesEnabled(boolean enabled) {
        zoomGestures = scrollGestures = tiltGestures = rotateGestures = enabled;
    }
}
