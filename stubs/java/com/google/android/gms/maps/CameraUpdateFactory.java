// Stand-in for Google Maps (needs Google Play services, absent here): builds camera changes.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(LatLng target) {
        return new CameraUpdate(c -> new CameraPosition(target, c.zoom));
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate(c -> new CameraPosition(target, zoom));
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(c -> new CameraPosition(c.target, zoom));
    }

    public static CameraUpdate zoomBy(float amount) {
        return new CameraUpdate(c -> new CameraPosition(c.target, c.zoom + amount));
    }

    /** Centres the bounds and takes the largest zoom (21 at most) at which they fit the given size. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        return new CameraUpdate(c -> {
            double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
            double latSpan = bounds.northeast.latitude - bounds.southwest.latitude;
            // Latitude degrees are sized like longitude degrees; the real map uses Web Mercator,
            // so the fitted zoom differs away from the equator.
            double fit = Math.min((width - 2.0 * padding) * 360 / (256 * lngSpan), (height - 2.0 * padding) * 360 / (256 * latSpan));
            float zoom = (float) Math.min(21, Math.log(Math.max(fit, 1)) / Math.log(2));
            return new CameraPosition(bounds.getCenter(), zoom);
        });
    }
}
