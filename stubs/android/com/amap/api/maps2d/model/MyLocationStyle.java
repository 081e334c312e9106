// Stand-in for the AMap 2D map SDK's location dot style: icon, circle colours, anchor and display type; nothing is drawn here, so none of it is kept.
package com.amap.api.maps2d.model;

public class MyLocationStyle {

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        return this;
    }

    public MyLocationStyle anchor(float u, float v) {
        return this;
    }

    public MyLocationStyle myLocationType(int type) {
        return this;
    }
}
