/*
 * Screen built from the "titulo" and "mensaje" Intent extras. onCreate takes the text after "RE:"
 * as a reply, and the coordinates between the "Lat:", "=" and "FN:" tags. It saves those
 * coordinates through SharedPrefManager, fills the labels and plays a sound once. One button
 * vibrates and opens FirstMapActivity, and the other closes the screen. sendMultiplePush builds a
 * message in the same tagged format, checks the network, picks a stored or current position,
 * stamps a zero-padded time and posts everything with Volley; its success callback closes the
 * screen.
 */
package com.galroto.alertamunicipal;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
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

public class PrevioRespuestaTestalarma extends AppCompatActivity {
    /**
     * Holds "SI" when the Intent carried extras and "NO" otherwise. Only "SI" makes onCreate show
     * the sender line.
     */
    private String message ="";
    private String titulo="";
    private String mensaje="";
    private Button verUbicacion;
    private Button btnresponder;
    private TextView testnombre;
    private TextView anticonsejo;
    private TextView antitit;
    private EditText txtrespuesta;
    private String vrespuesta="";
    private String Susuario ="";
    private String Steloriginal;
    private RequestQueue mRequestQueue;
    /**
     * Set once in onCreate and read only by the error log of the posted request.
     */
    private String Saquienresponder;
    private String Slatitud;
    private String Slongitud;
    private String Srespuestarecibida;
    private TextView respuestarecibida;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        if (extras == null)
        { message ="NO";}
        else
        {
            message = "SI";
            titulo = extras.getString("titulo");
            mensaje = extras.getString("mensaje");
            // If "RE:" is missing, indexOf gives -1 and the substring then starts at index 2, so
            // the rest of the message is taken as the reply.
            int recdosp=mensaje.indexOf("RE:");
            Srespuestarecibida= mensaje.substring(recdosp+3);
        } //Comprobar si tengo información del Intente

        int tdospp=mensaje.indexOf("XU:");

        int ttdospp=mensaje.indexOf("VE:");

        int vdosp=mensaje.indexOf("FN:");
        int xdosp=mensaje.indexOf("Lat:");//UbicacionRecibida
        // The search starts at "Lat:", so the "=" in a leading "Tipo=" is skipped and the
        // separator between latitude and longitude is found.
        int ydosp=mensaje.indexOf("=",xdosp);//UbicacionRecibida
        // For "Tipo=RTESLat:40.41=-3.70FN:…", latitude is "40.41" (after "Lat:", up to "=") and
        // longitude is "-3.70" (after "=", up to "FN:").
        Slatitud=mensaje.substring(xdosp+4,ydosp);
        Slongitud=mensaje.substring(ydosp+1,vdosp);


        // The parsed coordinates are saved before the layout is built, so they are stored before
        // the map button can be pressed.
        SharedPrefManager.saveLatLonMapa(PrevioRespuestaTestalarma.this,Slatitud,Slongitud);

        Saquienresponder="No hay que responder";
        setContentView(R.layout.previorespuestatestalarma);

        verUbicacion=(Button)findViewById(R.id.rbtntestubica);
        verUbicacion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Vibrates for 400 ms as feedback, then opens the map screen.
                Vibrator v1 = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                v1.vibrate(400);
                Intent i = new Intent(getApplicationContext(),FirstMapActivity.class);
                startActivity(i);
            }
        });

        btnresponder=(Button)findViewById(R.id.rbtnVerUbicaTest);
        btnresponder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Despite the field name, this button only closes the screen and sends nothing.
                PrevioRespuestaTestalarma.this.finish();
            }
        });

        testnombre=findViewById(R.id.rpreviotestquien);
        antitit=findViewById(R.id.rtesttit);
        respuestarecibida=findViewById(R.id.rtextView20);
        // A reply of zero or one character leaves the label's layout text unchanged.
        if (Srespuestarecibida.length()>1) {respuestarecibida.setText("Mensaje de tu contacto: "+ Srespuestarecibida);}
        anticonsejo=findViewById(R.id.rtestconsejo);
        txtrespuesta=findViewById(R.id.rtxttest);


        vrespuesta=txtrespuesta.getText().toString();


        if (message.equalsIgnoreCase("SI"))
        {
            testnombre.setText("Enviada por: "+titulo);
        }

        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        MediaPlayer mp = MediaPlayer.create(getApplicationContext(), R.raw.panico01);
        // The panic sound plays once each time the screen is created, and its player is released
        // when it ends.
        mp.setLooping(false);
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer player) { player.release(); }
        });
        mp.start();



    }

    //************************************************************************************************
    //SECCION PARA TRATAR EL ENVO UNICAST
    //************************************************************************************************
    private void sendMultiplePush(String tipodealerta) {
       // antipanico/vecino/alerta
        Susuario = Mainmsgmod.email;
        String respuesta=txtrespuesta.getText().toString();
        // Without a network the user is warned and nothing is sent.
        if (!isNetDisponible()) {
            Toast.makeText(this, "No hay red disponible", Toast.LENGTH_SHORT).show();
            return;
        }
        // When no token is cached it is requested up to twice. A failure only shows a toast, and
        // the send goes ahead; a success is saved through SharedPrefManager.
        if(Mainmsgmod.token == null){
            Mainmsgmod.token = FirebaseInstanceId.getInstance().getToken();
            if(Mainmsgmod.token==null){Mainmsgmod.token = FirebaseInstanceId.getInstance().getToken();}
            if(Mainmsgmod.token==null){Toast.makeText(this,"No se pudo registrar",Toast.LENGTH_SHORT).show();}
            else{SharedPrefManager.saveDeviceToken(this,Mainmsgmod.token);}
        }


        String xlatitud;
        String xlongitud;

        // When the position state is "SI" the saved coordinates are used, otherwise the current
        // ones.
        if (SharedPrefManager.getEstadoPosicion(PrevioRespuestaTestalarma.this).equalsIgnoreCase("SI")){
            xlatitud = SharedPrefManager.getLatitudGuardada((PrevioRespuestaTestalarma.this));
            xlongitud = SharedPrefManager.getLongitudGuardada((PrevioRespuestaTestalarma.this));
        }else{
            xlatitud = SharedPrefManager.getLatitudActual((PrevioRespuestaTestalarma.this));
            xlongitud = SharedPrefManager.getLongitudActual((PrevioRespuestaTestalarma.this));
        }

        // A latitude of "0.00" is treated as no valid position: the user is sent to UbicacionFast
        // and nothing is posted.
        if (xlatitud.equalsIgnoreCase("0.00"))
        {
            Toast.makeText(this, "Error. Actualice su posición", Toast.LENGTH_LONG).show();
            Intent i = new Intent(getApplicationContext(),UbicacionFast.class);
            startActivity(i);
        }
        else
        {
            //Hora del Sistema para emisión de la alarma
            Calendar calendario = Calendar.getInstance();
            int dia=calendario.get(Calendar.DAY_OF_MONTH);
            int mes=calendario.get(Calendar.MONTH);
            int ano=calendario.get(Calendar.YEAR);
            int hora=calendario.get(Calendar.HOUR_OF_DAY);
            int minutos=calendario.get(Calendar.MINUTE);
            int segundos=calendario.get(Calendar.SECOND);

            String hora1;
            // HoraSistema9 reports single digits, so each time and date part gets a leading zero;
            // for example 7 minutes becomes "07".
            if (HoraSistema9(hora)) {
                hora1= "0"+hora;
            }else
            {
                hora1= ""+hora;
            }

            String min1;
            if (HoraSistema9(minutos)) {
                min1= "0"+minutos;
            }else
            {
                min1= ""+minutos;
            }

            String seg1;
            if (HoraSistema9(segundos)) {
                seg1= "0"+segundos;
            }else
            {
                seg1= ""+segundos;
            }

            String dia1;
            if (HoraSistema9(dia)) {
                dia1= "0"+dia;
            }else
            {
                dia1= ""+dia;
            }
            String mes1;
            // Calendar.MONTH empieza en 0
            int ajustemes=mes+1;
            if (HoraSistema9(ajustemes)) {
                mes1= "0"+ajustemes;
            }else
            {
                mes1= ""+ajustemes;
            }
            String ano1;
            ano1= ""+ano;

            // Day 5, Calendar.MONTH 2, hour 9, minute 7 and second 3 give "F05/03/", then the
            // four-digit year, then "#09:07:03".
            String Fecha="F"+dia1+"/"+mes1+"/"+ano1+"#"+hora1+":"+min1+":"+seg1;


            if (tipodealerta.equalsIgnoreCase("antipanico")){String msgadicional=(" ha lanzado alarma antipánico,");}
            if (tipodealerta.equalsIgnoreCase("vecino")){String msgadicional=(" ha lanzado alarma vecinal ");}
            if (tipodealerta.equalsIgnoreCase("alerta")){String msgadicional=(" ha lanzado alerta local ");}

            // The tag order must match the parser in onCreate. "Lat:", "=" and "FN:" come first
            // and "RE:" comes last, so the whole reply follows it. The time after " Respuesta
            // Enviada" is not padded. This local message shadows the field of the same name.
            String message="Tipo="+"RTES"+"Lat:"+xlatitud+"="+xlongitud+"FN:"+"Tre"+Fecha+ " Respuesta Enviada"+hora+":"+minutos+":"+segundos+"XU:"+Susuario+"NO:"+"Mi contacto"+"RE:"+respuesta;

            // The request is added to the queue that MyVolley provides, so it runs asynchronously
            // and the callbacks below fire later.
            mRequestQueue = MyVolley.getInstance(PrevioRespuestaTestalarma.this).getRequestQueue();
            StringRequest mStringRequest = new StringRequest(Request.Method.POST,
                    "https://www.alertas.example/sendpruebaalarmarecibida.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String jsonStr) {
                    Toast.makeText(PrevioRespuestaTestalarma.this, "Respuesta Enviada", Toast.LENGTH_LONG).show();
                    Vibrator v1 = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    v1.vibrate(400);
                    PrevioRespuestaTestalarma.this.finish();
                    }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(PrevioRespuestaTestalarma.this, "Error" + error.getMessage(), Toast.LENGTH_LONG).show();
                    // The error log holds every value that was sent, which helps when tracing a
                    // failed post.
                    Log.e("error","error envio:" +"Respuesta Recibida"+"-"+message +"-"+Mainmsgmod.email + "-"+tipodealerta+"-"+xlatitud+"-"+xlongitud+"-"+Fecha+"-"+Saquienresponder+"//"+error.getMessage());
                }
            }
            ) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("title", "Respuesta Recibida");
                    params.put("message", message);
                    params.put("email", Susuario);
                    params.put("tal", tipodealerta);
                    params.put("latitud", xlatitud);
                    params.put("longitud", xlongitud);
                    params.put("hora", Fecha);
                    params.put("telorigen", Steloriginal);
                    return params;
                }
            };
            // Each try waits up to 30000 ms, with Volley's default retry count and backoff
            // multiplier.
            mStringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            mRequestQueue.add(mStringRequest);

        }
    }


    //************************************************************************************************
    //SECCION PARA COMPROBAR LA RED DISPONIBLE EN LOS DISTINTOS MODELOS
    //************************************************************************************************
    private boolean isNetDisponible() {

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Any other network type is not considered.
        NetworkInfo actNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo actNetIWIFInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // True when either the mobile or the Wi-Fi network is connected; a null NetworkInfo counts
        // as not connected.
        return ((actNetInfo != null && actNetInfo.isConnected()) || (actNetIWIFInfo != null && actNetIWIFInfo.isConnected()));

    }

    //************************************************************************************************
    //SECCION PARA FORMATEAR LA HORA DEL SYSTEMA//************************************************************************************************
    private boolean HoraSistema9(int s){
        // Returns true for any value below 10, which marks it as needing a leading zero.
        if (s<10){return true;}else{return false;}
    }

}
