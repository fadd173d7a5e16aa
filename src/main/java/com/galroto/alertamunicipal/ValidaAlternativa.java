/*
 * Lets the user enter a country code and phone number to register this device, with the country
 * code prefilled from LibreriaJRA.GetCountryZipCode. clicvalidar checks the lengths, saves the
 * joined number with validation flag "P" and calls sendTokenToServer. That method posts email,
 * device token, phone, current latitude and longitude and the flag to the registration endpoint
 * through the shared Volley queue. A reply that parses as JSON leads to reiniciarapp, which opens
 * Mainmsgmod and closes this screen, while a network error only shows a toast.
 */
package com.galroto.alertamunicipal;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ValidaAlternativa extends AppCompatActivity {
    /**
     * Country code placed in epais at start; the user may still edit it.
     */
    private String codigopais;
    private EditText epais,enro;
    private Button btnValidar;
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.validartelefono);
        epais =  findViewById(R.id.edvalpais);
        enro =  findViewById(R.id.edvalnro);
        codigopais=LibreriaJRA.GetCountryZipCode(this);
        epais.setText(codigopais);
    }
    /**
     * The country code needs at least 2 characters and the number at least 8, e.g. 12 with
     * 34567890 passes and is stored as 1234567890.
     */
    public void  clicvalidar(View v)
    {
        String spais= epais.getText().toString();
        String snum= enro.getText().toString();
        if (spais.length() >= 2)
        {
            if (snum.length()> 7)
            {
                // Marks the phone as "P" and stores the joined number before registering the device;
                // the reply handler opens Mainmsgmod.
                SharedPrefManager.Grabartelvalidado(this,"P");
                SharedPrefManager.Grabarnrotelefono(this, spais + snum);
                sendTokenToServer();
            }
            else {
                Toast.makeText(this, "Debe ingresar un número de celular correcto", Toast.LENGTH_SHORT).show();
            }
        }
        else
        {
            Toast.makeText(this, "Debe ingresar un código de pais  correcto", Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void onBackPressed() {
        // Back opens a dialog that cannot be cancelled by touching outside; its only button, No,
        // finishes the activity without registering.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ValidaAlternativa.this);
        alertDialog.setTitle("Disculpe. No se realizó la validación ");
        alertDialog.setMessage("Ingrese nuevamente por favor para retomar la validación")
                .setCancelable(false)
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                });
        AlertDialog alert = alertDialog.create();
        alert.show();
    }
    /**
     * Called only from a reply that parses; finishing removes this screen from the back stack.
     */
    public void reiniciarapp()
    {
        Intent i = new Intent(this,Mainmsgmod.class);
        startActivity(i);
        finish();
    }
    private void sendTokenToServer() {
        // All values are read once here, before the request is built; only the token is read again
        // inside getParams.
        String tokenaux = SharedPrefManager.getDeviceToken(this);
        String eltelefono = SharedPrefManager.getNrotelefono(this);
        String S1latitud = SharedPrefManager.getLatitudActual(this);
        String S1longitud = SharedPrefManager.getLongitudActual(this);
        String Svalidado = SharedPrefManager.getTelvalidado(this);
        String elmail=Mainmsgmod.email;
        // With no saved token it falls back to Mainmsgmod.token and then to Firebase; if all are
        // null nothing is sent and the user is told alarms can be sent but not received.
        if (tokenaux == null) {
            if (Mainmsgmod.token == null) {
                Mainmsgmod.token=FirebaseInstanceId.getInstance().getToken();
                if (Mainmsgmod.token == null) {
                    Toast.makeText(this, "Puede enviar Alarmas pero no recibirlas. !Actualice!", Toast.LENGTH_LONG).show();
                    return;
                }
            }
            // Saving first lets getParams read the same token back from SharedPrefManager.
            SharedPrefManager.saveDeviceToken(this, Mainmsgmod.token);
        }
        StringRequest stringRequest  = new StringRequest(Request.Method.POST,"https://app.example/RegisterDevice.php",
                new Response.Listener<String> (){
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The reply content is not used; only a parse failure stops the move
                            // to Mainmsgmod, leaving the user on this screen.
                            JSONObject obj =new JSONObject(response);
                            reiniciarapp();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },new Response.ErrorListener() {
            // en caso de error, esto sucede
            @Override
            public void onErrorResponse(VolleyError error) {
                // The phone number and flag saved in clicvalidar stay stored, so the user can
                // press validate again.
                Toast.makeText(ValidaAlternativa.this, "Error de conexión. Verifique Internet", Toast.LENGTH_LONG).show();
            }
        }
        )
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // These entries are sent as form fields in the POST body.
                Map<String, String> params = new HashMap<>();
                params.put("email",elmail);
                params.put("token", SharedPrefManager.getDeviceToken(ValidaAlternativa.this));
                params.put("telefono", eltelefono);
                params.put("latitud", S1latitud);
                params.put("longitud",S1longitud);
                params.put("validado", Svalidado);
                return params;
            }
        };
        //Generamos un objeto queue para poder trabajar con la librería Volley y ejecutamos nuestro código.
        RequestQueue queue = MyVolley.getInstance(this).getRequestQueue();
        queue.add(stringRequest);
    }
}
