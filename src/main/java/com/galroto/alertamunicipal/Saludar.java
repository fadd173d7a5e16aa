/*
 * Lets the user write a name and a free-text message and post it as a "vecino" push request to the
 * remote push endpoint, together with their position and a timestamp. onCreate binds the form and
 * loads the user values from SharedPrefManager. A button press runs sendMultiplePush. That method
 * reads the form and checks the network and Mainmsgmod.token. It then picks the saved or the
 * current coordinates, or sends the user to UbicacionFast when there is no position. Otherwise it
 * builds the date string and message and queues a Volley POST through MyVolley. A successful reply
 * closes the screen.
 */
package com.galroto.alertamunicipal;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class Saludar extends AppCompatActivity{

    Calendar calendario;
    /**
     * Time parts of the latest send, set in sendMultiplePush; hora, minutos and segundos also go
     * unpadded into the message text.
     */
    int dia;int mes;int anio;int hora;int minutos;int segundos;
    /**
     * Form state copied into the request; Subicacion starts as "SI" but every send overwrites it
     * from the checkbox, while Susuario and SusuEmisor are loaded once in onCreate.
     */
    private String Slatitud = "",Slongitud = "",Snombre = "", Smensaje = "",Subicacion = "SI",Susuario = "",SusuEmisor = "";
    private EditText txtSnombre,txtSmensaje;
    private CheckBox chksaludo;
    private Button btnEnviarsaludo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.saludo);

        txtSnombre=(EditText)findViewById(R.id.edsaludonombre);
        txtSmensaje=(EditText)findViewById(R.id.edsaludomensaje);
        chksaludo=(CheckBox)findViewById(R.id.chksaludo);

        btnEnviarsaludo=(Button)findViewById(R.id.btnEnviarsaludo);


        // Each press vibrates straight away, before the outcome is known; a successful send
        // vibrates a second time and closes the screen.
        btnEnviarsaludo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMultiplePush("vecino");
                Vibrator vCaida = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                vCaida.vibrate(400);
            }
        });

        // Read after the listener is attached, which works because the user value is only used
        // when a later click builds the message.
        Susuario = SharedPrefManager.getUsuario(this);
        SusuEmisor = SharedPrefManager.getQuiensaluda(this);
    }




    /**
     * Reads the form, checks the preconditions, then builds title, message and date and enqueues
     * one POST; nothing is queued on the early-return and missing-position paths.
     */
    private void sendMultiplePush(final String tipodealerta){

        Snombre=txtSnombre.getText().toString();
        Smensaje=txtSmensaje.getText().toString();
        if(chksaludo.isChecked()){
            Subicacion="SI";
        }else{
            Subicacion="NO";
        }


        // With neither Wi-Fi nor mobile data connected, or with Mainmsgmod.token still null, it
        // stops here before reading any position.
        if(!isNetDisponible() || Mainmsgmod.token == null){
            Toast.makeText(Saludar.this, "No hay red disponible", Toast.LENGTH_SHORT).show();
            return;
        }

        // A position state of "SI" makes the stored saved coordinates win over the current ones.
        if(SharedPrefManager.getEstadoPosicion(this).equalsIgnoreCase("SI")){
            Slatitud = SharedPrefManager.getLatitudGuardada(this);
            Slongitud= SharedPrefManager.getLongitudGuardada(this);
        }else{
            Slatitud = SharedPrefManager.getLatitudActual(this);
            Slongitud= SharedPrefManager.getLongitudActual(this);
        }

        // A latitude of exactly "0.00" counts as no position: UbicacionFast is opened on top of
        // this screen and no request is sent.
        if(Slatitud.equalsIgnoreCase("0.00")){
            Toast.makeText(Saludar.this,"Error. Actualice su posición",Toast.LENGTH_LONG).show();
            Intent volverubicacion=new Intent(getApplicationContext(),UbicacionFast.class);
            startActivity(volverubicacion);
        }else{

        //Obtenemos la hora y fecha del equipo y lo convertimos a cadena
        calendario = Calendar.getInstance();
        dia = calendario.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH empieza en 0
        mes = calendario.get(Calendar.MONTH) + 1;
        anio = calendario.get(Calendar.YEAR);
        hora = calendario.get(Calendar.HOUR_OF_DAY);
        minutos = calendario.get(Calendar.MINUTE);
        segundos = calendario.get(Calendar.SECOND);


        String Shora = "",Sminutos = "",Ssegundos = "",Sdia = "",Smes = "",Sanio = "";

        // Each part is padded to two digits, so hour 9 becomes "09" and hour 14 stays "14"; the
        // year is not padded.
        if(hora<10){
            Shora ="0"+hora;
        }else{
            Shora =""+hora;
        }
        if(minutos<10){
            Sminutos ="0"+minutos;
        }else{
            Sminutos =""+minutos;
        }
        if(segundos<10){
            Ssegundos ="0"+segundos;
        }else{
            Ssegundos =""+segundos;
        }
        if(dia<10){
            Sdia ="0"+dia;
        }else{
            Sdia =""+dia;
        }
        if(mes<10){
            Smes ="0"+mes;
        }else{
            Smes =""+mes;
        }
        Sanio =""+anio;

        // Day 5, month 3, 9:07:03 give "F05/03/YYYY#09:07:03", with YYYY the four-digit year.
        final String Fecha="F"+Sdia+"/"+Smes+"/"+Sanio+"#"+Shora+":"+Sminutos+":"+Ssegundos;

        String titulo = "";
        String prefijo = "";

        // These checks map the alert type to a title and a message prefix; this screen only passes
        // "vecino", which gives "Saludo/Mensaje" and "Tve", and an unknown type leaves both empty.
        if(tipodealerta.equalsIgnoreCase("antipanico")){
            titulo = "Antipánico activado";
            prefijo = "Tan";
        }
        if(tipodealerta.equalsIgnoreCase("vecino")){
            titulo = "Saludo/Mensaje";
            prefijo = "Tve";
        }
        if(tipodealerta.equalsIgnoreCase("alerta")){
            titulo = "Alerta vecinal";
            prefijo = "Tal";
        }
        // The message chains tagged fields; for example the date segment reads
        // "FN:TveF05/03/YYYY#09:07:03", followed by the unpadded time "9:7:3", then the user,
        // name, message and checkbox state.
        final String message = "Lat:"+Slatitud+"=" +Slongitud+ "FN:" +prefijo+Fecha+" Saludo/Mensaje:"+hora + ":" + minutos + ":" + segundos+"XU:"+Susuario+"VE:"+Snombre+"ME:"+Smensaje+"UB:"+Subicacion;

        final String title = titulo;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.alertas.example/sendMultiplePush.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Volley calls this for any successful reply, whatever its body says.
                Toast.makeText(Saludar.this,"Mensaje Enviado",Toast.LENGTH_LONG).show();
                Vibrator vCaida = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                vCaida.vibrate(400);
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On error the form keeps its text, so the user can press again.
                Toast.makeText(Saludar.this,"Error al enviar.Problema de conexion",Toast.LENGTH_LONG).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String, String>();
                params.put("title", title);
                params.put("message", message);
                params.put("email", Mainmsgmod.email);
                params.put("tal", tipodealerta);
                params.put("latitud", Slatitud);
                params.put("longitud", Slongitud);
                params.put("hora", Fecha);
                return params;
            }
        };
        // 30 s timeout per attempt with Volley's default retry count and backoff, so the error
        // toast can take longer than 30 s.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyVolley.getInstance(this).addToRequestQueue(stringRequest);
    }
    }

    /**
     * True only when the Wi-Fi or the mobile network reports connected; any other kind of link is
     * treated as no network.
     */
    private boolean isNetDisponible() {

        ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo actNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        boolean wifi = actNetInfo != null && actNetInfo.isConnected();
        NetworkInfo actNetInfo1 = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        boolean rmovil = actNetInfo1 != null && actNetInfo1.isConnected();

        return (wifi || rmovil);

    }
}
