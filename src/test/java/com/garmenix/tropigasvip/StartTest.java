/*
 * Launches the SplashScreen with fine-location permission granted and a GPS last known location
 * set, then checks the position it stores in SharedData and the activity it opens next.
 */
package com.garmenix.tropigasvip;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.garmenix.tropigasvip.utility.SharedData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Job 1: the launcher stores the current position and opens sign-in or the tabs. */
@RunWith(AppTestRunner.class)
public class StartTest {

    /**
     * Grants the permission and sets the location before the splash is built, because setup() runs
     * its creation at once. The returned intent is removed from the splash's started list.
     */
    private Intent launch() {
        Application app = (Application) TestSupport.context();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(14.61);
        location.setLongitude(-90.52);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void storesPositionAndOpensSignInWhenSignedOut() {
        Intent next = launch();
        SharedData sharedData = new SharedData(TestSupport.context());
        // The coordinates 14.61 and -90.52 set in launch come back as the strings "14.61" and
        // "-90.52".
        assertEquals("14.61", sharedData.getStringData("KEY_CUR_LAT"));
        assertEquals("-90.52", sharedData.getStringData("KEY_CUR_LNG"));
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        System.out.println("SCREEN " + next.getComponent().getShortClassName());
    }

    @Test
    public void opensTabsWhenSignedIn() {
        // With a stored user id, the launch opens the tabs instead of sign-in.
        new SharedData(TestSupport.context()).addStringSharedPrefs(SharedData.KEY_ID, "1");
        assertEquals(MainTabActivity.class.getName(), launch().getComponent().getClassName());
    }
}
