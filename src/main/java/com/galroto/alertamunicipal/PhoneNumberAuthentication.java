/*
 * Signs the user in with a phone number through FirebaseUI and registers the device with the
 * server. If Firebase already has a current user, onCreate stores the phone number and a validated
 * flag of "S" in SharedPrefManager and calls sendTokenToServer, which reads those values back,
 * posts them, and restarts into Mainmsgmod once the reply parses as JSON. Otherwise it launches
 * the FirebaseUI phone screen, and onActivityResult handles the outcome. A successful sign-in
 * stores "N" and opens Mainmsgmod without contacting the server; every failure opens
 * ValidaAlternativa.
 */
package com.galroto.alertamunicipal;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.IdpResponse;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneNumberAuthentication extends AppCompatActivity{
    /**
     * Request code passed to startActivityForResult; onActivityResult ignores results carrying any
     * other code.
     */
    private static final int RC_SIGN_IN = 123;


    /**
     * Holds the phone number between onCreate and sendTokenToServer; it stays empty when no user
     * is signed in.
     */
    String telefono = "";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        //  Comprobamos si el usuario inició sesión previamente
        if (mAuth.getCurrentUser() != null) {
            // Ya inició sesión
            telefono=mAuth.getCurrentUser().getPhoneNumber();
            // When a '+' appears anywhere, the first character is dropped, so "+5491112345678" is
            // stored as "5491112345678".
            if (telefono.indexOf("+")>=0){
                telefono=telefono.substring(1);
            }
            // Both values must be saved before sendTokenToServer, because it reads the validated
            // flag from SharedPrefManager and the phone from the field.
            SharedPrefManager.Grabartelvalidado(this,"S");
            SharedPrefManager.Grabarnrotelefono(this,telefono);
            sendTokenToServer();
        } else {
            // No ha iniciado sesión >>> iniciamos login
            AuthUI.IdpConfig phoneConfigWithDefaultNumber = new AuthUI.IdpConfig.PhoneBuilder()
                    .build();

            // Only the phone provider is listed, so FirebaseUI offers no other sign-in method.
            List<AuthUI.IdpConfig> providers = Arrays.asList(phoneConfigWithDefaultNumber);

            Intent signInIntent = AuthUI.getInstance()
                    .createSignInIntentBuilder()
                    .setAvailableProviders(providers)
                    .build();

            // The result comes back through onActivityResult with RC_SIGN_IN.
            startActivityForResult(signInIntent, RC_SIGN_IN);

        }
    }



    /**
     * Called only after the registration reply parses as JSON; finishing removes this screen from
     * the back stack.
     */
    public void reiniciarapp(){
        Intent mainIntent = new Intent(this, Mainmsgmod.class);
        startActivity(mainIntent);
        this.finish();




    }
    /**
     * The values are captured in final locals so the anonymous request classes can read them. The
     * token is looked up in three places in turn: the saved preference, Mainmsgmod.token, then
     * FirebaseInstanceId. If all three are null, the user is warned that alarms cannot be received
     * and no request is sent.
     */
    private void sendTokenToServer() {

        final String token = SharedPrefManager.getDeviceToken(this);
        final String telefono1 = telefono;
        final String latitud = SharedPrefManager.getLatitudActual(this);
        final String longitud = SharedPrefManager.getLongitudActual(this);
        final String validado = SharedPrefManager.getTelvalidado(this);
        final String email1 = Mainmsgmod.email;

        if(token==null){
            if(Mainmsgmod.token==null){
                Mainmsgmod.token= FirebaseInstanceId.getInstance().getToken();
                if(Mainmsgmod.token==null)
                {
                    Toast.makeText(this, "Puede enviar Alarmas pero no recibirlas. !Actualice!", Toast.LENGTH_LONG).show();
                    return;
                }
            }
            // Once saved, the token can be read by getParams, which reads the preference rather
            // than the local token, since the local token is still null on this path.
            SharedPrefManager.saveDeviceToken(this, Mainmsgmod.token);
        }


        // A POST with form parameters; Volley delivers both callbacks on the main thread, so the
        // Toasts and startActivity calls are allowed there.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.api.example/RegisterDevice.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The object is only parsed. A reply that is not JSON ends in the
                            // catch block, which warns like a network failure.
                            JSONObject obj = new JSONObject(response);
                         reiniciarapp();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(PhoneNumberAuthentication.this, "Error de conexión. Verifique Internet", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On an HTTP or network failure the activity stays open and no retry is
                        // made.
                        Toast.makeText(PhoneNumberAuthentication.this, "Error de conexión. Verifique Internet", Toast.LENGTH_LONG).show();

                    }
                }) {


            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("email", email1);
                // The token is read again at send time so that it picks up a value saved at the
                // fallback step above.
                params.put("token", SharedPrefManager.getDeviceToken(PhoneNumberAuthentication.this));
                params.put("telefono", telefono1);
                params.put("latitud", latitud);
                params.put("longitud", longitud);
                params.put("validado", validado);
                return params;
            }
        };

        //Agregar el request al request queue
        MyVolley.getInstance(this).addToRequestQueue(stringRequest);
    }
    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_SIGN_IN) {
            IdpResponse response = IdpResponse.fromResultIntent(data);
            if (resultCode == RESULT_OK) {
                // A fresh sign-in stores "N", unlike the "S" stored for a user who was already
                // signed in.
                SharedPrefManager.Grabartelvalidado(this,"N");
                Intent i = new Intent(this, Mainmsgmod.class);
                startActivity(i);

                this.finish();

                return;
            } else {
                // Inicio de sesión fallido

                // Nula si el usuario canceló el inicio de sesión
                if (response == null) {
                    Log.e("Login", "Login cancelad by User");
                    Intent i1 = new Intent(this, ValidaAlternativa.class);
                    startActivity(i1);
                    this.finish();
                    return;
                }

                // Error de conexión a Internet
                if (response.getErrorCode() == 10) {
                    Log.e("Login", "No Internet Connection");
                    Intent i2 = new Intent(this, ValidaAlternativa.class);
                    startActivity(i2);
                    this.finish();
                    return;
                }

                // Error Desconocido
                if (response.getErrorCode() == 20) {
                    Log.e("Login", "Unknown Error");
                    Intent i3 = new Intent(this, ValidaAlternativa.class);
                    startActivity(i3);
                    this.finish();

                    return;
                }
            }
            // Any other error code also opens ValidaAlternativa.
            Log.e("Login", "Error desconocido");
            startActivity(new Intent(this, ValidaAlternativa.class));
            this.finish();
        }

    }


}
