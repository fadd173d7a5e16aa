// Stand-in for Google Maps' OnMapReadyCallback: the real Maps SDK needs the Play services app and
// map servers, which can't be had here. Receives the map from SupportMapFragment.getMapAsync.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
