/*
 * Lets the user pick a location on a Google map, by panning the map under a marker image or by
 * tapping a Places autocomplete suggestion, and returns the camera target and its reverse-geocoded
 * address to the launching activity. onCreate reads a starting position from SharedData, wires the
 * search box, suggestion list and buttons, and requests the map. onMapReady centers the camera and
 * adds an idle listener that stores pick_lat and pick_lng and geocodes them in the background into
 * txtAddress. dispatchTouchEvent counts fingers so that pinches go to a ScaleGestureDetector,
 * which zooms the map while the map's own gestures are off.
 */
package com.garmenix.tropigasvip.places;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.garmenix.tropigasvip.R;
import com.garmenix.tropigasvip.utility.SharedData;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;

public class PlacePicker extends AppCompatActivity implements OnMapReadyCallback, PlacesAutoCompleteAdapter.ClickListener {

    private EditText edtPlace;
    private RecyclerView recyclerView;
    private TextView txtAddress;
    private FloatingActionButton btnSelect,btnCurrent;
    private PlacesClient placesClient;

    private double cur_latitude,cur_longitude;
    /**
     * True only while the soft keyboard is open; afterTextChanged ignores all text changes while
     * it is false.
     */
    private boolean isPlaceEdited = false;
    private boolean isPlaceSelected = false;


    private ImageView btnClose, img_markers;

    private String TAG = "PlacePicker";
    private GoogleMap map;
    private SupportMapFragment mapFragment;
    private Marker img_marker;

    /**
     * Set only by the camera idle listener, so they stay 0.0 until the camera first stops moving;
     * the select button returns whatever they hold.
     */
    private double pick_lat, pick_lng;
    private PlacesAutoCompleteAdapter mAutoCompleteAdapter;

    private View mapView;

    /**
     * Number of pointers currently down, kept by dispatchTouchEvent; a value above 1 means a pinch
     * is in progress.
     */
    private int fingers = 0;

    private ScaleGestureDetector gestureDetector;

    /**
     * lastZoomTime limits pinch zooms to one per 50 ms; lastSpan is the finger span at the last
     * applied zoom, and -1 means there is no baseline yet.
     */
    private long lastZoomTime = 0;
    private float lastSpan = -1;

    /**
     * Used to delay re-enabling map gestures; disableScrolling clears its pending posts.
     */
    private Handler handler = new Handler();

    SharedData sharedData;

    private TextWatcher edtPlaceWatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.place_picker_main);

        sharedData = new SharedData(PlacePicker.this);

        if (!Places.isInitialized()) {
            Places.initialize(getApplicationContext(), getString(R.string.google_maps_key));
        }

        edtPlace = findViewById(R.id.edt_pick);
        recyclerView = findViewById(R.id.rv);
        txtAddress = findViewById(R.id.address1);
        btnSelect = findViewById(R.id.btn_select);
        btnCurrent = findViewById(R.id.btn_current);
        img_markers = findViewById(R.id.img_marker);

        // An empty KEY_LAT falls back to the KEY_CUR_LAT and KEY_CUR_LNG pair. The pair that is
        // read must hold parseable numbers, because Double.parseDouble throws on an empty or
        // non-numeric string.
        if (sharedData.getStringData(SharedData.KEY_LAT).equals("")){
            cur_latitude = Double.parseDouble(sharedData.getStringData("KEY_CUR_LAT"));
            cur_longitude = Double.parseDouble(sharedData.getStringData("KEY_CUR_LNG"));
        }else {
            cur_latitude = Double.parseDouble(sharedData.getStringData(SharedData.KEY_LAT));
            cur_longitude = Double.parseDouble(sharedData.getStringData(SharedData.KEY_LANG));
        }

        Log.d(TAG, String.valueOf(cur_latitude));
        Log.d(TAG, String.valueOf(cur_longitude));

        // getMapAsync calls onMapReady later, so map stays null until then.
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapView = mapFragment.getView();
        mapFragment.getMapAsync(this);

        LinearLayoutManager llm = new LinearLayoutManager(this);
        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), llm.getOrientation());
        recyclerView.addItemDecoration(mDividerItemDecoration);
        recyclerView.setLayoutManager(llm);
        mAutoCompleteAdapter = new PlacesAutoCompleteAdapter(PlacePicker.this);
        mAutoCompleteAdapter.setClickListener(PlacePicker.this);
        recyclerView.setAdapter(mAutoCompleteAdapter);
        mAutoCompleteAdapter.notifyDataSetChanged();

        btnClose = findViewById(R.id.btn_close);
        // Clearing the text fires afterTextChanged, which hides the button and the list while the
        // keyboard is open.
        btnClose.setOnClickListener(v -> edtPlace.setText(""));

        edtPlace.setSelectAllOnFocus(true);
        edtPlaceWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (isPlaceEdited) {
                    if (!editable.toString().equals("")) {
                        btnClose.setVisibility(View.VISIBLE);
                        // Each non-empty edit passes the whole query to the adapter's Filter and
                        // shows the list if it was hidden.
                        mAutoCompleteAdapter.getFilter().filter(editable.toString());
                        if (recyclerView.getVisibility() == View.GONE) {
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        btnClose.setVisibility(View.GONE);
                        if (recyclerView.getVisibility() == View.VISIBLE) {
                            recyclerView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        };
        edtPlace.addTextChangedListener(edtPlaceWatcher);

        btnCurrent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myLocation();
            }
        });

        btnSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses the intent that started this activity as the result, so any extras it
                // arrived with are sent back along with the three added here.
                Intent intent = getIntent();
                    intent.putExtra("lat_picker", pick_lat);
                    intent.putExtra("lng_picker", pick_lng);
                    Log.d(TAG, "pick_lat "+pick_lat);
                    Log.d(TAG, "pick_lng "+pick_lng);
                    // The address is whatever the last geocode put in txtAddress.
                    intent.putExtra("address_picker", txtAddress.getText().toString().trim());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
            }
        });

        // On close, isPlaceEdited is set to false before setText(""), so afterTextChanged skips
        // the clearing edit; the clear button is hidden here instead.
        KeyboardVisibilityEvent.setEventListener(this, isOpen -> {
            if (isOpen) {
                isPlaceEdited = true;
                btnClose.setVisibility(View.VISIBLE);
            } else {
                isPlaceEdited = false;
                edtPlace.clearFocus();
                edtPlace.setText("");
                btnClose.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Shows the marker drawable and moves the camera, without animation, to the starting position
     * at zoom 16.
     */
    private void setMarkerOnLocation() {

        img_markers.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_marker_new));

        LatLng coordinate = new LatLng(cur_latitude, cur_longitude);
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(coordinate, 16));
    }

    @Override
    public void click(Place place) {

        InputMethodManager imm = (InputMethodManager) PlacePicker.this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding the keyboard also triggers the keyboard-closed branch of the listener set in
        // onCreate, which clears the search box.
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        recyclerView.setVisibility(View.GONE);
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(place.getLatLng(), 16));

        // The return value is not used. getAddress updates txtAddress as a side effect, and the
        // idle listener sets pick_lat and pick_lng when the animation ends. The lookup waits on
        // the network, so it runs in the background.
        AsyncTask.execute(() -> getAddress(place.getLatLng().latitude, place.getLatLng().longitude));

    }

    /**
     * Runs the Geocoder on the calling thread, which is a background one. It returns the address
     * lines of the first result joined with no separator, and shows them in txtAddress on the main
     * thread, or returns "" when there is no result, no geocoding service or an IOException. In
     * those cases txtAddress keeps its old text.
     */
    private String getAddress(double lat, double lng) {
        String strAdd = "";
        StringBuilder strReturnedAddress = new StringBuilder();
        try {
            Geocoder geocoder = new Geocoder(PlacePicker.this, Locale.getDefault());
            // Asks for at most one result. A latitude outside -90..90 or a longitude outside
            // -180..180 throws IllegalArgumentException, which is not an IOException and so passes
            // out of this method.
            List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);
            if (addresses != null && addresses.size() > 0) {
                Address returnedAddress = addresses.get(0);

                // The bound is inclusive. getMaxAddressLineIndex is -1 when there are no lines,
                // which skips the loop. Lines are joined with nothing between them, so the lines
                // "A" and "B" give "AB".
                for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
                    strReturnedAddress.append(returnedAddress.getAddressLine(i)).append("");
                }
                runOnUiThread(() -> txtAddress.setText(strReturnedAddress));
                // strAdd holds only the first line and is used only for logging.
                strAdd = returnedAddress.getAddressLine(0);
                Log.d("tag", strAdd);
                Log.d("tag", strReturnedAddress.toString());
            }
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        }
        return strReturnedAddress.toString();
    }

    private void myLocation() {
        // Always reads KEY_CUR_LAT and KEY_CUR_LNG, not the KEY_LAT pair that onCreate prefers. It
        // moves without animation, and the idle listener then picks up the new target.
        double lat = Double.parseDouble(sharedData.getStringData("KEY_CUR_LAT"));
        double lng = Double.parseDouble(sharedData.getStringData("KEY_CUR_LNG"));

        LatLng coordinate = new LatLng(lat, lng);
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(coordinate, 16));
    }

    /**
     * Turns a change in pinch span into a zoom step, as the logarithm base 1.55 of newSpan /
     * oldSpan. Spreading from 200 to 310 px gives a ratio of 1.55, so +1 level; pinching from 310
     * to 200 gives about -1; equal spans give 0.
     */
    private float getZoomValue(float newSpan, float oldSpan) {
        float diff = newSpan / oldSpan;
        double linearZoom = Math.log(diff) / Math.log(1.55);
        return (float) linearZoom;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        // ACTION_MASK strips the pointer index bits, so events from secondary pointers match
        // ACTION_POINTER_DOWN and ACTION_POINTER_UP.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                // ACTION_DOWN starts every gesture, so resetting to 1 here recovers from any count
                // left over from a missed up event.
                fingers = 1;
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                fingers++;
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                fingers--;
                break;
            }
            case MotionEvent.ACTION_UP: {
                fingers = 0;
                break;
            }
        }
        // A count of exactly 1 changes nothing. A second finger makes 2 and disables map gestures;
        // lifting one makes 1 and leaves them off; lifting the last makes 0 and re-enables them.
        if (fingers > 1) {
            disableScrolling();
        } else if (fingers < 1) {
            enableScrolling();
        }

        // While two or more fingers are down, events go only to the scale detector and never reach
        // the map view, so the map cannot react to the pinch itself.
        if (fingers > 1) {
            return gestureDetector.onTouchEvent(event);
        } else {
            return super.dispatchTouchEvent(event);
        }
    }

    /**
     * The 50 ms delay lets a new pinch cancel the re-enable, because disableScrolling removes this
     * pending runnable.
     */
    private void enableScrolling() {
        if (map != null && !map.getUiSettings().isScrollGesturesEnabled()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Only zoom and scroll come back, so tilt and rotate stay off as onMapReady
                    // set them.
                    map.getUiSettings().setZoomGesturesEnabled(true);
                    map.getUiSettings().setScrollGesturesEnabled(true);
                }
            }, 50);
        }
    }

    private void disableScrolling() {
        handler.removeCallbacksAndMessages(null);
        if (map != null && map.getUiSettings().isScrollGesturesEnabled()) {
            map.getUiSettings().setAllGesturesEnabled(false);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        // Pads the top and bottom by 28% of screen height. A 2000 px screen gives 560 px each and
        // an 880 px band in the middle; equal padding keeps the camera target at the vertical
        // center.
        double padding = height * 0.28;

        Log.e(TAG, "displayMetrics " + height);
        Log.e(TAG, "padding " + padding);

        map.setPadding(0, (int) (padding), 0, (int) padding);

        gestureDetector = new ScaleGestureDetector(PlacePicker.this, new ScaleGestureDetector.OnScaleGestureListener() {

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The first scale event of a pinch only records the span as a baseline and does
                // not zoom.
                if (lastSpan == -1) {
                    lastSpan = detector.getCurrentSpan();
                } else {
                    // Zooms at most once per 50 ms and animates each step over 50 ms. The baseline
                    // then moves to the current span, so each step is measured from the last
                    // applied one.
                    if (detector.getEventTime() - lastZoomTime >= 50) {

                        lastZoomTime = detector.getEventTime();
                        googleMap.animateCamera(CameraUpdateFactory.zoomBy(
                                getZoomValue(detector.getCurrentSpan(), lastSpan)),
                                50, null);
                        lastSpan = detector.getCurrentSpan();
                    }
                }
                // Returning false makes the detector's own scale factor keep accumulating; this
                // code never reads that factor and tracks lastSpan itself.
                return false;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                lastSpan = -1;
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                lastSpan = -1;
            }

        });

        googleMap.getUiSettings().setAllGesturesEnabled(false);
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.getUiSettings().setZoomGesturesEnabled(true);
        googleMap.getUiSettings().setScrollGesturesEnabled(true);
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);

        setMarkerOnLocation();
        googleMap.setOnCameraMoveListener(() -> {
        });

        // Runs whenever the camera stops: after a drag, a pinch, a suggestion's animation or
        // myLocation. It stores the target for the select button and geocodes it in the
        // background, where AsyncTask.execute runs tasks one at a time in order.
        googleMap.setOnCameraIdleListener(() -> {
            CameraPosition cameraPosition = googleMap.getCameraPosition();
            pick_lat = cameraPosition.target.latitude;
            pick_lng = cameraPosition.target.longitude;
            AsyncTask.execute(() -> getAddress(cameraPosition.target.latitude, cameraPosition.target.longitude));
        });
    }
}
