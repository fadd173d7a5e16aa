/*
 * Displays a hybrid map centered at zoom 17 on the latitude and longitude saved under
 * SharedPrefManager's Saludo keys. It has one button that opens Respuesta and one that closes the
 * screen. onCreate adds FirstMapFragment and wires the buttons, then onMapReady handles the
 * location permission and positions the camera. The my-location layer is turned on either at once
 * in onMapReady or later in onRequestPermissionsResult when the request is granted.
 */
package com.galroto.alertamunicipal;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

public class Ubicamensaje extends AppCompatActivity implements OnMapReadyCallback {
    /**
     * The map passed to onMapReady.
     */
    private GoogleMap mMap;
    /**
     * Fragment added in onCreate whose getMapAsync callback is onMapReady.
     */
    private FirstMapFragment mFirstMapFragment;
    /**
     * Shared by requestPermissions in onMapReady and by onRequestPermissionsResult, so both must
     * match.
     */
    private static final int LOCATION_REQUEST_CODE = 1;
    private static final String TAG = "Ubicamensaje";
    double CameraLat;
    double CameraLong;
    Marker markerPosicion;
    /**
     * Saved coordinate strings read in onMapReady to center the camera.
     */
    private String Slatitud,Slongitud;
    private Button responder,salir;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ubicamensaje);
        // The map shows the saved place with or without location permission; onMapReady asks for it.
        mFirstMapFragment = FirstMapFragment.newInstance();
        getSupportFragmentManager().beginTransaction().add(R.id.map_containerubica, mFirstMapFragment).commit();
        mFirstMapFragment.getMapAsync(this);
        responder = (Button) findViewById(R.id.btnubicamsjresp);
        responder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens Respuesta and finishes this screen, so Back from Respuesta does not return
                // to this map.
                Intent i = new Intent(getApplicationContext(),Respuesta.class);
                startActivity(i);
                finish();
            }
        });
        salir = (Button) findViewById(R.id.btnubicamsjsalir);
        salir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Fine location turns on the my-location layer; otherwise it is requested unless a
        // rationale should be shown. The camera below is positioned either way.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mMap.setMyLocationEnabled(true);
        }
        else
        {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        LOCATION_REQUEST_CODE);
            }
        }
        mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        Location location=mMap.getMyLocation();
        Double DlatitudMan,DlongitudMan;
        Slatitud=SharedPrefManager.getLatitudSaludo(this);
        Slongitud=SharedPrefManager.getLongitudSaludo(this);
        // Both saved strings must parse as numbers, since parseDouble throws on null or
        // non-numeric text.
        DlatitudMan=Double.parseDouble(Slatitud);
        DlongitudMan=Double.parseDouble(Slongitud);
        LatLng NuevaLatLng= new LatLng(DlatitudMan,DlongitudMan);
        // No tilt is set, so the builder's default of 0 shows the saved point from straight above
        // at zoom 17.
        CameraPosition cameraPosition = new CameraPosition.Builder().target(NuevaLatLng).zoom(17).build();
        // moveCamera jumps to the position without animation.
        mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }
    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation acts like Back, then the superclass result is returned.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == LOCATION_REQUEST_CODE) {
            // The layer is enabled only for a granted fine location answer; any other answer shows
            // an error toast.
            if (permissions.length > 0 && permissions[0].equals(Manifest.permission.ACCESS_FINE_LOCATION)
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if ((ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                        && (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED))
                {
                    return;
                }
                mMap.setMyLocationEnabled(true);
            }
            else
            {
                Toast.makeText(this, "Error de permisos", Toast.LENGTH_LONG).show();
            }
        }
    }
}
