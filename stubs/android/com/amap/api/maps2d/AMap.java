// Stand-in for the AMap 2D map SDK's map (a renderer): keeps markers, lines, camera, location dot and listeners in memory.
package com.amap.api.maps2d;

import android.location.Location;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    private final MapView mView;
    private final UiSettings mUiSettings = new UiSettings();
    private final List<Marker> mMarkers = new ArrayList<>();
    private final List<Polyline> mPolylines = new ArrayList<>();
    private CameraPosition mCamera = new CameraPosition(new LatLng(0, 0), 10);
    private LocationSource mLocationSource;
    private boolean mMyLocationEnabled;
    private Location mMyLocation;
    private OnMarkerClickListener mMarkerClickListener;
    private OnMapLoadedListener mMapLoadedListener;
    private OnCameraChangeListener mCameraChangeListener;
    private OnMapClickListener mMapClickListener;

    /** The location dot: keeps the last fix its source hands over. */
    private final LocationSource.OnLocationChangedListener mDot = new LocationSource.OnLocationChangedListener() {
        @Override
        public void onLocationChanged(Location location) {
            mMyLocation = location;
        }
    };

    AMap(MapView view) {
        mView = view;
    }

    /** Map type and dot style only change the look, and nothing is drawn here. */
    public void setMapType(int type) {
    }

    public void setMyLocationStyle(MyLocationStyle style) {
    }

    public void setLocationSource(LocationSource source) {
        mLocationSource = source;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
        if (enabled) {
            activateLocation();
        } else {
            deactivateLocation();
        }
    }

    void activateLocation() {
        if (mMyLocationEnabled && mLocationSource != null) {
            mLocationSource.activate(mDot);
        }
    }

    void deactivateLocation() {
        if (mLocationSource != null) {
            mLocationSource.deactivate();
        }
    }

    /** The last fix shown by the location dot, or null. */
    public Location getMyLocation() {
        return mMyLocation;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mMapLoadedListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        mCameraChangeListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mMapClickListener = listener;
    }

    void loaded() {
        if (mMapLoadedListener != null) {
            mMapLoadedListener.onMapLoaded();
        }
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(mMarkers, options);
        mMarkers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline line = new Polyline(mPolylines, options);
        mPolylines.add(line);
        return line;
    }

    /** The markers on the map, in the order they were added. */
    public List<Marker> getMarkers() {
        return new ArrayList<>(mMarkers);
    }

    /** The lines on the map, in the order they were added. */
    public List<Polyline> getPolylines() {
        return new ArrayList<>(mPolylines);
    }

    public CameraPosition getCameraPosition() {
        return mCamera;
    }

    /**
     * A zoom keeps the target; bounds centre the camera on them at the largest whole zoom (3..19) that fits them
     * into the view less the padding (web Mercator, 256 px tiles).
     */
    public void moveCamera(CameraUpdate update) {
        if (update.bounds == null) {
            mCamera = new CameraPosition(mCamera.target, update.zoom);
        } else {
            LatLng sw = update.bounds.southwest;
            LatLng ne = update.bounds.northeast;
            double w = Math.max(mView.getWidth() - 2 * update.padding, 1);
            double h = Math.max(mView.getHeight() - 2 * update.padding, 1);
            double dx = (ne.longitude - sw.longitude) / 360;
            double dy = mercatorY(sw.latitude) - mercatorY(ne.latitude);
            double zoom = Math.floor(Math.min(log2(w / 256 / dx), log2(h / 256 / dy)));
            mCamera = new CameraPosition(new LatLng((sw.latitude + ne.latitude) / 2,
                    (sw.longitude + ne.longitude) / 2), (float) Math.max(3, Math.min(19, zoom)));
        }
        if (mCameraChangeListener != null) {
            mCameraChangeListener.onCameraChange(mCamera);
            mCameraChangeListener.onCameraChangeFinish(mCamera);
        }
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static double log2(double v) {
        return Math.log(v) / Math.log(2);
    }

    /** A tap on the marker: its click listener handles it, if any. */
    public boolean performMarkerClick(Marker marker) {
        return mMarkerClickListener != null && mMarkerClickListener.onMarkerClick(marker);
    }

    /** A tap on the map at the given point. */
    public void performMapClick(LatLng latLng) {
        if (mMapClickListener != null) {
            mMapClickListener.onMapClick(latLng);
        }
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }
}
