// Stand-in for Google Maps' Marker: the real Maps SDK needs the Play services app and map servers,
// which can't be had here. A marker added to a GoogleMap stand-in; remove() takes it off that map.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private final LatLng position;
    private final String title;
    private final List<Marker> mapMarkers;

    /** Made by GoogleMap.addMarker, which passes the map's own marker list. */
    public Marker(MarkerOptions options, List<Marker> mapMarkers) {
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.mapMarkers = mapMarkers;
        mapMarkers.add(this);
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public void remove() {
        mapMarkers.remove(this);
    }
}
