/*
 * A screen for reporting a suspicious situation: the user picks a group from a spinner filled from
 * the local SQLite table tgrupos, types a description and sends it as an "alerta" push to the
 * remote push endpoint. onCreate opens the database and builds the spinner from a cursor. It also
 * records the selected row's id and name and wires the send button. sendMultiplePush follows the
 * same checks as the greeting screen: network and token, then saved or current coordinates, and a
 * fallback to UbicacionFast. It builds the date string and message and queues a Volley POST that
 * closes the screen on success. The cursor and database stay open until onDestroy closes them.
 */
package com.galroto.alertamunicipal;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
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

public class SituacionSospechosa extends AppCompatActivity {

    Calendar calendario;
    /**
     * Time parts of the latest send, filled in sendMultiplePush; hora, minutos and segundos reach
     * the message unpadded.
     */
    int dia;int mes;int anio;int hora;int minutos;int segundos;
    /**
     * Position and text for the request; Susuario is loaded once in onCreate and Ssituacion is
     * read from the form on each send.
     */
    private String Slatitud = "",Slongitud = "",Ssituacion = "",Susuario = "";
    private EditText txtSituacion;
    private Button btnEnviarsospecha;
    private Spinner spgrupo;
    /**
     * Set once from the starting intent's "destinoalarma" extra.
     */
    private String destinoalarma = "";
    /**
     * Id and name of the spinner row selected most recently, kept up to date by the selection
     * listener.
     */
    private int vidgrupo = 0;
    private String vnombregrupo = "";
    /**
     * Kept open for the whole life of the screen because the spinner's cursor reads from it;
     * closed in onDestroy.
     */
    private SQLiteDatabase bd;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.situacionsospechosa);

        String versionaBD = getResources().getString(R.string.versionBD);

        // The versionBD resource must hold a whole number, which becomes the schema version given
        // to AdminSQLiteOpenHelper.
        int versionBase = Integer.parseInt(versionaBD);

        // The activity must be started with an extras bundle, since getExtras is dereferenced
        // directly.
        Bundle complemento = getIntent().getExtras();
        destinoalarma = complemento.getString("destinoalarma");

        txtSituacion=(EditText)findViewById(R.id.edsituacion);
        spgrupo=(Spinner)findViewById(R.id.spgrupos);

        AdminSQLiteOpenHelper admin = new AdminSQLiteOpenHelper(this,"administracion", null,versionBase);
        // A writable handle is opened here even though this screen only runs a SELECT.
        bd = admin.getWritableDatabase();

        // SimpleCursorAdapter needs an "_id" column, and a UNION takes its column names from the
        // first SELECT. The second SELECT adds one "Vecinos" row with an empty id, but only when
        // tgrupos has at least one row. Rows with estado below '3' are compared as text. ORDER BY
        // sorts the whole union by name.
        String selectQuery = "SELECT distinct nsala AS _id,nombregrupo FROM tgrupos where estado<'3' UNION ALL " +
                "SELECT DISTINCT '' AS RegistroVacio,'Vecinos' as reg2  FROM  tgrupos AS Tabla order by nombregrupo";
        // The cursor backs the spinner for the life of the screen, so it stays open until
        // onDestroy.
        final Cursor c = bd.rawQuery(selectQuery,null);

        //Columna que se muestra en el spinner
        String [] from = new String[] {"nombregrupo"} ;
        // Binds the nombregrupo column to the text view of the platform's simple spinner row
        // layout.
        int[] to = new int[] { android.R.id.text1};

        SimpleCursorAdapter simpleCursorAdapter = new SimpleCursorAdapter(this,
                android.R.layout.simple_spinner_item, c,from, to);
        simpleCursorAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        simpleCursorAdapter.notifyDataSetChanged();

        spgrupo.setAdapter(simpleCursorAdapter);
        // A Spinner selects its first row when it receives an adapter, so this listener normally
        // fires once before any user choice.
        spgrupo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each item of a SimpleCursorAdapter is its cursor moved to that row, so columns
                // are read by index: 0 is _id, 1 is nombregrupo.
                Cursor cursors = (Cursor) parent.getItemAtPosition(position);
                // For the "Vecinos" row, whose id is empty text, getInt gives 0.
                vidgrupo = cursors.getInt(0);
                vnombregrupo = cursors.getString(1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        btnEnviarsospecha=(Button)findViewById(R.id.btnEnviarsospecha);


        // The press vibrates at once whatever happens next; success vibrates again and finishes
        // the activity.
        btnEnviarsospecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMultiplePush("alerta");
                Vibrator vCaida = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                vCaida.vibrate(400);
            }
        });

        Susuario = SharedPrefManager.getUsuario(this);
    }




    /**
     * Reads the description, checks the preconditions, then builds title, message and date and
     * enqueues one POST; the early-return and missing-position paths send nothing.
     */
    private void sendMultiplePush(final String tipodealerta){

        Ssituacion=txtSituacion.getText().toString();

        // Returns with a toast when neither Wi-Fi nor mobile data is connected or Mainmsgmod.token
        // is null.
        if(!isNetDisponible() || Mainmsgmod.token == null){
            Toast.makeText(SituacionSospechosa.this, "No hay red disponible", Toast.LENGTH_SHORT).show();
            return;
        }

        // A position state of "SI" means the stored saved coordinates are used instead of the
        // current ones.
        if(SharedPrefManager.getEstadoPosicion(this).equalsIgnoreCase("SI")){
            Slatitud = SharedPrefManager.getLatitudGuardada(this);
            Slongitud= SharedPrefManager.getLongitudGuardada(this);
        }else{
            Slatitud = SharedPrefManager.getLatitudActual(this);
            Slongitud= SharedPrefManager.getLongitudActual(this);
        }

        // A latitude of exactly "0.00" is taken as no position: UbicacionFast opens over this
        // screen and nothing is sent.
        if(Slatitud.equalsIgnoreCase("0.00")){
            Toast.makeText(SituacionSospechosa.this,"Error. Actualice su posición",Toast.LENGTH_LONG).show();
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

        // Two-digit padding: minute 7 becomes "07", minute 45 stays "45".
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


        // Day 5, month 3, 9:07:03 give "F05/03/YYYY#09:07:03", with the year left as four digits.
        final String Fecha="F"+Sdia+"/"+Smes+"/"+Sanio+"#"+Shora+":"+Sminutos+":"+Ssegundos;


        String titulo = "";
        String prefijo = "";

        // Maps the type to a title and message prefix; this screen passes "alerta", giving "Alerta
        // vecinal" and "Tal", and an unmatched type leaves both empty.
        if(tipodealerta.equalsIgnoreCase("antipanico")){
            titulo = "Antipánico activado";
            prefijo = "Tan";
        }
        if(tipodealerta.equalsIgnoreCase("vecino")){
            titulo = "Vecino en peligro";
            prefijo = "Tve";
        }
        if(tipodealerta.equalsIgnoreCase("alerta")){
            titulo = "Alerta vecinal";
            prefijo = "Tal";
        }

        // Like the greeting message, this one starts with "Lat:"; it has "XU" without a colon, and
        // carries the description after "SI:". The unpadded time shows 9:07:03 as
        // "9:7:3".
        final String message = "Lat:"+Slatitud+"=" +Slongitud+ "FN:" +prefijo+Fecha+" Alarma activada:"+hora + ":" + minutos + ":" + segundos+"XU"+Susuario+"SI:"+Ssituacion;

        final String title = titulo;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.alertas.example/sendMultiplePush.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Any reply that Volley treats as success counts as delivered, whatever the body
                // says.
                Toast.makeText(SituacionSospechosa.this,"Situación Enviada",Toast.LENGTH_LONG).show();
                Vibrator vCaida = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                vCaida.vibrate(400);
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On error the screen stays open with the description kept, so the user can retry.
                Toast.makeText(SituacionSospechosa.this,"Error al enviar.Problema de conexion",Toast.LENGTH_LONG).show();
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
        // 30 s timeout per attempt with default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyVolley.getInstance(this).addToRequestQueue(stringRequest);
    }
    }


    /**
     * True only if the Wi-Fi or the mobile network reports connected; other link types count as no
     * network.
     */
    private boolean isNetDisponible() {

        ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo actNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        boolean wifi = actNetInfo != null && actNetInfo.isConnected();
        NetworkInfo actNetInfo1 = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        boolean rmovil = actNetInfo1 != null && actNetInfo1.isConnected();

        return (wifi || rmovil);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((SimpleCursorAdapter) spgrupo.getAdapter()).getCursor().close();
        bd.close();
    }

}
