package com.galroto.alertamunicipal;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.iid.FirebaseInstanceId;

/**
 * Pantalla principal: muestra la última posición y abre cada función de la App.
 */
public class Mainmsgmod extends Activity {
    /**
     * Identidad del usuario que se envía como "email": su teléfono validado. Nunca null, porque
     * las pantallas de validación la envían antes de abrir esta.
     */
    public static String email = "";
    public static String token;
    public static TextView tvcalle;
    public static TextView ubicacion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tras un ingreso nuevo con FirebaseUI ("N") se vuelve a PhoneNumberAuthentication, que
        // graba el teléfono, registra el equipo y abre esta pantalla de nuevo.
        if (SharedPrefManager.getTelvalidado(this).equalsIgnoreCase("N")) {
            startActivity(new Intent(this, PhoneNumberAuthentication.class));
            finish();
            return;
        }
        setContentView(R.layout.mainmsgmod);
        tvcalle = (TextView) findViewById(R.id.tvcalle);
        ubicacion = (TextView) findViewById(R.id.ubicacion);

        email = SharedPrefManager.getNrotelefono(this);
        SharedPrefManager.saveUsuario(this, email);
        token = SharedPrefManager.getDeviceToken(this);
        if (token == null) {
            token = FirebaseInstanceId.getInstance().getToken();
            SharedPrefManager.saveDeviceToken(this, token);
        }

        // El servicio de ubicación y "Actualizar" de Grupos usan estos permisos
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_CONTACTS}, 1);
        }
        LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Intent intent = new Intent(getApplicationContext(), ActivarGps.class);
            intent.putExtra("comoactivar", "normal");
            startActivity(intent);
        }
    }
    /**
     * Al volver a la pantalla se reintenta el seguimiento (GPS encendido o permiso dado) y se
     * muestra la última posición.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Última posición guardada, con el mismo formato que usa UbicacionFast
        String lat = SharedPrefManager.getLatitudActual(this);
        String lon = SharedPrefManager.getLongitudActual(this);
        tvcalle.setText("Mi ubic: Lat:" + lat.substring(0, Math.min(7, lat.length())) + "Long:" + lon.substring(0, Math.min(7, lon.length())));
        ubicacion.setText("Actualizado:" + SharedPrefManager.getFechayHora(this));
        startService(new Intent(this, TrackGPSmod.class));
    }
    public void clicsaludar(View v) {
        abrir(Saludar.class);
    }
    public void clicsospechoso(View v) {
        Intent intent = new Intent(getApplicationContext(), SituacionSospechosa.class);
        intent.putExtra("destinoalarma", "Vecinos");
        startActivity(intent);
    }
    public void clicgrupos(View v) {
        abrir(Grupos.class);
    }
    public void clicubicacion(View v) {
        abrir(UbicacionFast.class);
    }
    public void clichistorial(View v) {
        abrir(Historial.class);
    }
    public void cliclocalizar(View v) {
        abrir(CodigoLocalizar.class);
    }
    public void clicconfiguracion(View v) {
        abrir(Configuracion.class);
    }
    public void clicapodo(View v) {
        abrir(ApodoyTelefono.class);
    }
    public void clicayuda(View v) {
        abrir(Ayuda.class);
    }
    public void clicacerca(View v) {
        abrir(Acerca.class);
    }
    private void abrir(Class<?> pantalla) {
        startActivity(new Intent(getApplicationContext(), pantalla));
    }
}
