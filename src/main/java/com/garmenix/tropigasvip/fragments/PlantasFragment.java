/*
 * Shows the sales points as map markers and links each one to its detail screen. Once the child
 * map fragment delivers its map, onMapReady starts PlantasTask, which posts to the plantas
 * endpoint and fills arr_data, success and msg on a background thread. onPostExecute then runs on
 * the main thread: it redraws one marker per entry, fits the camera to all of them and sets a
 * fixed zoom. A marker's snippet holds its index in arr_data, which its click handler uses to look
 * the entry up. The header buttons open calling, the order history and, only while
 * UtilityCode.isOrderTimeValid() is true, the order screens.
 */
package com.garmenix.tropigasvip.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.garmenix.tropigasvip.R;
import com.garmenix.tropigasvip.activities.OrderHistoryListActivity;
import com.garmenix.tropigasvip.activities.OrderScreen1Activity;
import com.garmenix.tropigasvip.activities.PlantDetailActivity;
import com.garmenix.tropigasvip.activities.SelectLocationActivity;
import com.garmenix.tropigasvip.models.PlantasData;
import com.garmenix.tropigasvip.utility.ServiceHandler;
import com.garmenix.tropigasvip.utility.SharedData;
import com.garmenix.tropigasvip.utility.UtilityCode;

import java.util.ArrayList;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnMapReadyCallback so the child map fragment can hand its map back through
 * onMapReady.
 */
public class PlantasFragment extends Fragment implements OnMapReadyCallback {

    GoogleMap googleMap;
    MapView mapView;
    ProgressDialog progressDialog;
    /**
     * success and msg are written in doInBackground and read in onPostExecute, which AsyncTask
     * runs only after doInBackground returns.
     */
    int success = 0;
    String msg = "";
    SharedData sharedData;
    Handler handler;
    Button btnNext;
    /**
     * Each marker's snippet is the index into this list, so the list must not change between
     * drawing markers and handling a click.
     */
    ArrayList<PlantasData> arr_data = new ArrayList<>();
    /**
     * A field of the fragment, so only the first load of this instance shows the blocking progress
     * dialog.
     */
    boolean isFirst = true;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_plantas, container, false);
        sharedData = new SharedData(getActivity());
        TextView lblHeaderTitle = view.findViewById(R.id.lblHeaderTitle);
        lblHeaderTitle.setText("Puntos de Venta");
        handler = new Handler();
        btnNext = view.findViewById(R.id.btnNext);
        view.findViewById(R.id.btncall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UtilityCode.alertCall(getActivity());
            }
        });
        view.findViewById(R.id.btnOrdersList).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), OrderHistoryListActivity.class);
                startActivity(intent);
            }
        });
        view.findViewById(R.id.lblOrderHeader).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order header and the next button apply the same time check, and both show
                // the same alert when it fails.
                if (UtilityCode.isOrderTimeValid()) {
                    Intent intent = new Intent(getContext(), OrderScreen1Activity.class);
                    startActivity(intent);
                } else {
                    AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
                    alert.setTitle("Flamora");
                    alert.setMessage("Order can only be placed between 6:00 AM to 7:00 PM");
                    alert.setPositiveButton("Okay", (dialogInterface, i) -> {
                        dialogInterface.dismiss();
                    });
                    alert.create().show();
                }
            }
        });
        // The layout must hold a SupportMapFragment with id map, or the cast result is null and
        // the next call throws.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.map);
        // The map arrives later on the main thread through onMapReady, so markers can only be
        // drawn from there.
        mapFragment.getMapAsync(this);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UtilityCode.isOrderTimeValid()) {
                    Intent intent = new Intent(getContext(), SelectLocationActivity.class);
                    startActivity(intent);
                } else {
                    AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
                    alert.setTitle("Flamora");
                    alert.setMessage("Order can only be placed between 6:00 AM to 7:00 PM");
                    alert.setPositiveButton("Okay", (dialogInterface, i) -> {
                        dialogInterface.dismiss();
                    });
                    alert.create().show();
                }
            }
        });
        return view;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        // An AsyncTask instance can run only once, so each ready map gets a new task.
        new PlantasTask().execute();
    }

    class PlantasTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (isFirst) {
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setCancelable(false);
                progressDialog.setMessage("Cargando....");
                progressDialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // The request is a POST with an empty form body.
                FormBody.Builder formBuilder = new FormBody.Builder();

                ServiceHandler serviceHandler = new ServiceHandler();
                String url = "https://shop.example/admin/apis/v1/plantas";
                String serviceCallResponse = serviceHandler.makeServiceCall(url, ServiceHandler.POST, formBuilder.build());

                Log.d("RESPONSE", serviceCallResponse);
                JSONObject rootObject = new JSONObject(serviceCallResponse);

                // A missing or non-integer success key throws, and the catch below turns that into
                // success 0.
                success = rootObject.getInt("success");
                if (success == 1) {
                    JSONArray mainArray = rootObject.getJSONArray("data");
                    // Cleared first, so a second load on this fragment lists each point once.
                    arr_data.clear();
                    for (int index = 0; index < mainArray.length(); index++) {
                        JSONObject object = mainArray.getJSONObject(index);

                        // Each of these eight keys must be present, or getString throws. Entries
                        // parsed before that stay in arr_data, but success becomes 0, so they are
                        // not drawn.
                        String id = object.getString("id");
                        String name = object.getString("name");
                        String address = object.getString("address");
                        String latitude = object.getString("latitude");
                        String longitude = object.getString("longitude");
                        String email = object.getString("email");
                        String bcc = object.getString("bcc");
                        String tel = object.getString("tel");

                        arr_data.add(new PlantasData(id, name, address, latitude, longitude, email, bcc, tel));
                    }
                } else {
                    msg = rootObject.getString("message");
                }
            } catch (Exception e) {
                // Any failure, from the network call or from JSON parsing, sets success to 0 and
                // puts the exception text after the prefix "Ex. ", which is shown as a toast.
                success = 0;
                msg = "Ex. " + e.getMessage();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            try {
                // The dialog exists only if the first run created it, so it is dismissed only
                // then.
                if (isFirst) {
                    progressDialog.dismiss();
                    isFirst = false;
                }
                // Removes the markers from earlier loads before the current list is drawn.
                googleMap.clear();
                if (success == 1) {
                    for (int i = 0; i < arr_data.size(); i++) {
                        // For example, the third entry gets snippet "2". The anchor (0, 1) puts
                        // the icon's bottom-left corner on the coordinate. Latitude and longitude
                        // strings are parsed here, and a value that does not parse throws into the
                        // catch below.
                        googleMap.addMarker(new MarkerOptions()
                                .title(arr_data.get(i).getName())
                                .snippet("" + i)
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_plantas_marker))
                                .anchor(0, 1)
                                .position(new LatLng(Double.valueOf(arr_data.get(i).getLatitude()), Double.valueOf(arr_data.get(i).getLongitude()))));
                    }
                    MapsInitializer.initialize(getActivity());
                    // The builder needs at least one point. With an empty data array, build throws
                    // and the catch ends the method with the map cleared and the camera unmoved.
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    for (int i = 0; i < arr_data.size(); i++) {
                        builder.include(new LatLng(Double.valueOf(arr_data.get(i).getLatitude()), Double.valueOf(arr_data.get(i).getLongitude())));
                    }
                    LatLngBounds bounds = builder.build();

                    // The bounds are fitted to the full screen size rather than the map view. The
                    // padding is 10% of the width, so a 1080 px wide screen gives 108 px.
                    int width = getResources().getDisplayMetrics().widthPixels;
                    int height = getResources().getDisplayMetrics().heightPixels;
                    int padding = (int) (width * 0.10);

                    // Giving width and height explicitly lets this update apply even before the
                    // map view has been laid out.
                    CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding);
                    googleMap.moveCamera(cu);

                    // Runs after the fit, so the camera keeps the center of the bounds but ends at
                    // zoom level 11, whatever zoom the fit chose.
                    CameraUpdate zoom = CameraUpdateFactory.zoomTo(11);
                    googleMap.animateCamera(zoom);

                    googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                        @Override
                        public boolean onMarkerClick(Marker marker) {
                            // The snippet holds the index of the entry in arr_data
                            PlantDetailActivity.data = arr_data.get(Integer.parseInt(marker.getSnippet()));
                            // The chosen entry is put in the static field before the detail
                            // activity is started.
                            Intent intent = new Intent(getContext(), PlantDetailActivity.class);
                            startActivity(intent);
                            // Returning true consumes the click, so the map does not open its
                            // default info window or move the camera.
                            return true;
                        }
                    });
                } else {
                    Toast.makeText(getContext(), "" + msg, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {

            }
        }
    }

    // A fragment destroyed while its request runs closes its dialog with its window.
    @Override
    public void onDestroy() {
        // The dialog is null when no task has reached onPreExecute, for example when the map never
        // became ready.
        if (progressDialog != null)
            progressDialog.dismiss();
        super.onDestroy();
    }
}
