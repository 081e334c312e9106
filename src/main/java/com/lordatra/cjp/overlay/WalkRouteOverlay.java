/*
 * Draws a walking route from the map search service onto a 2D AMap. The constructor only stores
 * the route and converts the endpoints; nothing is drawn until addToMap. addToMap adds start and
 * end markers, optional interior node markers and one polyline. It keeps them all so removeFromMap
 * can take them off again. zoomToSpan fits the camera to the route and can be called independently
 * of drawing.
 */
package com.lordatra.cjp.overlay;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;

import java.util.ArrayList;
import java.util.List;

/**
 * 步行路线图层: 起点、终点的标记和路线折线; 节点图标是路线中途的拐点标记。
 */
public class WalkRouteOverlay {
    /**
     * Padding around the route bounds when the camera is fitted.
     */
    private static final int SPAN_PADDING = 50;

    private final AMap mAMap;
    private final WalkPath mWalkPath;
    private final LatLng mStart;
    private final LatLng mEnd;
    private final List<Marker> mMarkers = new ArrayList<>();
    private Polyline mPolyline;
    /**
     * Read only inside addToMap, so set it before drawing; changing it later has no effect until
     * the route is drawn again.
     */
    private boolean mNodeIconVisible = true;

    public WalkRouteOverlay(Context context, AMap aMap, WalkPath walkPath, LatLonPoint start, LatLonPoint end) {
        mAMap = aMap;
        mWalkPath = walkPath;
        mStart = toLatLng(start);
        mEnd = toLatLng(end);
    }

    public void setNodeIconVisibility(boolean visible) {
        mNodeIconVisible = visible;
    }

    public void addToMap() {
        // Start and end markers are added first, ahead of any node markers.
        mMarkers.add(mAMap.addMarker(new MarkerOptions().position(mStart)));
        mMarkers.add(mAMap.addMarker(new MarkerOptions().position(mEnd)));
        List<LatLonPoint> points = mWalkPath.getPolyline();
        PolylineOptions line = new PolylineOptions();
        for (int i = 0; i < points.size(); i++) {
            LatLng point = toLatLng(points.get(i));
            line.add(point);
            // Only interior points get a marker: for 5 points, indexes 1 to 3 are marked and the
            // two ends are skipped.
            if (mNodeIconVisible && i > 0 && i < points.size() - 1) {
                mMarkers.add(mAMap.addMarker(new MarkerOptions().position(point)));
            }
        }
        // Only this last polyline is kept; calling addToMap twice without removeFromMap adds a
        // second set of markers and lines.
        mPolyline = mAMap.addPolyline(line);
    }

    public void removeFromMap() {
        for (Marker marker : mMarkers) {
            marker.remove();
        }
        // Clearing the list and nulling the line make a second removeFromMap call do nothing.
        mMarkers.clear();
        if (mPolyline != null) {
            mPolyline.remove();
            mPolyline = null;
        }
    }

    /** 镜头移到能看到整条路线(含起点终点)的范围 */
    public void zoomToSpan() {
        // Start and end are included even if the route's points don't reach them, so both markers
        // stay in view.
        LatLngBounds.Builder builder = new LatLngBounds.Builder().include(mStart).include(mEnd);
        for (LatLonPoint point : mWalkPath.getPolyline()) {
            builder.include(toLatLng(point));
        }
        mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), SPAN_PADDING));
    }

    private static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }
}
