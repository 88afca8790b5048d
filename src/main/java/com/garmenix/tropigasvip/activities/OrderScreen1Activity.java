/*
 * Shows delivery drivers on a map and lets the user continue to choosing a delivery location. The
 * activity forwards its lifecycle to the MapView, and once onMapReady supplies the GoogleMap it
 * starts DriversTask, which downloads the drivers into arr_data; onPostExecute then replaces the
 * markers and moves the camera. Picking a range in the VISTA dialog relabels its button and runs
 * the same load again, because the request carries no range. The fields success and msg carry the
 * task's result from the background thread to the UI thread.
 */
package com.garmenix.tropigasvip.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.garmenix.tropigasvip.R;
import com.garmenix.tropigasvip.models.PlantasData;
import com.garmenix.tropigasvip.utility.ServiceHandler;

import java.util.ArrayList;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderScreen1Activity extends AppCompatActivity implements
        OnMapReadyCallback{

    /**
     * MapView needs the hosting activity to forward its lifecycle, which onCreate, onResume,
     * onPause, onDestroy and onLowMemory do.
     */
    MapView mapView;
    /**
     * Set in onMapReady, which also starts the first DriversTask, so the first load draws onto a
     * ready map.
     */
    GoogleMap googleMap;
    ProgressDialog progressDialog;
    int success = 0;
    String msg = "";
    /**
     * Driver list rebuilt by each successful load and read by onPostExecute to place markers.
     */
    ArrayList<PlantasData> arr_data = new ArrayList<>();

    int PLACE_PICKER_REQUEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_screen1);

        final Toolbar toolbar_top = findViewById(R.id.toolbar_top);
        toolbar_top.setTitle("Pide tu Cilindro");
        setSupportActionBar(toolbar_top);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar_top.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mapView = findViewById(R.id.map);
        // Passes the saved state so the MapView can restore itself.
        mapView.onCreate(savedInstanceState);

        if (mapView != null) {
            // The map arrives asynchronously in this activity's onMapReady.
            mapView.getMapAsync(this);
        }
    }

    /**
     * Opens a single-choice list of ranges; picking "10 KM", for example, sets the button to
     * "VISTA 10 KM" and reloads drivers.
     */
    public void onPressNearBy(View view) {

        AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);
        builderSingle.setTitle("Select VISTA");

        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.select_dialog_singlechoice);
        arrayAdapter.add("5 KM");
        arrayAdapter.add("10 KM");
        arrayAdapter.add("50 KM");
        arrayAdapter.add("All");

        builderSingle.setNegativeButton(
                "cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builderSingle.setAdapter(
                arrayAdapter,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String strName = arrayAdapter.getItem(which);
                        Button btn = findViewById(R.id.btnNearKm);
                        btn.setText("VISTA "+strName);
                        // The choice changes only the label; DriversTask posts the same empty form
                        // whatever is picked.
                        new DriversTask().execute();
                    }
                });
        builderSingle.show();
    }

    /**
     * Opens SelectLocationActivity without finishing this one, so back returns to the map.
     */
    public void onPressNext(View view) {
        Intent intent = new Intent(getApplicationContext(), SelectLocationActivity.class);
        startActivity(intent);
    }

    @Override
    public void onMapReady(GoogleMap mMap) {

        googleMap = mMap;
        // First driver load, started only once the map exists.
        new DriversTask().execute();

    }

    @Override
    public void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        // A screen destroyed while drivers load closes its dialog with its window.
        if (progressDialog != null)
            progressDialog.dismiss();
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    class DriversTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Each run creates a new dialog; the field keeps the latest, which onPostExecute and
            // onDestroy dismiss.
            progressDialog = new ProgressDialog(OrderScreen1Activity.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Cargando....");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                ServiceHandler serviceHandler = new ServiceHandler();
                String response = serviceHandler.makeServiceCall("https://api.example/admin/apis/v1/drivers", ServiceHandler.POST,
                        new FormBody.Builder().build());
                Log.d("RESPONSE", response);
                JSONObject jResponse = new JSONObject(response);
                // A missing "success" key throws and is reported through msg.
                success = jResponse.getInt("success");
                if (success == 1) {
                    JSONArray arr = jResponse.getJSONArray("data");
                    // Cleared only after a success response, so a failed request keeps the
                    // previous list.
                    arr_data.clear();
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject data = arr.getJSONObject(i);
                        String driverId = data.getString("driver_id");
                        String name = data.getString("name");
                        String lattitude = data.getString("lattitude");
                        String longitude = data.getString("longitude");
                        String email = data.getString("email");
                        String status = data.getString("status");
                        String contact = data
                                .getString("contact");

                        // The third PlantasData argument is an empty string; the others are id,
                        // name, latitude, longitude, email, status and contact, in that order.
                        arr_data.add(new PlantasData(driverId,
                                name,
                                "",
                                lattitude,
                                longitude, email, status, contact));
                    }
                } else {
                    msg = jResponse.getString("message");
                }
            } catch (Exception ex) {
                success = 0;
                msg = "Ex. " + ex.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.dismiss();
            if (success == 1) {

                // Markers from an earlier load are removed before this load's are drawn.
                googleMap.clear();
                for (int i = 0; i < arr_data.size(); i++) {

                    // Each driver becomes one truck marker, titled with its name, at its parsed
                    // latitude and longitude.
                    googleMap.addMarker(new MarkerOptions()
                            .title(arr_data.get(i).getName())
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_truck))
                            .anchor(0.0f, 1.0f) // Anchors the marker on the bottom left
                            .position(new LatLng(Double.valueOf(arr_data.get(i).getLatitude()),
                                    Double.valueOf(arr_data.get(i).getLongitude()))));
                }

                googleMap.getUiSettings().setMyLocationButtonEnabled(true);
                // The Maps SDK throws SecurityException from this call unless location permission
                // has already been granted, so it is made only with the permission.
                if (ContextCompat.checkSelfPermission(OrderScreen1Activity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                    googleMap.setMyLocationEnabled(true);
                googleMap.getUiSettings().setZoomControlsEnabled(true);
                MapsInitializer.initialize(OrderScreen1Activity.this);

                // LatLngBounds.Builder.build throws when nothing was included, so the camera moves
                // only when at least one driver came back.
                if (!arr_data.isEmpty()) {
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    //the include method will calculate the min and max bound.
                    builder.include(new LatLng(Double.valueOf(arr_data.get(0).getLatitude()),
                            Double.valueOf(arr_data.get(0).getLongitude())));

                    // The width and height form of newLatLngBounds works before the map is laid
                    // out: a 100 by 100 pixel box with no padding.
                    CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 100, 100, 0);
                    googleMap.moveCamera(cu);
                    // Then animates to zoom level 12 around that point, overriding the zoom the
                    // bounds move chose.
                    CameraUpdate zoom = CameraUpdateFactory.zoomTo(12);
                    googleMap.animateCamera(zoom);
                }

            } else {
                Toast.makeText(getApplicationContext(), "" + msg, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
