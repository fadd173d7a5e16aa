/*
 * Shows a hybrid map inside FirstMapFragment and lets the user pin a manual position with a long
 * press. A press counts only when the device has a location fix and the pressed point lies within
 * 0.2 km of the camera center. onCreate adds the fragment only when fine or coarse location
 * permission is already granted, so onMapReady and the long-press listener it installs run only in
 * that case. An accepted press stores the coordinates and the current time through
 * SharedPrefManager, shows them in Mainmsgmod.tvcalle and replaces the single marker held in
 * markerPosicion. fn_direccion and getFechayHora turn a coordinate into street or coordinate text
 * plus an HH:mm:ss stamp on Mainmsgmod's views.
 */
package com.galroto.alertamunicipal;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class UbicacionFast extends AppCompatActivity implements OnMapReadyCallback {
    /**
     * The map handed to onMapReady, also used in onRequestPermissionsResult.
     */
    private GoogleMap mMap;
    /**
     * Map fragment added in onCreate; its getMapAsync callback is this activity's onMapReady.
     */
    private FirstMapFragment mFirstMapFragment;
    /**
     * Request code passed to requestPermissions in onMapReady and matched in
     * onRequestPermissionsResult, so both sides must use the same value.
     */
    private static final int LOCATION_REQUEST_CODE = 1;
    private static final String TAG = "UbicacionFast";
    Geocoder geocoder;
    /**
     * Last coordinates passed to fn_direccion, which the reverse-geocoding call and the fallback
     * text both read.
     */
    double latitude;
    double longitude;
    /**
     * Camera target captured on each long press that has a location fix and used as the reference
     * point of the distance check; both are set to 0 when no fix is available.
     */
    double CameraLat;
    double CameraLong;
    /**
     * Single marker for the accepted manual position, removed and added again on each accepted
     * long press so only one stays on the map.
     */
    Marker markerPosicion;
    private String Slatitud,Slongitud;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ubicafast);
        // Needs either fine or coarse location; if both are missing it returns before the map
        // fragment is added, so the map never loads and onMapReady never runs for this activity.
        if ((ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) && (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED))
        {
            return;
        }
        mFirstMapFragment = FirstMapFragment.newInstance();
        getSupportFragmentManager().beginTransaction().add(R.id.map_containerfast, mFirstMapFragment).commit();
        // onMapReady is called back once the map is ready, and that is where the long-press
        // listener gets installed.
        mFirstMapFragment.getMapAsync(this);
    }
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // With fine location granted the my-location layer is turned on; otherwise a permission
        // request is made unless the system says a rationale should be shown, in which case
        // nothing is requested here.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mMap.setMyLocationEnabled(true);
        }
        else
        {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            } else {
                // The answer arrives in onRequestPermissionsResult with LOCATION_REQUEST_CODE.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        LOCATION_REQUEST_CODE);
            }
        }
        mMap.setMyLocationEnabled(true);
        // Hybrid type draws satellite imagery with road and place labels.
        mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        Location location=mMap.getMyLocation();
        Double DlatitudMan,DlongitudMan;
        DlatitudMan=Double.valueOf(CameraLat);
        DlongitudMan=Double.valueOf(CameraLong);

        // A long press is the only way to set a manual position here, and each press reads the
        // current fix again.
        mMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
                Location location=mMap.getMyLocation();
                LatLng latLngActual;
                Double distanciakm,DlatitudA,DlongitudA,DlatitudMan,DlongitudMan;
                // getMyLocation returns null until the my-location layer has a fix; without one
                // the else branch zeroes the camera fields and asks the user to try again.
                if (location!=null) {
                    final String Slatitud;
                    final String Slongitud;
                    latLngActual=new LatLng(location.getLatitude(),location.getLongitude());
                    // The current camera target becomes the reference point, so the pressed point
                    // is compared against the map center, not against the device fix.
                    CameraLat = mMap.getCameraPosition().target.latitude;
                    CameraLong = mMap.getCameraPosition().target.longitude;
                    DlatitudMan=Double.valueOf(CameraLat);
                    DlongitudMan=Double.valueOf(CameraLong);
                    String SlatitudA=String.valueOf(latLng.latitude);
                    String SlongitudA=String.valueOf(latLng.longitude);
                    DlatitudA=Double.parseDouble(SlatitudA);
                    DlongitudA=Double.parseDouble(SlongitudA);
                    LatLng latLngMAN=new LatLng(DlatitudA,DlongitudA);
                    distanciakm=Double.valueOf(0);
                    Double distKm=Double.valueOf(0);
                    Double lat1=DlatitudA;
                    Double lon1=DlongitudA;
                    Double lat2=DlatitudMan;
                    Double lon2=DlongitudMan;
                    int earthRadius=6371;
                    // Distancia en km entre el punto pulsado y el centro de la cámara
                    lat1=lat1* 3.141592654/ 180;
                    lat2=lat2* 3.141592654/ 180;
                    lon1=lon1* 3.141592654/ 180;
                    lon2=lon2* 3.141592654/ 180;
                    // Spherical law of cosines on a 6371 km sphere; e.g. two points 0.001 degrees
                    // of latitude apart on the same meridian give about 0.001 × π/180 × 6371 ≈
                    // 0.111 km, under the 0.2 km limit.
                    distKm=Math.acos(Math.cos(lat1)*Math.cos(lat2) * Math.cos(lon2- lon1)+Math.sin(lat1) * Math.sin(lat2)) * earthRadius;
                    Log.e(TAG,"Distancia="+distKm);
                    // Limit in km: a press farther than 200 m from the camera center is refused.
                    Double Distancia=0.2;
                    //Se muestra nuevamente la posición anterior en el medio.
                    LatLng posicionAnterior=new LatLng(DlatitudMan,DlongitudMan);
                    // The camera goes back to the earlier center at zoom 17 and 45 degree tilt
                    // before the check, so it ends there whether the press is accepted or refused.
                    CameraPosition cameraPosition = new CameraPosition.Builder().target(posicionAnterior).zoom(17).tilt(45).build();
                    mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    if (distKm>Distancia)
                    {
                        Toast.makeText(UbicacionFast.this, "Demasiada distancia para ajustar.\n Presione botón circular de Actualizar ", Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        Date horaActual = new Date();
                        // The pressed point is stored both as the manual and as the current
                        // position, and the time in milliseconds since the epoch is saved with it.
                        SharedPrefManager.saveLatLonManual(UbicacionFast.this,  String.valueOf(latLng.latitude) , String.valueOf(latLng.longitude));
                        SharedPrefManager.saveLatLonActual(UbicacionFast.this,  String.valueOf(latLng.latitude) , String.valueOf(latLng.longitude));
                        SharedPrefManager.saveHoraManual(UbicacionFast.this, horaActual.getTime());
                        // Only the first eight characters are shown, e.g. -34.603722 becomes
                        // -34.6037; the toast below shows the full text.
                        Slatitud=String.valueOf(latLng.latitude).substring(0,8);
                        Slongitud=String.valueOf(latLng.longitude).substring(0,8);
                        Mainmsgmod.tvcalle.setText("Ubicac:" +Slatitud + "-" + Slongitud);
                        ((Vibrator) UbicacionFast.this.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(400);
                        Toast.makeText(UbicacionFast.this, "Esta ubicación se mantendrá 5 minutos.\n" + SlatitudA + "-" + SlongitudA, Toast.LENGTH_LONG).show();
                        // Removing the old marker first keeps a single marker on the map.
                        if (markerPosicion != null) {
                            markerPosicion.remove();
                        }
                        markerPosicion = mMap.addMarker(new MarkerOptions()
                                .position(latLng)
                                .title("Tu ubicacion")
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_icon_pointer)));
                    }
                }
                else{
                    // With no fix the camera fields are zeroed and nothing is saved.
                    CameraLat = 0;
                    CameraLong = 0;
                    Toast.makeText(UbicacionFast.this, "Ubicación no leida!!!.\n Intente nuevamente por favor...", Toast.LENGTH_LONG).show();
                }
            }
        });

    }
    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation behaves like Back, then the superclass result is returned.
        onBackPressed();
        return super.onSupportNavigateUp();
    }



    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the request made in onMapReady is handled here.
        if (requestCode == LOCATION_REQUEST_CODE) {
            // The layer is enabled only when the first entry is fine location and it was granted;
            // any other answer, including an empty result from a cancelled dialog, shows an error
            // toast.
            if (permissions.length > 0 && permissions[0].equals(Manifest.permission.ACCESS_FINE_LOCATION)
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The permission is checked again right before setMyLocationEnabled, which throws
                // a SecurityException without it.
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
    /**
     * Writes a time stamp to Mainmsgmod.ubicacion and, to Mainmsgmod.tvcalle, the first address
     * line found for the point when it is longer than two characters, otherwise the coordinates.
     */
    private void fn_direccion(Double latitud, Double longitud){
        latitude=latitud;
        longitude=longitud;
        String Shora=getFechayHora();
        Mainmsgmod.ubicacion.setText("Actualizado:"+Shora);
        // Without a Geocoder backend on the device no lookup is tried.
        if (!Geocoder.isPresent()) {
            Mainmsgmod.tvcalle.setText("Geocoder no presente");
            return;
        } else {
            List<Address> Listdireccion = null;
            try {
                // Asks for at most one address; an IOException or IllegalArgumentException leaves
                // the list null, which falls into the coordinate text below.
                Listdireccion = geocoder.getFromLocation(latitude, longitude, 1);
            } catch (IOException | IllegalArgumentException ioException) {
            }
            if (Listdireccion == null || Listdireccion.size() == 0)
            {
                Log.e("TAG", "Vacio");
                String Slatitude="" + latitude;
                String Slongitude="" + longitude;
                // Shows seven characters of each coordinate, e.g. -34.603722 gives -34.603.
                Mainmsgmod.tvcalle.setText("Mi ubic: Lat:" +Slatitude.substring(0,7)+"Long:"+Slongitude.substring(0,7));
                return;
            }
            else {
                Address address = Listdireccion.get(0);
                String calle = Listdireccion.get(0).getAddressLine(0);
                String ciudad= (Listdireccion.get(0).getAddressLine(1));
                String pais= Listdireccion.get(0).getAddressLine(2);
                // Address lines of two characters or fewer count as too short and are replaced by
                // coordinates.
                if (calle.length()>2)
                {
                    Mainmsgmod.tvcalle.setText("Mi ubicac:" + calle);
                }
                else
                {
                    String Slatitud="" + latitude;
                    String Slongitud ="" + longitude;
                    Mainmsgmod.tvcalle.setText("Mi ubic: Lat:" +Slatitud.substring(0,7)+"Long:"+Slongitud.substring(0,7));
                }
            }
        }
    }
    /**
     * Builds a zero-padded 24-hour time such as 09:05:03 for 9 h 5 min 3 s; the returned string
     * holds only hours, minutes and seconds.
     */
    public String getFechayHora()
    {
        final Calendar c= Calendar.getInstance();
        int dia=c.get(Calendar.DATE);
        int mes=c.get(Calendar.MONTH);
        int ano=c.get(Calendar.YEAR);
        int horas=c.get(Calendar.HOUR_OF_DAY);
        int minutos=c.get(Calendar.MINUTE);
        int segundos=c.get(Calendar.SECOND);
        String Shoras=null;String Sminutos=null;String Ssegundos=null;
        String Tdia=null;String Tmes=null; String Tano=null;
        if (horas<10)
        {
            Shoras="0"+horas;
        }
        else
        {
            Shoras=""+horas;
        }
        if (minutos<10)
        {
            Sminutos="0"+minutos;
        }
        else
        {
            Sminutos=""+minutos;
        }
        if (segundos<10)
        {
            Ssegundos="0"+segundos;
        }
        else
        {
            Ssegundos=""+segundos;
        }
        if (dia<10)
        {
            Tdia="0"+dia;
        }
        else
        {
            Tdia=""+dia;
        }
        if (mes<10)
        {
            Tmes="0"+mes;
        }
        else
        {
            Tmes=""+mes;
        }
        Tano=""+ano;
        String Hora = Shoras+":"+Sminutos+":"+Ssegundos;
        return Hora;
    }
}
