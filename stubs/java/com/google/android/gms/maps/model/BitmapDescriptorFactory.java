// Stand-in for Google Maps' BitmapDescriptorFactory: the real Maps SDK needs the Play services app
// and map servers, which can't be had here. Icons are never drawn, so the resource is not read.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor();
    }
}
