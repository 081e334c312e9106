// Stand-in for the AMap 2D map SDK's line on the map.
package com.amap.api.maps2d.model;

import java.util.List;

public class Polyline {
    private final List<Polyline> mMap;
    private final List<LatLng> mPoints;

    public Polyline(List<Polyline> map, PolylineOptions options) {
        mMap = map;
        mPoints = options.points;
    }

    public List<LatLng> getPoints() {
        return mPoints;
    }

    public void remove() {
        mMap.remove(this);
    }
}
