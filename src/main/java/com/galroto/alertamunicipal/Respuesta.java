/*
 * Sends the user's typed name and reply text as a "Respuesta Recibida" push through a server
 * endpoint. The button handler calls sendMultiplePush, which checks connectivity, makes sure a
 * Firebase token is stored in Mainmsgmod.token, picks saved or current coordinates, formats the
 * current date and time, builds one tagged message string and POSTs it together with separate
 * fields. The recipient comes from SharedPrefManager.getQuiensaluda, read once in onCreate. A
 * reply without a usable position opens UbicacionFast instead of sending.
 */
package com.galroto.alertamunicipal;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class Respuesta extends AppCompatActivity {

    private EditText txtNombre;
    private EditText txtRespueta;
    private Button btnEnviarrespuesta;
    private RequestQueue mRequestQueue;
    private String Slatitud="";
    private String Slongitud="";
    private String Snombre="";
    private String Srespuesta="";
    private String Saquienresponder="";
    private String Susuario="";
    /**
     * These are refreshed from a new Calendar on every send and also appear unpadded inside the
     * message text.
     */
    int hora,minutos,segundos;
    int dia,mes,anio; //variables donde guardare mi fecha
    Calendar calendario;   //obtengo la fecha

    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.responder);

        this.txtNombre = (EditText)findViewById(R.id.edrespuestanombre);
        this.txtRespueta = (EditText)findViewById(R.id.edrespuestamensaje);

        this.Saquienresponder= SharedPrefManager.getQuiensaluda(this);
        this.Susuario= SharedPrefManager.getUsuario(this);

        btnEnviarrespuesta = (Button) findViewById(R.id.btnrespuesta);
        btnEnviarrespuesta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The vibration runs even when sendMultiplePush returns early, because the method
                // gives no result back. "alerta" travels as the "tal" field.
                sendMultiplePush("alerta");

                Vibrator vibratorx = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);//para pulsos de vibrador
                vibratorx.vibrate(400);

            }
        });
    }

    private void sendMultiplePush(final String tipodealerta) {

        Snombre=txtNombre.getText().toString();
        Srespuesta=txtRespueta.getText().toString();

        // With neither WiFi nor mobile data connected, nothing is read from the fields beyond the
        // two texts above and no request is built.
        if (!isNetDisponible()) {
            Toast.makeText(Respuesta.this, "No hay red disponible", Toast.LENGTH_SHORT).show();
            return;
        }

        // The token is requested up to twice. If it is still null, only a toast is shown and the
        // send goes on, because the token is not one of the request fields.
        if (Mainmsgmod.token == null) {
            Mainmsgmod.token = FirebaseInstanceId.getInstance().getToken();
            if (Mainmsgmod.token == null) {
                Mainmsgmod.token = FirebaseInstanceId.getInstance().getToken();
            }
            if (Mainmsgmod.token == null) {
                Toast.makeText(Respuesta.this, "No se pudo registrar", Toast.LENGTH_SHORT).show();
            } else {
                SharedPrefManager.saveDeviceToken(Respuesta.this, Mainmsgmod.token);
            }
        }

        // A "SI" state means the user fixed a saved position; otherwise the last current
        // coordinates are used.
        if(SharedPrefManager.getEstadoPosicion(Respuesta.this).equalsIgnoreCase("SI")){
            this.Slatitud=SharedPrefManager.getLatitudGuardada(this);
            this.Slongitud=SharedPrefManager.getLongitudGuardada(this);
        }else {
            this.Slatitud=SharedPrefManager.getLatitudActual(this);
            this.Slongitud=SharedPrefManager.getLongitudActual(this);
        }

        // "0.00" stands for no known position. The user is sent to UbicacionFast and this send is
        // abandoned; it must be retried by pressing the button again.
        if(Slatitud.equalsIgnoreCase("0.00")){
            Toast.makeText(Respuesta.this,"Error. Actualice su posición",Toast.LENGTH_LONG).show();

            Intent myIntent = new Intent(getApplicationContext(), UbicacionFast.class);
            startActivity(myIntent);
            return;
        }

        calendario = Calendar.getInstance();
        dia = calendario.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, hence the +1.
        mes = calendario.get(Calendar.MONTH) + 1;
        anio = calendario.get(Calendar.YEAR);
        hora = calendario.get(Calendar.HOUR_OF_DAY);
        minutos = calendario.get(Calendar.MINUTE);
        segundos= calendario.get(Calendar.SECOND);

        String nhora;
        String nminutos;
        String nsegundos;

        String sdias;
        String smeses;
        String sanios;

        // Each part is zero-padded to two digits, so 9 h 5 min 3 s becomes "09:05:03". The year is
        // left as returned.
        if(hora<10){
            nhora ="0"+hora;
        }else{
            nhora =""+hora;
        }
        if(minutos<10){
            nminutos ="0"+minutos;
        }else{
            nminutos =""+minutos;
        }
        if(segundos<10){
            nsegundos ="0"+segundos;
        }else{
            nsegundos =""+segundos;
        }

        if(dia<10){
            sdias ="0"+dia;
        }else{
            sdias =""+dia;
        }
        if(mes<10){
            smeses ="0"+mes;
        }else{
            smeses =""+mes;
        }
        sanios ="" + anio;

        // The layout is "F" + dd/mm/yyyy + "#" + hh:mm:ss. It is sent both inside the message and
        // as the "hora" field.
        final String Fecha = "F"+sdias+"/"+smeses+"/"+sanios+"#"+nhora+":"+nminutos+":"+nsegundos;

        // The receiver's fields are marked by the tags "Lat:", "=", "FN:", "XU:", "NO:" and "RE:",
        // in that order. The time after "Respuesta Enviada" is unpadded, so 9:05:03 appears there
        // as "9:5:3".
        final String message = "Lat:"+this.Slatitud+"="+this.Slongitud+"FN:Tre"+Fecha+" Respuesta Enviada"+hora+":"+minutos+":"+segundos+"XU:"+this.Susuario+"NO:"+this.Snombre+"RE:"+this.Srespuesta;
        final String titulo="Respuesta Recibida";

        mRequestQueue = MyVolley.getInstance(this).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.servidor.example/sendMultiplePush.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // A success closes the screen; the response body is not checked.
                        Toast.makeText(Respuesta.this, "Respuesta Enviada", Toast.LENGTH_LONG).show();

                        Vibrator vibratorx = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);//para pulsos de vibrador
                        vibratorx.vibrate(400);

                        finish();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // On failure the screen stays open with the typed text, and every field of
                        // the request is written to the log.
                        Toast.makeText(Respuesta.this, "Error" + volleyError.getMessage(), Toast.LENGTH_LONG).show();
                        // error
                        Log.e("error", "error envio:"+titulo+"-" + message + "-" + Mainmsgmod.email + "-"+tipodealerta+"-"+Slatitud+"-"+Slongitud+"-"+Fecha+"-"+Saquienresponder+"//"+volleyError.getMessage());
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // "email" carries the sender user, "email2" the recipient read in onCreate, and
                // "hora" the formatted date rather than just the hour.
                Map<String, String> params = new HashMap<String, String>();
                params.put("title", titulo);
                params.put("message", message);
                params.put("email", Susuario);
                params.put("tal", tipodealerta);
                params.put("latitud", Slatitud);
                params.put("longitud", Slongitud);
                params.put("hora", Fecha);
                params.put("email2", Saquienresponder);
                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(stringRequest);

    }



    /**
     * Only the WiFi and mobile network types are queried, so any other connected transport counts
     * as no network.
     */
    private boolean isNetDisponible() {

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo actNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean isWifiConn = actNetInfo != null && actNetInfo.isConnected();
        NetworkInfo actNetInfoMovil = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        boolean isMobileConn = actNetInfoMovil != null && actNetInfoMovil.isConnected();

        return (isWifiConn || isMobileConn);
    }


}
