/*
 * Robolectric tests drive the map screens: the drivers and sales-points tabs of MainTabActivity,
 * the map in OrderScreen1Activity, and address picking through SelectLocationActivity and
 * PlacePicker. setUp runs before each test and prepares the server, a signed-in account and open
 * order hours, so every screen starts from that state. The helpers read marker titles from MapView
 * children tagged with a Marker, tap a marker by its content description, get the GoogleMap
 * through getMapAsync, and switch tabs. After each action the tests idle the main looper so posted
 * callbacks run, and waitFor polls for loads that finish later. Geocoding answers come from the
 * static GeocoderShadow.addresses list, which each test sets.
 */
package com.garmenix.tropigasvip.activities;

import static com.garmenix.tropigasvip.TestSupport.click;
import static com.garmenix.tropigasvip.TestSupport.dialogMessage;
import static com.garmenix.tropigasvip.TestSupport.next;
import static com.garmenix.tropigasvip.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garmenix.tropigasvip.AppTestRunner;
import com.garmenix.tropigasvip.GeocoderShadow;
import com.garmenix.tropigasvip.MainTabActivity;
import com.garmenix.tropigasvip.R;
import com.garmenix.tropigasvip.TestSupport;
import com.garmenix.tropigasvip.models.ItemOrder;
import com.garmenix.tropigasvip.places.PlacePicker;
import com.garmenix.tropigasvip.places.PlacesAutoCompleteAdapter;
import com.garmenix.tropigasvip.utility.SharedData;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 7, 8, 15 and 16: the maps of drivers and sales points, and picking the address. */
@RunWith(AppTestRunner.class)
@Config(shadows = GeocoderShadow.class)
public class MapsTest {

    /**
     * Preferences of the signed-in account, returned by signInAna. The address test reads the
     * stored latitude and remark from it.
     */
    SharedData sharedData;

    @Before
    public void setUp() {
        TestSupport.server();
        sharedData = TestSupport.signInAna();
        TestSupport.openHours();
    }

    /** The titles of the markers the map view shows. */
    private static List<String> markers(MapView map) {
        // Titles are listed in child order, which the tests compare against fixed lists. Children
        // whose tag is not a Marker are skipped.
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < map.getChildCount(); i++) {
            if (map.getChildAt(i).getTag() instanceof Marker) {
                // Concatenating with "" turns a null title into the text "null" instead of
                // throwing.
                titles.add("" + ((Marker) map.getChildAt(i).getTag()).getTitle());
            }
        }
        return titles;
    }

    /** Touches the map where the marker with this title shows, as a finger would. */
    private static void touch(MapView map, String title) {
        ArrayList<View> found = new ArrayList<>();
        // Markers are found by their content description, and found.get(0) throws if no view
        // carries the title.
        map.findViewsWithText(found, title, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        View marker = found.get(0);
        // Aims at the centre of the marker view. For example, a view at x 100 with width 40 gives
        // x 120.
        float x = marker.getX() + marker.getWidth() / 2f, y = marker.getY() + marker.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same time and point make a tap rather than a drag.
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the click handling that the tap posted to the main looper before the caller checks
        // which activity started.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static GoogleMap map(MapView view) {
        // A one-slot array lets the lambda store the map, since a lambda cannot assign a local
        // variable.
        GoogleMap[] map = new GoogleMap[1];
        view.getMapAsync(googleMap -> map[0] = googleMap);
        // The map callback runs only when the looper is idled. If it has not run, this returns
        // null.
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    private static MapView tabMap(MainTabActivity tabs, int tab) {
        ((TabLayout) tabs.findViewById(R.id.tabLayout)).getTabAt(tab).select();
        // Idling commits the fragment switch, so the container holds the fragment for the selected
        // tab.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment fragment = tabs.getSupportFragmentManager().findFragmentById(R.id.container);
        MapView map = (MapView) fragment.getChildFragmentManager().findFragmentById(R.id.map).getView();
        // Three markers is the count the server data gives on both tabs in these tests, so
        // reaching it means the load has finished.
        waitFor("markers", () -> markers(map).size() == 3);
        return map;
    }

    /**
     * Tab 0 is the drivers map. The camera must centre on 14.6, -90.5. Next first opens
     * SelectLocationActivity, but once the stored phone is 5555123 it asks for a profile update
     * instead.
     */
    @Test
    public void driversMapCentresOnThePositionAndNextNeedsAPhone() {
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        MapView mapView = tabMap(tabs, 0);
        LatLng target = map(mapView).getCameraPosition().target;
        assertEquals(14.6, target.latitude, 1e-9);
        assertEquals(-90.5, target.longitude, 1e-9);
        View truck = mapView.getChildAt(0);
        // Ten seconds of looper time lets the timed reload run. The first truck view then has no
        // parent, and three fresh markers replace it.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
        waitFor("reload", () -> truck.getParent() == null && markers(mapView).size() == 3);

        View view = tabs.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        view.findViewById(R.id.btnNext).performClick();
        assertEquals(SelectLocationActivity.class.getName(), next(tabs));
        view.findViewById(R.id.btnWhatsapp).performClick();
        // The WhatsApp button opens a view intent; next(tabs) formats the started intent as its
        // action and its data.
        assertEquals(Intent.ACTION_VIEW + " https://api.whatsapp.com/send?phone=50222222222", next(tabs));

        sharedData.addStringSharedPrefs(SharedData.KEY_PHONE, "5555123");
        view.findViewById(R.id.btnNext).performClick();
        // The seven-digit phone stored here is what turns Next into the update prompt checked
        // below.
        assertTrue(dialogMessage().startsWith("Para continuar recuerda actualizar"));
        click(TestSupport.dialog(), "Actualizar");
        assertEquals(EditProfileActivity.class.getName(), next(tabs));
    }

    /**
     * Tab 1 is the sales-points map. Tapping each marker must open PlantDetailActivity with that
     * plant's address and phone, and showing the map again must not repeat markers.
     */
    @Test
    public void salesPointMarkerOpensItsDetail() {
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        MapView mapView = tabMap(tabs, 1);
        assertEquals(Arrays.asList("Planta Zona 12", "Planta Zona 18", "Planta Mixco"), markers(mapView));
        String[][] plants = {{"Planta Zona 12", "Avenida Petapa 30-10, Zona 12", "22001000"},
                {"Planta Zona 18", "Calzada San Rafael 5-20, Zona 18", "22002000"}, {"Planta Mixco", "Calzada Roosevelt 22-43, Mixco", "22003000"}};
        for (String[] plant : plants) {
            touch(mapView, plant[0]);
            assertEquals(PlantDetailActivity.class.getName(), next(tabs));
            // The detail screen is built without the started intent, so it can only show the
            // tapped plant through state kept outside the intent.
            PlantDetailActivity detail = Robolectric.buildActivity(PlantDetailActivity.class).setup().get();
            assertEquals(plant[1], ((TextView) detail.findViewById(R.id.lblAddress)).getText().toString());
            assertEquals(plant[2], ((TextView) detail.findViewById(R.id.lblPhone)).getText().toString());
        }

        // The same sales-point screen shown again lists each point once.
        Fragment plantas = tabs.getSupportFragmentManager().findFragmentById(R.id.container);
        // Detaching and attaching recreates the fragment's view and map without making a new
        // fragment.
        tabs.getSupportFragmentManager().beginTransaction().detach(plantas).commitNow();
        tabs.getSupportFragmentManager().beginTransaction().attach(plantas).commitNow();
        MapView shownAgain = (MapView) plantas.getChildFragmentManager().findFragmentById(R.id.map).getView();
        // The wait accepts three or more markers so that repeated markers still end the wait, and
        // the exact-list assertion that follows then catches them.
        waitFor("markers again", () -> markers(shownAgain).size() >= 3);
        assertEquals(Arrays.asList("Planta Zona 12", "Planta Zona 18", "Planta Mixco"), markers(shownAgain));

        plantas.getView().findViewById(R.id.btnNext).performClick();
        assertEquals(SelectLocationActivity.class.getName(), next(tabs));
    }

    /**
     * Without location permission, the order screen still loads three drivers with Carlos Méndez
     * first. Choosing a distance relabels the button and reloads the markers.
     */
    @Test
    public void orderScreenShowsDriversAndReloadsForADistance() {
        // The location permission is not granted here, and the screen does without it.
        OrderScreen1Activity screen = Robolectric.buildActivity(OrderScreen1Activity.class).setup().get();
        MapView mapView = screen.findViewById(R.id.map);
        waitFor("markers", () -> markers(mapView).size() == 3);
        assertEquals("Carlos Méndez", markers(mapView).get(0));
        View truck = mapView.getChildAt(0);

        screen.findViewById(R.id.btnNearKm).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the distance list is the 10 km choice, as the button text checked next shows.
        dialog.getListView().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("VISTA 10 KM", ((Button) screen.findViewById(R.id.btnNearKm)).getText().toString());
        // The old truck view losing its parent proves the markers were rebuilt, not merely kept.
        waitFor("reloaded", () -> truck.getParent() == null && markers(mapView).size() == 3);

        click(screen.getWindow().getDecorView(), "Siguiente");
        assertEquals(SelectLocationActivity.class.getName(), next(screen));
    }

    /**
     * One fake geocoder address feeds both the reverse lookup and the search. The picked place
     * becomes the address, and Confirm then needs a remark. The test also covers a result that
     * arrives before the map is ready and a geocoder that returns null.
     */
    @Test
    public void pickedAndSearchedPlacesBecomeTheOrderAddress() {
        Address address = new Address(Locale.getDefault());
        address.setAddressLine(0, "6a Avenida 10-20, Zona 1");
        address.setFeatureName("Zona 1");
        address.setLatitude(14.64);
        address.setLongitude(-90.51);
        GeocoderShadow.addresses = new ArrayList<>(Arrays.asList(address));

        ActivityController<SelectLocationActivity> controller = Robolectric.buildActivity(SelectLocationActivity.class).setup();
        SelectLocationActivity select = controller.get();
        // Setting up SelectLocationActivity already launches the picker for a result. Cancelling
        // it first proves that Cambiar dirección launches it again.
        Intent pickerIntent = shadowOf(select).getNextStartedActivityForResult().intent;
        shadowOf(select).receiveResult(pickerIntent, Activity.RESULT_CANCELED, null);
        click(select.getWindow().getDecorView(), "Cambiar dirección");
        pickerIntent = shadowOf(select).getNextStartedActivityForResult().intent;
        assertEquals(PlacePicker.class.getName(), pickerIntent.getComponent().getClassName());

        PlacePicker picker = Robolectric.buildActivity(PlacePicker.class, pickerIntent).setup().get();
        TextView address1 = picker.findViewById(R.id.address1);
        waitFor("geocoded", () -> address1.getText().toString().equals("6a Avenida 10-20, Zona 1"));
        RecyclerView list = picker.findViewById(R.id.rv);
        ((PlacesAutoCompleteAdapter) list.getAdapter()).getFilter().filter("Zona 1");
        list.setVisibility(View.VISIBLE);
        waitFor("search results", () -> list.getChildCount() == 1);
        // Gives the picker a focused view, as the search field has while the user types, before
        // the row is clicked.
        shadowOf(picker).setCurrentFocus(picker.findViewById(R.id.edt_pick));
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        picker.findViewById(R.id.btn_select).performClick();
        Intent result = shadowOf(picker).getResultIntent();
        // The picker returns the chosen coordinates as lat_picker and lng_picker extras. The
        // default of 0 shows up as a failure if an extra is missing.
        assertEquals(14.64, result.getDoubleExtra("lat_picker", 0), 1e-9);
        assertEquals(-90.51, result.getDoubleExtra("lng_picker", 0), 1e-9);

        shadowOf(select).receiveResult(pickerIntent, Activity.RESULT_OK, result);
        assertEquals("6a Avenida 10-20, Zona 1", ((EditText) select.findViewById(R.id.txtAddress)).getText().toString());
        // The result handler also stores the latitude as text, so 14.64 reads back as "14.64".
        assertEquals("14.64", sharedData.getStringData(SharedData.KEY_LAT));
        click(select.getWindow().getDecorView(), "Confirmar");
        // The remark is still empty at this point, so Confirm must refuse with the required-fields
        // message.
        assertEquals("Todos los campos son obligatorios", dialogMessage());

        ((EditText) select.findViewById(R.id.txtRemark)).setText("Casa azul");
        // A cart line is added so that the assertion below can show Confirm empties
        // OrderActivity.arrdata.
        OrderActivity.arrdata.add(new ItemOrder("Tropigas", "20 LBS", "0", "95.00"));
        click(select.getWindow().getDecorView(), "Confirmar");
        assertEquals(SelectCylinderActivity.class.getName(), next(select));
        assertEquals("Casa azul", sharedData.getStringData(SharedData.KEY_ADDRESS_RMK));
        assertTrue(OrderActivity.arrdata.isEmpty());

        // A pick handed back before the map is ready, as to a screen made again, shows once it is.
        ActivityController<SelectLocationActivity> early = Robolectric.buildActivity(SelectLocationActivity.class).create();
        // The result is delivered after create but before start and resume, so the map is not
        // ready yet. After resume it must still show the single "Delivery At" marker.
        early.get().onActivityResult(1, Activity.RESULT_OK, result);
        early.start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Delivery At"), markers(early.get().findViewById(R.id.map)));

        // A device without a geocoding service answers no list at all.
        GeocoderShadow.addresses = null;
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Crashes on background threads are collected instead of ending the run. The saved handler
        // is put back before any assertion can fail.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        PlacePicker offline = Robolectric.buildActivity(PlacePicker.class, pickerIntent).setup().get();
        // Waits for background work, so a geocoding crash would already be recorded before the
        // check.
        TestSupport.tasksDone();
        Thread.setDefaultUncaughtExceptionHandler(handler);
        assertEquals(Arrays.asList(), crashes);
        assertTrue(((TextView) offline.findViewById(R.id.address1)).getText().toString().isEmpty());
    }
}
