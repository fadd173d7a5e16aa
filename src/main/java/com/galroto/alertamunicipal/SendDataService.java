/*
 * A started service that reads a stored location record, splits it into registration id, code,
 * latitude and longitude, and posts those values to a localization endpoint. The parsing runs in a
 * Runnable posted from onStartCommand. It then calls sendSinglePush. That method acquires a
 * screen-waking wake lock and queues the Volley POST through MyVolley. The response listener and
 * the error listener each release the lock and stop the service, so one request is made for each
 * start.
 */
package com.galroto.alertamunicipal;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class SendDataService extends Service {

protected Toast mToast;
PowerManager.WakeLock wl_cpu;
private PowerManager powerManager;
    public class LocalBinder extends Binder {
        public SendDataService getService() {
            // Return this instance of SendDataService so clients can call public methods
            return SendDataService.this;
        }
    }
    // Binder given to clients
    private final LocalBinder mBinder = new LocalBinder();
    protected Handler handler;

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A Handler built here binds to the thread that calls onStartCommand, which is the main
        // thread, so the parsing and request setup run there after this method returns.
        handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {

                // Formato: idregistro@codigo@latitud@longitud
                String datosLocaliza = SharedPrefManager.getDatosLocalizacion(getApplicationContext());

                String auxidreg = "",auxcodigo = "",auxlatitud = "",auxlongitud = "";
                int inicio = 0,fin = 0, longitud = 0;
                // The stored string must have three '@' separators: "12@ab@-34.6@-58.4" yields
                // idreg "12", code "ab", latitude "-34.6" and longitude "-58.4", with longitude
                // running to the end.
                longitud = datosLocaliza.length();
                inicio = datosLocaliza.indexOf("@");
                auxidreg=datosLocaliza.substring(0, inicio);

                inicio++;
                fin = datosLocaliza.indexOf("@", inicio);
                auxcodigo=datosLocaliza.substring(inicio,fin);

                inicio = fin;
                inicio++;
                fin = datosLocaliza.indexOf("@",inicio);
                auxlatitud=datosLocaliza.substring(inicio,fin);

                inicio = fin;
                inicio++;
                auxlongitud=datosLocaliza.substring(inicio,longitud);


                        // This call always passes estado "OK", so the parsed coordinates are sent
                        // unchanged.
                        sendSinglePush(auxidreg,auxcodigo,auxlatitud,auxlongitud,"OK");
            }
        });
        // START_STICKY lets the system restart the service; the intent is not read, so a restart
        // reparses whatever record is stored at that time.
        return START_STICKY;
    }


    /**
     * Holds a wake lock for the whole request and leaves both its release and the service's stop
     * to the Volley listeners.
     */
    private void sendSinglePush(final String auxidreg, final String auxcodigo, String latitud, String longitud, String estado){

        final PowerManager pm = (PowerManager)getApplicationContext().getSystemService(Context.POWER_SERVICE);
        final PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP|
                PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "GCMOnMessage");
        // Acquired with no timeout, so only the response or the error listener releases it.
        wakeLock.acquire();

        String mensajeRecibido = "";

        //ENVIAMOS RESPUESTA DE LOCALIZACIÓN A LA BASE DE DATOS REMOTA
        if(estado.equalsIgnoreCase("OK")){
            mensajeRecibido = "recib1"+Mainmsgmod.email+"Lat:"+latitud+"Lon:"+longitud;
        }else{
            // Any state other than "OK" replaces both coordinates with "1".
            latitud = "1";
            longitud = "1";
        }

        final String vlatitud = latitud;
        final String vlongitud = longitud;



        StringRequest stringRequest1 = new StringRequest(Request.Method.POST, "https://api.alertas.example/buscarlocalizarPush.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                wakeLock.release();
                SendDataService.this.stopSelf();
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                wakeLock.release();
                SendDataService.this.stopSelf();

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("idregistro", auxidreg);
                params.put("codigo", auxcodigo);
                params.put("latitud", vlatitud);
                params.put("longitud", vlongitud);
                return params;
            }
        };
        // 30 s per attempt with default retries and backoff; the wake lock stays held through all
        // retries.
        stringRequest1.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyVolley.getInstance(this).addToRequestQueue(stringRequest1);



    }
}
