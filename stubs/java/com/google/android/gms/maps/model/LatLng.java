// Stand-in for Google Maps' LatLng: the real Maps SDK needs the Play services app and map servers,
// which can't be had here. A plain latitude/longitude pair.
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
