// Stand-in for Google Maps' GoogleMap (needs Google Play services, absent here): keeps what the
// app gives it (markers, camera, padding, settings, listeners). Each marker is a tappable view on
// the MapView that reaches the marker-click listener; a camera that stops moving reaches the
// camera-idle listener.
package com.google.android.gms.maps;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<ImageView> markerViews = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
    private int paddingTop, paddingBottom;
    private boolean myLocationEnabled;
    private OnMarkerClickListener onMarkerClickListener;
    private OnCameraMoveListener onCameraMoveListener;
    private OnCameraIdleListener onCameraIdleListener;

    GoogleMap(MapView view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker marker = new Marker(options);
        ImageView markerView = new ImageView(view.getContext());
        // No icon leaves the view empty; the real map draws its default pin.
        if (options.getIcon() != null) {
            markerView.setImageResource(options.getIcon().resId);
        }
        markerView.setContentDescription(options.getTitle());
        markerView.setTag(marker);
        markerView.setOnClickListener(v -> {
            if (onMarkerClickListener != null) {
                // The return value is ignored; on the real map, false also shows the info window
                // and centres the marker.
                onMarkerClickListener.onMarkerClick(marker);
            }
        });
        markerViews.add(markerView);
        view.addView(markerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        placeMarkers();
        return marker;
    }

    public void clear() {
        for (ImageView markerView : markerViews) {
            view.removeView(markerView);
        }
        markerViews.clear();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** Like the real map, the my-location layer needs a location permission, or it throws. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled && view.getContext().checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED
                && view.getContext().checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("my location needs ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
        myLocationEnabled = enabled;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        // Left and right padding are dropped; the real map uses all four sides.
        paddingTop = top;
        paddingBottom = bottom;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.change.apply(camera);
        placeMarkers();
        if (onCameraMoveListener != null) {
            onCameraMoveListener.onCameraMove();
        }
        handler.post(() -> {
            if (onCameraIdleListener != null) {
                onCameraIdleListener.onCameraIdle();
            }
        });
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        // The camera jumps, durationMs is ignored and onFinish runs at once; the real map calls it
        // after animating.
        moveCamera(update);
        if (callback != null) {
            callback.onFinish();
        }
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        onCameraMoveListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    /** Puts each marker's view where its position falls, around the camera target at the camera's zoom. */
    void placeMarkers() {
        // Latitude is scaled linearly like longitude; the real map uses Web Mercator, so far from
        // the equator markers land elsewhere.
        double pixelsPerDegree = 256 * Math.pow(2, camera.zoom) / 360;
        float centreY = paddingTop + (view.getHeight() - paddingTop - paddingBottom) / 2f;
        for (ImageView markerView : markerViews) {
            Marker marker = (Marker) markerView.getTag();
            LatLng position = marker.getPosition();
            markerView.setTranslationX((float) (view.getWidth() / 2f + (position.longitude - camera.target.longitude) * pixelsPerDegree
                    - marker.anchorU * markerView.getWidth()));
            markerView.setTranslationY((float) (centreY - (position.latitude - camera.target.latitude) * pixelsPerDegree
                    - marker.anchorV * markerView.getHeight()));
        }
    }
}
