// Stand-in for the AMap 2D map SDK's icon: the drawable resource a marker or the location dot shows.
package com.amap.api.maps2d.model;

public class BitmapDescriptor {
    private final int mResourceId;

    BitmapDescriptor(int resourceId) {
        mResourceId = resourceId;
    }

    public int getResourceId() {
        return mResourceId;
    }
}
