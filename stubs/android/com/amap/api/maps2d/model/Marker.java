// Stand-in for the AMap 2D map SDK's marker: a point on the map with its icon and the caller's object.
package com.amap.api.maps2d.model;

import java.util.List;

public class Marker {
    private final List<Marker> mMap;
    private final MarkerOptions mOptions;
    private Object mObject;

    public Marker(List<Marker> map, MarkerOptions options) {
        mMap = map;
        mOptions = options;
    }

    public LatLng getPosition() {
        return mOptions.position;
    }

    public BitmapDescriptor getIcon() {
        return mOptions.icon;
    }

    public Object getObject() {
        return mObject;
    }

    public void setObject(Object object) {
        mObject = object;
    }

    public void remove() {
        mMap.remove(this);
    }
}
