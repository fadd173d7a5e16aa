/*
 * Sends a test alarm to one group and counts the sends that succeed. onCreate takes the group
 * number from the "numerodegrupo" extra and shows the stored counter. clicProbar needs a stored
 * position, builds the title and message the receiving side parses, and posts them with position,
 * time and sender id through the shared Volley queue. Only a successful response raises the stored
 * count and refreshes the label.
 */
package com.galroto.alertamunicipal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Envia una prueba de alarma a los miembros de un grupo personal y cuenta las pruebas enviadas.
 */
public class ProbarAppGrupo extends AppCompatActivity {
    private String numerodegrupo;
    private TextView txtpruebas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.probarappgrupo);
        numerodegrupo = getIntent().getStringExtra("numerodegrupo");
        txtpruebas = (TextView) findViewById(R.id.probartxtpruebas);
        txtpruebas.setText("Pruebas enviadas: " + SharedPrefManager.getNroPruebas(this));
    }

    public void clicProbar(View v) {
        final String Slatitud = SharedPrefManager.getLatitudActual(this);
        final String Slongitud = SharedPrefManager.getLongitudActual(this);
        // A latitude of "0.00" means no position has been stored yet, so the user is sent to
        // UbicacionFast and nothing is posted.
        if (Slatitud.equalsIgnoreCase("0.00")) {
            Toast.makeText(this, "Error. Actualice su posición", Toast.LENGTH_LONG).show();
            startActivity(new Intent(getApplicationContext(), UbicacionFast.class));
        } else {
            // Every value is held in a final local because the listeners and getParams read it
            // later, when the request runs.
            final String Fecha = "F" + LibreriaJRA.LibFechayhoraActual(this);
            final String Myid = SharedPrefManager.getMyid(this);
            // PrevioTestalarma lee el titulo "nombre:-telefono" y en el mensaje "Lat:lat=lonFN:", "XU:" y "VE:".
            final String title = SharedPrefManager.getNombreApodo(this) + ":-" + SharedPrefManager.getNrotelefono(this);
            // With latitude 1.5 and longitude 2.5 the message begins "Tipo=TESLat:1.5=2.5FN:F"
            // followed by the date, the test text, then "XU:" with the email and "VE:" with the
            // nickname.
            final String message = "Tipo=TESLat:" + Slatitud + "=" + Slongitud + "FN:" + Fecha + " Prueba de alarma" + "XU:" + Mainmsgmod.email + "VE:" + SharedPrefManager.getNombreApodo(this);
            StringRequest request = new StringRequest(Request.Method.POST, "https://www.chatservice.example/sendChatPushv2.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The count is read back from storage and raised by one, so it survives
                    // restarts; any response body counts as success.
                    SharedPrefManager.GrabarNroPruebas(ProbarAppGrupo.this, SharedPrefManager.getNroPruebas(ProbarAppGrupo.this) + 1);
                    txtpruebas.setText("Pruebas enviadas: " + SharedPrefManager.getNroPruebas(ProbarAppGrupo.this));
                    Toast.makeText(ProbarAppGrupo.this, "Prueba enviada", Toast.LENGTH_LONG).show();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed request leaves the stored count unchanged.
                    Toast.makeText(ProbarAppGrupo.this, "Error al enviar la prueba", Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("title", title);
                    params.put("message", message);
                    params.put("email", Mainmsgmod.email);
                    params.put("tal", "test");
                    params.put("latitud", Slatitud);
                    params.put("longitud", Slongitud);
                    params.put("hora", Fecha);
                    params.put("sala", numerodegrupo);
                    params.put("origen", "G");
                    params.put("idorigen", Myid);
                    return params;
                }
            };
            MyVolley.getInstance(this).addToRequestQueue(request);
        }
    }
}
