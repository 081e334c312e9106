// Stand-in for the AMap 2D map SDK's UI settings: which map controls show; no controls are drawn here, so they have no effect.
package com.amap.api.maps2d;

public class UiSettings {

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }
}
