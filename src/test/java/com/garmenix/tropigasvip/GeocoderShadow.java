package com.garmenix.tropigasvip;

import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's geocoder for the tests: every Geocoder the app makes answers these addresses (none
 * on a device without the service). A lookup waits on the network, so it refuses the main thread.
 */
@Implements(Geocoder.class)
public class GeocoderShadow {

    public static List<Address> addresses = new ArrayList<>();

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("a geocoder lookup blocks the main thread");
        }
        return addresses;
    }

    @Implementation(minSdk = 33)
    protected void getFromLocationName(String locationName, int maxResults, Geocoder.GeocodeListener listener) {
        listener.onGeocode(addresses);
    }
}
