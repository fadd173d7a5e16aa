// Stand-in for Google Maps' CameraUpdate: the real Maps SDK needs the Play services app and map
// servers, which can't be had here. Carries the camera position a move goes to.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
