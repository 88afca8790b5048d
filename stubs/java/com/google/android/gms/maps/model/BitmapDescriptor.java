// Stand-in for Google Maps (needs Google Play services, absent here): a marker icon.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    public final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }
}
