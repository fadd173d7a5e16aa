/*
 * Shows one saved place on a hybrid Google map. onCreate attaches a map fragment to the container
 * and asks it for the map asynchronously. When the map is ready, onMapReady parses the latitude
 * and longitude strings stored by saveLatLonMapa, centres the camera there at zoom 17 and adds one
 * marker.
 */
package com.galroto.alertamunicipal;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Mapa "ver ubicación" de las pantallas de alerta: muestra el lugar que guardaron con
 * saveLatLonMapa.
 */
public class FirstMapActivity extends AppCompatActivity implements OnMapReadyCallback {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firstmap);
        FirstMapFragment mFirstMapFragment = FirstMapFragment.newInstance();
        getSupportFragmentManager().beginTransaction().add(R.id.map_containerfirst, mFirstMapFragment).commit();
        // getMapAsync can be called right after commit because the callback runs only once the
        // fragment's map exists.
        mFirstMapFragment.getMapAsync(this);
    }
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Both stored values must be numeric strings; Double.parseDouble throws
        // NumberFormatException on anything else, including an empty value.
        LatLng lugar = new LatLng(Double.parseDouble(SharedPrefManager.getLatitudMapa(this)), Double.parseDouble(SharedPrefManager.getLongitudMapa(this)));
        googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(lugar).zoom(17).build()));
        googleMap.addMarker(new MarkerOptions().position(lugar).title("Ubicación de la alerta"));
    }
}
