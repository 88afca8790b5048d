/*
 * Shows a map of driver positions that refreshes itself. onCreateView sets the header buttons and
 * asks the child map fragment for its map; onMapReady then starts the first DriversTask, which
 * posts an empty form to the drivers endpoint, parses the reply in the background, and on the main
 * thread redraws the truck markers and moves the camera to a stored position. Each finished task
 * posts runnable to handler for another run 10 seconds later while the view exists, and
 * onDestroyView removes a pending post. The fields success, msg, arr_data, isFirst and
 * progressDialog carry state between each task's background and main-thread steps. The Next button
 * needs UtilityCode.isOrderTimeValid() and a stored phone of at least 8 characters before it opens
 * location selection.
 */
package com.garmenix.tropigasvip.fragments;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.garmenix.tropigasvip.R;
import com.garmenix.tropigasvip.activities.EditProfileActivity;
import com.garmenix.tropigasvip.activities.OrderHistoryListActivity;
import com.garmenix.tropigasvip.activities.OrderScreen1Activity;
import com.garmenix.tropigasvip.activities.SelectLocationActivity;
import com.garmenix.tropigasvip.models.PlantasData;
import com.garmenix.tropigasvip.utility.ServiceHandler;
import com.garmenix.tropigasvip.utility.SharedData;
import com.garmenix.tropigasvip.utility.UtilityCode;

import java.util.ArrayList;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class PedidoFragment extends Fragment implements OnMapReadyCallback {
    Button btnNext;
    ImageView btnOrdersList;
    /**
     * Starts a fresh DriversTask; handler posts it after each load.
     */
    Runnable runnable;
    Handler handler;
    GoogleMap googleMap;
    MapView mapView;
    SharedData sharedData;
    /**
     * Set by each background run; 1 means the "data" array was parsed into arr_data.
     */
    int success = 0;
    /**
     * Holds the server's "message" or "Ex. " plus the exception text, shown as a toast when a load
     * fails.
     */
    String msg = "";
    /**
     * Cleared and refilled only when success is 1, so after a failed load it still holds the
     * previous list.
     */
    ArrayList<PlantasData> arr_data = new ArrayList<>();
    ProgressDialog progressDialog;
    /**
     * True until the first load finishes, so only that load shows the blocking progress dialog.
     */
    boolean isFirst = true;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pedidos, container, false);
        sharedData = new SharedData(getActivity());
        TextView lblHeaderTitle = view.findViewById(R.id.lblHeaderTitle);
        lblHeaderTitle.setText("Puntos de Venta");
        // Handler() binds to the main thread's looper here, so runnable runs on the main thread,
        // where AsyncTask.execute must be called.
        handler = new Handler();
        btnNext = view.findViewById(R.id.btnNext);
        view.findViewById(R.id.btncall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UtilityCode.alertCall(getActivity());
            }
        });
        view.findViewById(R.id.btnWhatsapp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UtilityCode.connectWhatsapp(getActivity());
            }
        });
        btnOrdersList = view.findViewById(R.id.btnOrdersList);
        view.findViewById(R.id.btnOrdersList).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), OrderHistoryListActivity.class);
                startActivity(intent);
            }
        });
        view.findViewById(R.id.lblOrderHeader).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UtilityCode.isOrderTimeValid()) {
                    Intent intent = new Intent(getContext(), OrderScreen1Activity.class);
                    startActivity(intent);
                } else {
                    new AlertDialog.Builder(getContext())
                            .setTitle("Tropigas")
                            .setMessage("Order can only be placed between 6:00 AM to 7:00 PM")
                            .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create().show();
                }
            }
        });
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        // The map arrives later through onMapReady on this fragment; nothing is loaded until then.
        mapFragment.getMapAsync(this);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The time check comes first; checkPhoneValid shows its own dialog when it fails,
                // so this branch needs no else.
                if (UtilityCode.isOrderTimeValid()) {
                    if (checkPhoneValid()) {
                        // go for location set up.
                        Intent intent = new Intent(getContext(), SelectLocationActivity.class);
                        startActivity(intent);
                    }
                } else {
                    new AlertDialog.Builder(getContext())
                            .setTitle("Tropigas")
                            .setMessage("Nuestro horario de atención es de 6:00AM a 8:00PM de Lunes a Sábado y de 7:00AM a 6:00PM los Domingos")
                            .setPositiveButton("Cerrar", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create().show();
                }
            }
        });
        // Each run builds a new DriversTask because an AsyncTask instance can execute only once.
        runnable = new Runnable() {
            @Override
            public void run() {
                new DriversTask().execute();
            }
        };
        return view;
    }

    /**
     * Returns true when the stored phone has at least 8 characters: "1234567" (7) fails and shows
     * a dialog whose button opens EditProfileActivity, while "12345678" passes.
     */
    private boolean checkPhoneValid() {
        boolean isPhnValid = false;
        if (sharedData.getStringData(SharedData.KEY_PHONE).length() >= 8) {
            isPhnValid = true;
        } else {
            isPhnValid = false;
            new AlertDialog.Builder(getActivity())
                    .setTitle("")
                    .setMessage("Para continuar recuerda actualizar tú número de teléfono en  la pestaña \"MI CUENTA\"")
                    .setPositiveButton("Actualizar", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(getContext(), EditProfileActivity.class);
                            startActivity(intent);
                        }
                    }).create().show();
        }
        return isPhnValid;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        // The first load starts here, not in onCreateView, because onPostExecute draws on
        // googleMap and would fail without it.
        new DriversTask().execute();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This drops only a pending post; a task already running still finishes, and its
        // onPostExecute checks getView(), which is null by then, before posting again.
        handler.removeCallbacks(runnable);
    }

    @Override
    public void onDestroy() {
        // A fragment destroyed during its first load closes its dialog with its window.
        if (progressDialog != null)
            progressDialog.dismiss();
        super.onDestroy();
    }

    /**
     * A non-static inner class, so it reads and writes the fragment's fields directly.
     */
    class DriversTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Later refreshes run without a dialog so the map stays usable.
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
                ServiceHandler serviceHandler = new ServiceHandler();
                // The request sends an empty form body; the endpoint gets no parameters.
                FormBody request = new FormBody.Builder().build();
                String info = serviceHandler.makeServiceCall("https://gas-vendor.example/admin/apis/v1/drivers", ServiceHandler.POST, request);
                Log.d("RESPONSE", info);
                JSONObject object = new JSONObject(info);
                // getInt throws when "success" is missing or not a number, which the catch turns
                // into success 0.
                success = object.getInt("success");
                if (success == 1) {
                    JSONArray array = object.getJSONArray("data");
                    // Clearing first makes the list match only the latest reply.
                    arr_data.clear();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        String driverId = jsonObject.getString("driver_id");
                        String name = jsonObject.getString("name");
                        // The reply carries latitude under the key "lattitude", spelled that way;
                        // any missing key throws and fails the whole load.
                        String latitude = jsonObject.getString("lattitude");
                        String longitude = jsonObject.getString("longitude");
                        String email = jsonObject.getString("email");
                        String status = jsonObject.getString("status");
                        String contact = jsonObject.getString("contact");
                        arr_data.add(new PlantasData(driverId, name, "", latitude, longitude, email, status, contact));
                    }
                } else {
                    msg = object.getString("message");
                }

            } catch (Exception ex) {
                // Any network or JSON error lands here, so onPostExecute shows a toast instead of
                // markers.
                success = 0;
                msg = "Ex. " + ex.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            try {
                if (isFirst) {
                    // isFirst is cleared only after the first load, whether it succeeded or not.
                    progressDialog.dismiss();
                    isFirst = false;
                }
                // Markers are removed before the result is checked, so a failed refresh leaves the
                // map without trucks until the next success.
                googleMap.clear();
                if (success == 1) {
                    for (int i = 0; i < arr_data.size(); i++) {
                        // Double.valueOf throws on a non-numeric coordinate; the outer catch then
                        // skips the remaining markers and the camera move.
                        googleMap.addMarker(new MarkerOptions()
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_truck))
                                .anchor(0.0f, 1.0f) // Anchors the marker on the bottom left
                                .position(new LatLng(Double.valueOf(arr_data.get(i).getLatitude()), Double.valueOf(arr_data.get(i).getLongitude()))));
                    }
                    // The location button is turned on only after a successful load.
                    googleMap.getUiSettings().setMyLocationButtonEnabled(true);
                    // Without location permission this throws SecurityException, so it is made
                    // only with the permission.
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                        googleMap.setMyLocationEnabled(true);
                    // Sets up the maps library before CameraUpdateFactory is used.
                    MapsInitializer.initialize(getActivity());
                    // Reads the stored position under the literal keys "KEY_CUR_LAT" and
                    // "KEY_CUR_LNG"; a missing or non-numeric value throws, and the catch skips
                    // the camera move.
                    double lat = Double.valueOf(sharedData.getStringData("KEY_CUR_LAT"));
                    double lon = Double.valueOf(sharedData.getStringData("KEY_CUR_LNG"));
                    CameraUpdate center = CameraUpdateFactory.newLatLng(new LatLng(lat, lon));
                    googleMap.moveCamera(center);
                    // The camera jumps to the stored point, then animates to zoom 12, and this
                    // repeats on every successful refresh, so a panned view is reset every 10
                    // seconds.
                    CameraUpdate zoom = CameraUpdateFactory.zoomTo(12.0f);
                    googleMap.animateCamera(zoom);

                    // The orders button wobbles after each successful load, drawing attention to
                    // the order history.
                    YoYo.with(Techniques.Wobble)
                            .duration(700)
                            .repeat(10)
                            .playOn(btnOrdersList);
                } else {
                    // On failure the map stays cleared and msg is shown.
                    Toast.makeText(getContext(), "" + msg, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {
            }
            // The drivers move, so the map is loaded again every 10 seconds while it shows.
            if (getView() != null) {
                // The next run is posted only after this one ends, so runs never overlap even when
                // a request takes longer than 10 seconds.
                handler.postDelayed(runnable, 10000);
            }
        }
    }
}
