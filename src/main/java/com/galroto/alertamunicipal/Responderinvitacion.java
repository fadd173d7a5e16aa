/*
 * Shows a group invitation that arrives as intent extras and lets the user accept or reject it.
 * onCreate splits the "mensaje" extra into the group objective, group id and group name using the
 * "@@", "@!" and "@&" markers, fills the labels and wires the two buttons. Accepting runs
 * EnviarVolley, which shows a progress dialog, checks the latitude kept by SharedPrefManager, and
 * POSTs the phone number and group id. Both Volley listeners close the dialog, and progresolanzado
 * records whether it is showing so that onDestroy can dismiss it.
 */
package com.galroto.alertamunicipal;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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

import java.util.HashMap;
import java.util.Map;

public class Responderinvitacion extends AppCompatActivity {

    private TextView txtnombre;
    private TextView txtmensaje;
    private TextView txtnombregrupo;
    private TextView txtsoy;
    private ProgressDialog progressDialog;

    private Button btnAceptarInvitacion;
    private Button btnRechazarinvitacion;

    private String Snombre;
    private String Smensaje;
    private String Subicacion;
    private String Slatitud;
    private String Slongitud;
    private String Susuarioemisor;
    private String Snombregrupo;
    private String Sidgrupo;
    /**
     * Holds "SI" while progressDialog is showing and "NO" otherwise; onDestroy relies on it, so
     * every dismiss path resets it to "NO".
     */
    private String progresolanzado = "NO";

    String URL = "https://www.servidor.example/sendAgregarMiembro.php";

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();

        // Without extras the defaults still parse: in "@@@!@&" the index of "@&" is 4, of "@!" is
        // 2 and of "@@" is 0, so the group name, group id and objective all come out empty.
        if (extras == null) {
            Snombre = "A";
            Smensaje = "@@@!@&";
            Subicacion = "NO";
        } else {
            Snombre = extras.getString("titulo");
            Smensaje = extras.getString("mensaje");
            Subicacion = "NO";
        }

        // El mensaje llega como "...@@objetivo@!idgrupo@&nombregrupo"
        int posicion2 = Smensaje.indexOf("@&");
        // The message must contain "@@", "@!" and "@&" in that order. Indexes are taken on the
        // original string, and Smensaje is overwritten last. For example "x@@cuidar la
        // plaza@!12@&Vecinos" gives the name "Vecinos", the id "12" and the objective "cuidar la
        // plaza".
        Snombregrupo = Smensaje.substring(posicion2 + 2);

        int posicion1 = Smensaje.indexOf("@!");
        Sidgrupo = Smensaje.substring(posicion1 + 2, posicion2);

        int posicion0 = Smensaje.indexOf("@@");
        Smensaje = Smensaje.substring(posicion0 + 2, posicion1);

        setContentView(R.layout.responderinvitacion);

        txtnombre = (TextView) findViewById(R.id.invgtxtsituacionsospechosa);
        txtnombre.setText(Snombre);

        txtmensaje = (TextView) findViewById(R.id.invgtxtmensaje);
        txtmensaje.setText(Smensaje);

        txtnombregrupo = (TextView) findViewById(R.id.invtextView37);
        txtsoy = (TextView) findViewById(R.id.invgtextView33);

        // Names shorter than 2 characters, such as the default "A", show a generic sender and
        // leave the group-name label unset.
        if (Snombre.length() < 2) {
            txtnombre.setText("Un vecino");
        } else {
            txtsoy.setText("Soy " + Snombre);
            txtnombre.setText("Te invito a mi grupo");
            txtnombregrupo.setText(Snombregrupo);
        }

        // An objective shorter than 2 characters, such as the empty default, gets a fixed sentence
        // instead of the objective text.
        if (Smensaje.length() < 2) {
            txtmensaje.setText("Te invitó a su grupo, aunque no detalló el objetivo");
        } else {
            txtmensaje.setText("El objetivo del grupo es " + Smensaje);
        }

        btnAceptarInvitacion = (Button) findViewById(R.id.invgbtnresponder);
        btnAceptarInvitacion.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Aceptar();
            }
        });

        // Rejecting sends nothing to the server; it only shows a toast and closes the activity.
        btnRechazarinvitacion = (Button) findViewById(R.id.invgbtnVersaludo);
        btnRechazarinvitacion.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Toast.makeText(Responderinvitacion.this, "Rechazaste la invitación", Toast.LENGTH_LONG).show();
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void Aceptar() {
        EnviarVolley();
    }

    /**
     * A dialog still attached when the activity is destroyed would leak its window, hence the flag
     * check.
     */
    protected void onDestroy() {
        super.onDestroy();
        if (progresolanzado.equalsIgnoreCase("SI")) {
            progressDialog.dismiss();
        }
    }

    private void EnviarVolley() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Enviando aceptación...");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(true);
        progressDialog.show();
        progresolanzado = "SI";

        final String stelefono = SharedPrefManager.getNrotelefono(this);

        // With getEstadoPosicion equal to "SI" the saved latitude is used, otherwise the current
        // one. Only the latitude takes part in the check below.
        String slatitud;
        if (SharedPrefManager.getEstadoPosicion(Responderinvitacion.this).equalsIgnoreCase("SI")) {
            slatitud = SharedPrefManager.getLatitudGuardada(Responderinvitacion.this);
            SharedPrefManager.getLongitudGuardada(Responderinvitacion.this);
        } else {
            slatitud = SharedPrefManager.getLatitudActual(Responderinvitacion.this);
            SharedPrefManager.getLongitudActual(Responderinvitacion.this);
        }

        // A latitude of "0.00" counts as having no position, so nothing is sent.
        if (!slatitud.equalsIgnoreCase("0.00")) {
            final String sfecha = "F" + LibreriaJRA.LibFechayhoraActual(Responderinvitacion.this);
            final String sGrupo = Sidgrupo;

            RequestQueue requestQueue = MyVolley.getInstance(this).getRequestQueue();
            // The server body is never read. Any successful HTTP reply is reported as joining the
            // group and closes the screen.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    progressDialog.dismiss();
                    progresolanzado = "NO";

                    Toast.makeText(Responderinvitacion.this, "Ingresaste al grupo con éxito", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    progresolanzado = "NO";

                    // On error the activity stays open, so pressing Accept again builds a new
                    // dialog and a new request.
                    Toast.makeText(Responderinvitacion.this, "Error al registrarte. Espera un momento y presiona Aceptar nuevamente", Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {

                    Map<String, String> params = new HashMap<String, String>();
                    // The phone number travels as "title" and the group id as "message"; "params"
                    // is always sent empty.
                    params.put("title", stelefono);
                    params.put("message", sGrupo);
                    params.put("params", "");
                    return params;
                }
            };

            // Each attempt gets a 30-second timeout, with Volley's default retry count and backoff
            // multiplier.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(stringRequest);
        } else {
            progressDialog.dismiss();
            progresolanzado = "NO";
            Toast.makeText(this, "Error. Actualice su posición", Toast.LENGTH_LONG).show();
        }
    }
}
