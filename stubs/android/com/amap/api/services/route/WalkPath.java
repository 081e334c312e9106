// Stand-in for the AMap search SDK's walk path: its points, length (m) and time (s).
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class WalkPath {
    private final List<LatLonPoint> mPolyline;
    private final float mDistance;
    private final long mDuration;

    WalkPath(List<LatLonPoint> polyline, float distance, long duration) {
        mPolyline = polyline;
        mDistance = distance;
        mDuration = duration;
    }

    public List<LatLonPoint> getPolyline() {
        return mPolyline;
    }

    public float getDistance() {
        return mDistance;
    }

    public long getDuration() {
        return mDuration;
    }
}
