/*
 * Lets the user choose and confirm a delivery address before picking cylinders. The address, its
 * remarks and the coordinates live in SharedData preferences, which this screen shares with
 * PlacePicker results and later screens. With no saved address, onCreate opens PlacePicker at
 * once. onActivityResult stores the pick and redraws the marker, while onMapReady draws the saved
 * point whenever the map arrives. Confirming needs remarks, address and both coordinates, saves
 * the edited text, empties OrderActivity.arrdata and moves on to SelectCylinderActivity, and the
 * activity forwards its lifecycle calls to the MapView.
 */
package com.garmenix.tropigasvip.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.garmenix.tropigasvip.R;
import com.garmenix.tropigasvip.places.PlacePicker;
import com.garmenix.tropigasvip.utility.SharedData;
import com.garmenix.tropigasvip.utility.UtilityCode;
import com.rengwuxian.materialedittext.MaterialEditText;

public class SelectLocationActivity extends AppCompatActivity implements OnMapReadyCallback {

    MaterialEditText txtDirection, txtRemarks;
    SharedData sharedData;
    MapView mapView;
    GoogleMap googleMap;
    ProgressDialog progressDialog;
    /**
     * Request code used by both picker launches and matched in onActivityResult.
     */
    int PLACE_PICKER_REQUEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_location);
        Toolbar mToolbar = findViewById(R.id.toolbar_top);
        mToolbar.setTitle("Direcci\u00f3n Del Pedido");
        setSupportActionBar(mToolbar);
        // setSupportActionBar just above makes getSupportActionBar non-null here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        sharedData = new SharedData(getApplicationContext());
        mapView = findViewById(R.id.map);
        // The MapView must receive the activity's onCreate before getMapAsync. onMapReady is then
        // called later, not during onCreate.
        mapView.onCreate(savedInstanceState);

        if (mapView != null) {
            mapView.getMapAsync(this);
        }
        txtRemarks = findViewById(R.id.txtRemark);
        txtDirection = findViewById(R.id.txtAddress);

        // An empty saved address means no pick has been stored, so the picker opens immediately at
        // 0,0. Otherwise both text fields are filled from preferences.
        if (sharedData.getPrefs().getString(SharedData.KEY_ADDRESS,"").isEmpty()){
            Intent intent = new Intent(SelectLocationActivity.this, PlacePicker.class);
            intent.putExtra("LATLNG", new LatLng(0.0, 0.0));
            startActivityForResult(intent, PLACE_PICKER_REQUEST);
        }else{
            txtDirection.setText(sharedData.getPrefs().getString(SharedData.KEY_ADDRESS,""));
            txtRemarks.setText(sharedData.getPrefs().getString(SharedData.KEY_ADDRESS_RMK,""));
        }
    }
    public void onPressConfirm(View view) {
        // Remarks are read from the field, but the address and coordinates are read from
        // preferences. So text typed into the address field without a completed pick still fails
        // this check.
        if (txtRemarks.getText().toString().isEmpty() || sharedData.getPrefs().getString(SharedData.KEY_ADDRESS, "").isEmpty() ||
                sharedData.getPrefs().getString(SharedData.KEY_LANG, "").isEmpty() || sharedData.getPrefs().getString(SharedData.KEY_LAT, "").isEmpty()) {

            UtilityCode.alert(SelectLocationActivity.this, "", "Todos los campos son obligatorios");
        } else {
            // The address field text overwrites the picked address, so manual edits are kept,
            // while the stored coordinates stay as picked.
            sharedData.addStringSharedPrefs(SharedData.KEY_ADDRESS, txtDirection.getText().toString());
            sharedData.addStringSharedPrefs(SharedData.KEY_ADDRESS_RMK, txtRemarks.getText().toString());
            // Empties the shared order list so cylinder selection starts from nothing.
            OrderActivity.arrdata.clear();
            Intent intent = new Intent(getApplicationContext(), SelectCylinderActivity.class);
            startActivity(intent);
        }
    }

    public void onPressEditAddress(View view) {
        // KEY_LAT and KEY_LANG hold numeric strings, as written by onActivityResult. Before any
        // pick there are none, and the picker opens at 0,0 as it does on the first visit.
        double latitude = Double.valueOf(sharedData.getPrefs().getString(SharedData.KEY_LAT, "0.0"));
        double longitude = Double.valueOf(sharedData.getPrefs().getString(SharedData.KEY_LANG, "0.0"));
        Intent intent = new Intent(SelectLocationActivity.this, PlacePicker.class);
        intent.putExtra("LATLNG", new LatLng(latitude, longitude));
        startActivityForResult(intent, PLACE_PICKER_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or any other request code leaves preferences, fields and map
        // unchanged.
        if (requestCode == PLACE_PICKER_REQUEST) {
            if (resultCode == RESULT_OK) {

                // Missing extras fall back to 0.0. The address extra has no default and is stored
                // as whatever is returned.
                double lat = data.getDoubleExtra("lat_picker", 0.00);
                double lng = data.getDoubleExtra("lng_picker", 0.00);
                String address = data.getStringExtra("address_picker");
                sharedData.addStringSharedPrefs(SharedData.KEY_ADDRESS, address);
                // Coordinates are stored as strings by concatenation, so 14.6 becomes "14.6",
                // which Double.valueOf reads back in onPressEditAddress and onMapReady.
                sharedData.addStringSharedPrefs(SharedData.KEY_LAT, lat + "");
                sharedData.addStringSharedPrefs(SharedData.KEY_LANG, lng + "");
                txtDirection.setText(address);
                // googleMap is assigned only in onMapReady, which draws the saved point itself when
                // it comes after this. Clearing first keeps exactly one marker on the map.
                if (googleMap == null)
                    return;
                googleMap.clear();
                googleMap.addMarker(new MarkerOptions().title("Delivery At").
                        position(new LatLng(lat, lng)));

                // Bounds built from one point have no extent. The move only centres on it, and the
                // zoom to 12 that follows sets the scale.
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                builder.include(new LatLng(lat, lng));

                LatLngBounds bounds = builder.build();

                int width = 100;
                int height = 100;
                int padding = 0; // offset from edges of the map in pixels

                // This overload takes an explicit 100 by 100 pixel size instead of the map's
                // measured size.
                CameraUpdate center = CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding);
                googleMap.moveCamera(center);
                // Animated after the instant centring move, so the map ends centred at zoom 12.
                CameraUpdate zoom = CameraUpdateFactory.zoomTo(12.0f);
                googleMap.animateCamera(zoom);
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // From here on, onActivityResult can draw on the map.
        this.googleMap = googleMap;
        this.googleMap.getUiSettings().setMyLocationButtonEnabled(true);
        this.googleMap.getUiSettings().setZoomControlsEnabled(true);
        MapsInitializer.initialize(this);
        // Only KEY_LAT is checked. KEY_LANG is assumed present because onActivityResult writes
        // both together.
        if (!sharedData.getPrefs().getString(SharedData.KEY_LAT, "").isEmpty()) {
            LatLng currentLocation = new LatLng(Double.valueOf(sharedData.getPrefs().getString(SharedData.KEY_LAT, "")),
                    Double.valueOf(sharedData.getPrefs().getString(SharedData.KEY_LANG, "")));
            this.googleMap.addMarker(new MarkerOptions().title("Delivery At").position(currentLocation));

            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            builder.include(currentLocation);

            LatLngBounds bounds = builder.build();

            int width = 100;
            int height = 100;
            int padding = 10;
            CameraUpdate center = CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding);
            this.googleMap.moveCamera(center);
            CameraUpdate zoom = CameraUpdateFactory.zoomTo(12.0f);
            this.googleMap.animateCamera(zoom);
        }
    }

    @Override
    public void onResume() {
        // The MapView is resumed before the activity's super call, and paused, destroyed and
        // trimmed after it in the methods below.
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
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }


}
