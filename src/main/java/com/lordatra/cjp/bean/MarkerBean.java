package com.lordatra.cjp.bean;

import com.amap.api.maps2d.model.LatLng;

/**
 * One stadium marker on the map: its position, state ("0" in use, "1" usable, "2" maintenance),
 * the icon for that state, its name and address.
 */
public class MarkerBean {
    private LatLng latLng;
    private String status;
    private int drawableId;
    private String name;
    private String address;

    public LatLng getLatLng() {
        return latLng;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
