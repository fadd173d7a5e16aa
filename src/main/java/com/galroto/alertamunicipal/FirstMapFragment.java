/*
 * Map fragment subclass with a factory method; FirstMapActivity uses it to host its map.
 */
package com.galroto.alertamunicipal;

import com.google.android.gms.maps.SupportMapFragment;

public class FirstMapFragment extends SupportMapFragment {
    public static FirstMapFragment newInstance() {
        return new FirstMapFragment();
    }
}
