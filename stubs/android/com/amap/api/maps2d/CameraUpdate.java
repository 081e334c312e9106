// Stand-in for the AMap 2D map SDK's camera update: a new zoom, or bounds to fit with padding.
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.LatLngBounds;

public class CameraUpdate {
    final float zoom;
    final LatLngBounds bounds;
    final int padding;

    CameraUpdate(float zoom, LatLngBounds bounds, int padding) {
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }
}
