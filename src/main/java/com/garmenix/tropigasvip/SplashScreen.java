/*
 * Runs once at launch and never sets a layout. It asks for fine location if it is not granted,
 * then continues in start() whether or not permission was given. start() runs from onCreate when
 * permission is already held, otherwise from onRequestPermissionsResult whatever the user
 * answered. It records the last known position and routes to login or home.
 */
package com.garmenix.tropigasvip;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.garmenix.tropigasvip.utility.SharedData;

/**
 * Launcher. Stores the device's current position under KEY_CUR_LAT and KEY_CUR_LNG for the map
 * screens, then opens LoginActivity when no user is signed in, else MainTabActivity.
 */
public class SplashScreen extends AppCompatActivity {

    /**
     * Request code for the only permission request made here; onRequestPermissionsResult does not
     * compare it.
     */
    static final int LOCATION_REQUEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (hasLocationPermission()) {
            start();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial also continues: start() checks the permission again and keeps the 0.0, 0.0
        // fallback.
        start();
    }

    private boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Without a permission or a last known location the position is 0.0, 0.0.
     */
    @SuppressLint("MissingPermission")
    private void start() {
        double lat = 0.0, lng = 0.0;
        if (hasLocationPermission()) {
            LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            // Only cached fixes are read and no new fix is requested. GPS is tried first, and the
            // network provider is the fallback when GPS has none.
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (location != null) {
                lat = location.getLatitude();
                lng = location.getLongitude();
            }
        }
        SharedData sharedData = new SharedData(getApplicationContext());
        // Concatenation stores the double as text, e.g. "0.0" when nothing was found, so readers
        // must parse it back.
        sharedData.addStringSharedPrefs("KEY_CUR_LAT", "" + lat);
        sharedData.addStringSharedPrefs("KEY_CUR_LNG", "" + lng);

        // getStringData returns "" for an absent key, so a device that never signed in goes to
        // LoginActivity.
        if (sharedData.getStringData(SharedData.KEY_ID).isEmpty()) {
            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
        } else {
            startActivity(new Intent(getApplicationContext(), MainTabActivity.class));
        }
        // Finishing keeps the splash off the back stack.
        finish();
    }
}
