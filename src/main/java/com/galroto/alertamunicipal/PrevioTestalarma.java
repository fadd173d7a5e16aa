/*
 * Shows a received test alert and lets the user send back a reply to its sender. onCreate splits
 * the extras: "titulo" holds the sender's name with a phone number after ":-", and "mensaje" holds
 * tagged fields from which the coordinates are saved for the map and the responder's name is
 * taken. Three buttons open the map, send the reply or discard the test. sendMultiplePush checks
 * the network and push token, picks the saved or current position, builds a tagged, timestamped
 * message and posts it through the shared Volley queue.
 */
package com.galroto.alertamunicipal;

import android.content.Intent;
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

public class PrevioTestalarma extends AppCompatActivity {

  /**
   * Becomes "SI" when the launching intent carried extras and "NO" otherwise; only "SI" shows the
   * sender line.
   */
  private String message = "";
  private String titulo="";
  private String mensaje="";
  /**
   * Copied from the answer field during onCreate, before the user can type; the text actually sent
   * is read again in sendMultiplePush.
   */
  private String vrespuesta="";
  private Button verUbicacion;
  private Button btnresponder;
  private Button btnDescartartest;

  private TextView testnombre;
  private TextView antitit;
   private TextView anticonsejo;
  /**
   * Refilled from Mainmsgmod.email on every send and posted both as "email" and after the "XU:"
   * tag.
   */
  private String Susuario="";

  //busquedas de posiciones autor
  private String Slatitud;
  private String Slongitud;
  private String Saquienresponder;
  /**
   * Phone number cut from the title and posted as "telorigen".
   */
  private String Steloriginal;
  //fin posiciones autor

  public PrevioTestalarma() {

  }

    @Override
    protected void onCreate (@Nullable Bundle savedInstanceState){
    super.onCreate(savedInstanceState);
    Bundle bundle = this.getIntent().getExtras();

    if (bundle == null) {
      message = "NO";
    }

    else {
      message = "SI";
      titulo = bundle.getString("titulo");
      // The title must contain ":-", since a -1 index would make the substrings throw;
      // "Vecino:-12345" gives index 6, number "12345" and name "Vecino".
      int extVorpos = titulo.indexOf(":-");
      Steloriginal = titulo.substring(extVorpos + 2);  //----------------------- EXTRAEMOS EL NUMERO DE TELEFONO DEL MENSAJE DEL GESTOR
      titulo = titulo.substring(0,extVorpos);   //----------------------- EXTRAEMOS EL NOMBRE DEL MENSAJE
      mensaje = bundle.getString("mensaje");
    }

    //EXTRAEMOS LAS POSICONES GEOGRAFICAS Y QUIEN ES EL QUE RESPONDIO

    int extXUpos = mensaje.indexOf("XU:"); // QUIEN RESPONDE
    int extVEpos = mensaje.indexOf("VE:");
    int extFNpos = mensaje.indexOf("FN:");
    int extLatpos = mensaje.indexOf("Lat:");
    // Searching for "=" from the "Lat:" position skips an earlier "=", such as the one in a
    // "Tipo=" prefix.
    int extigual = mensaje.indexOf("=",extLatpos);
    // Latitude runs from after "Lat:" to that "=" and longitude from there to "FN:", so
    // "Lat:-34.6=-58.4FN:" yields "-34.6" and "-58.4".
    Slatitud = mensaje.substring(extLatpos + 4, extigual );    //----------------------- EXTRAEMOS LA LATITUD
    Slongitud = mensaje.substring(extigual + 1, extFNpos);  //----------------------- EXTRAEMOS LA LONGITUD
    // Stored in preferences because the map button starts FirstMapActivity without passing any
    // extras.
    SharedPrefManager.saveLatLonMapa(this,Slatitud,Slongitud);  // GUARDAMOS LAS NUEVAS COORDENADAS

    // The responder's name lies between "XU:" and "VE:"; it is used only in the error log.
    Saquienresponder =  mensaje.substring(extXUpos + 3, extVEpos);   //ACA EXTRAEMOS QUIEN CONTESTO

//fin de extraccion coordenadas

    setContentView(R.layout.previotestalarma);

    verUbicacion = (Button)findViewById(R.id.btntestubica);

      // Unlike the other two buttons, this one leaves the activity open so the user can come back
      // after viewing the map.
      verUbicacion.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
              Vibrator v = (Vibrator)getSystemService(VIBRATOR_SERVICE);
              v.vibrate(400);

              Intent intent = new Intent(getApplicationContext(), FirstMapActivity.class);
              startActivity(intent);

          }
      });

    btnresponder = (Button)findViewById(R.id.btnVerUbicaTest);
    btnresponder.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Vibrator v = (Vibrator)getSystemService(VIBRATOR_SERVICE);
        v.vibrate(400);
        // "al" matches none of the three type checks in sendMultiplePush and is only posted as the
        // "tal" field.
        String xtipoalerta= "al";
        sendMultiplePush(xtipoalerta);
        // finish() runs right after queuing, so the screen closes without waiting for the server;
        // the listeners still use this activity as the toast context.
        finish();
      }
    });

    // Discarding sends nothing to the server.
    btnDescartartest = (Button)findViewById(R.id.btnDescartartest);
      btnDescartartest.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
              CharSequence text = "El test fue descartado";
              int duration = Toast.LENGTH_LONG;
              Toast toast = Toast.makeText(PrevioTestalarma.this, text, duration);
              toast.show();
              finish();

          }
      });

    testnombre = (TextView) findViewById(R.id.previotestquien);
    antitit = (TextView) findViewById(R.id.testtit);
    anticonsejo = (TextView) findViewById(R.id.testconsejo);
     txtrespuesta = (EditText) findViewById(R.id.txttest);
    vrespuesta = txtrespuesta.getText().toString();

    if (message.equalsIgnoreCase("SI")){
      testnombre.setText("Enviada por: " + titulo);
    }
  }

  private EditText txtrespuesta;
  private RequestQueue mRequestQueue;

  /**
   * Builds and posts the reply; when the position is unknown it opens UbicacionFast instead and
   * nothing is sent.
   */
  private void sendMultiplePush(final String tipodealerta) {
    Susuario= Mainmsgmod.email;
    final String respuesta = txtrespuesta.getText().toString();

    // Without a network the user is warned and nothing is sent.
    if (!isNetDisponible()) {
      CharSequence text = "No hay red disponible";
      int duration = Toast.LENGTH_SHORT;
      Toast toast = Toast.makeText(this, text, duration);
      toast.show();
      return;
    }

    // getToken returns null until Firebase has issued a token, so it is asked twice; a failure
    // only shows a toast and the send continues.
    if (Mainmsgmod.token == null) {
      Mainmsgmod.token = FirebaseInstanceId.getInstance().getToken();
      if (Mainmsgmod.token == null) {
        Mainmsgmod.token = FirebaseInstanceId.getInstance().getToken();
      }

      if (Mainmsgmod.token == null) {
        Toast.makeText(this, "No se pudo registrar", Toast.LENGTH_SHORT).show();
      } else {
        SharedPrefManager.saveDeviceToken(this, Mainmsgmod.token);
      }
    }


    String xlatitud;
    String xlongitud;


    // Position mode "SI" selects the saved position, any other value the current one.
    if  ((SharedPrefManager.getEstadoPosicion(this).equalsIgnoreCase("SI"))){
      xlatitud = SharedPrefManager.getLatitudGuardada(this);
      xlongitud = SharedPrefManager.getLongitudGuardada(this);
    }else {
      xlatitud = SharedPrefManager.getLatitudActual(this);
      xlongitud = SharedPrefManager.getLongitudActual(this);
    }

    // A latitude of "0.00" is treated as no position fix.
    if (xlatitud.equalsIgnoreCase("0.00")){
      Toast.makeText(this, "Error. Actualice su posición", Toast.LENGTH_LONG).show();
      Intent intent = new Intent(getApplicationContext(), UbicacionFast.class);
      startActivity(intent);
    }else {
      Calendar cal = Calendar.getInstance();
      final int dia = cal.get(Calendar.DAY_OF_MONTH);
      // Calendar.MONTH is zero-based, so day 5, month index 2 at 9:07:03 formats as
      // "F05/03/<year>#09:07:03".
      final int mes = cal.get(Calendar.MONTH) + 1;
      final int anio = cal.get(Calendar.YEAR);
      final int hora = cal.get(Calendar.HOUR_OF_DAY);
      final int minuto = cal.get(Calendar.MINUTE);
      final int segundo = cal.get(Calendar.SECOND);
      // Each time field is padded to two digits so the date string has a fixed width.
      String Shora = hora < 10? "0" + hora: ""+ hora;
      String Sminuto = minuto < 10? "0" + minuto: ""+ minuto;
      String Ssegundo = segundo < 10? "0" + segundo: ""+ segundo;

      String Sdia = dia < 10? "0" + dia: ""+ dia;
      String Smes = mes < 10? "0" + mes: ""+ mes;
      String Sanio = ""+ anio;

      final String Fecha = "F" + Sdia + "/" + Smes + "/" + Sanio + "#" +
              Shora + ":" + Sminuto + ":" + Ssegundo;


      if (tipodealerta.equalsIgnoreCase("antipanico")) {

      }
      if (tipodealerta.equalsIgnoreCase("vecino")) {

      }
      if (tipodealerta.equalsIgnoreCase("alerta")) {

      }

      // Uses the same Lat:, =, FN: and XU: tags that onCreate parses; the time is appended a
      // second time after " Respuesta Enviada" without padding, e.g. 9:7:3.
      final String message = "Tipo=RTESLat:" + xlatitud + "=" + xlongitud + "FN:" + "Tre" + Fecha + " Respuesta Enviada" + hora + ":" + minuto + ":" + segundo +  "XU:" + Susuario + "NO:" + "Mi contacto"  + "RE:" + respuesta;

      // Requests go through the single queue kept by MyVolley.
      mRequestQueue = MyVolley.getInstance(PrevioTestalarma.this).getRequestQueue();

      String url = "https://www.servidor.example/sendpruebaalarmarecibida.php";
      StringRequest mStringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

        @Override
        public void onResponse(String response){
          CharSequence text = "Respuesta Enviada";
          int duration = Toast.LENGTH_LONG;
          Toast toast = Toast.makeText(PrevioTestalarma.this, text, duration);
          toast.show();
          Vibrator v = (Vibrator)getSystemService(VIBRATOR_SERVICE);
          v.vibrate(400);
          finish();

        }

      }, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {

          CharSequence text = "Error" + error.getMessage();
          int duration = Toast.LENGTH_LONG;
          Toast toast = Toast.makeText(PrevioTestalarma.this, text, duration);
          toast.show();
          Log.e("error", "error envio:Respuesta Recibida" + "-" + message + "-" + Mainmsgmod.email + "-" + tipodealerta +  "-" + xlatitud + "-" + xlongitud + "-" + Fecha + "-" + Saquienresponder + "//" + error.getMessage());
        }
      } ) {
        @Override
        protected Map<String, String> getParams() throws AuthFailureError {

          Map<String, String> params = new HashMap<String, String>();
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
      // Each attempt gets 30 seconds before Volley retries with its default count and backoff.
      mStringRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
              DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
              DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
      mRequestQueue.add(mStringRequest);
    }

  }

  /**
   * Returns true only when Wi-Fi or mobile data is connected; other network types count as
   * unavailable.
   */
  private boolean isNetDisponible() {
    ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
    NetworkInfo actNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    boolean wifi_conectada = actNetInfo != null && actNetInfo.isConnected();
    actNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
    boolean datos_conectada = actNetInfo != null && actNetInfo.isConnected();
    boolean bandera3 = wifi_conectada || datos_conectada;
    return bandera3;
  }
}
