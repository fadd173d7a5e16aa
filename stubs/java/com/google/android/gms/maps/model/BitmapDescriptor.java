// Stand-in for Google Maps' BitmapDescriptor: the real Maps SDK needs the Play services app and map
// servers, which can't be had here. The stand-in draws no map, so a marker icon carries nothing.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
