// Stand-in for Google Maps (needs Google Play services, absent here): a marker on the map.
package com.google.android.gms.maps.model;

public final class Marker {

    private final MarkerOptions options;
    public final float anchorU, anchorV;

    public Marker(MarkerOptions options) {
        this.options = options;
        anchorU = options.anchorU;
        anchorV = options.anchorV;
    }

    public String getTitle() {
        return options.title;
    }

    public String getSnippet() {
        return options.snippet;
    }

    public LatLng getPosition() {
        return options.position;
    }
}
