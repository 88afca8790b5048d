// Stand-in for Google Places (Google's service, not reachable here): answers a typed name with the
// places Android's Geocoder finds for it.
package com.google.android.libraries.places.api.net;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

public class PlacesClient {

    private final Context context;

    public PlacesClient(Context context) {
        this.context = context;
    }

    /**
     * The real PlacesClient is an interface whose lookups return Tasks and has no such method;
     * this one blocks on Geocoder, for up to 10 seconds on API 33+, so keep it off the main
     * thread.
     */
    public List<Place> findPlaces(String query) throws IOException {
        List<Place> places = new ArrayList<>();
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        List<Address> addresses;
        if (Build.VERSION.SDK_INT >= 33) {
            CompletableFuture<List<Address>> found = new CompletableFuture<>();
            geocoder.getFromLocationName(query, 5, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> results) {
                    found.complete(results);
                }

                @Override
                public void onError(String message) {
                    found.completeExceptionally(new IOException(message));
                }
            });
            try {
                addresses = found.get(10, TimeUnit.SECONDS);
            } catch (Exception e) {
                throw new IOException(e);
            }
        } else {
            addresses = geocoder.getFromLocationName(query, 5);
        }
        for (Address address : addresses) {
            String line = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : "";
            String name = address.getFeatureName() != null ? address.getFeatureName() : line;
            places.add(new Place(name, line, new LatLng(address.getLatitude(), address.getLongitude())));
        }
        return places;
    }
}
