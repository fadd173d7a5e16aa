/*
 * Collects a locate code plus a self-chosen security question and answer, and checks that each is
 * at least four characters long. It then posts them with the stored phone number to a remote
 * endpoint through a shared Volley queue. Only after the server replies successfully is the code
 * saved locally and the screen closed; on a network or HTTP error the user sees a toast and can
 * retry.
 */
package com.galroto.alertamunicipal;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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

import java.util.HashMap;
import java.util.Map;

public class CodigoLocalizar extends AppCompatActivity {
    private EditText txtcodigo;
    private EditText txtpregunta;
    private EditText txtrespuesta;
    private Button btnenviar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.localizar);
        txtcodigo=(EditText)findViewById(R.id.edlocalizapass);
        btnenviar=(Button)findViewById(R.id.btnlocalizar);
        txtpregunta=(EditText)findViewById(R.id.laylocedpreg);
        txtrespuesta=(EditText)findViewById(R.id.laylocedrespu);
    }
    public void clicEnviar(View item) {
        final String xcodigo=txtcodigo.getText().toString();
        final String xpreg=txtpregunta.getText().toString();
        final String xresp=txtrespuesta.getText().toString();
        // Lengths below 4 are rejected, so exactly four characters pass: "abc" fails and "abcd" is
        // accepted. Fields are checked in order, and only the first failing one is reported.
        if (xcodigo.length()<4) {
            Toast.makeText(this,"Error. Debe ingresar un código de 4 letras/numeros o mas.",Toast.LENGTH_LONG).show();
        } else {
            if (xpreg.length()<4) {
                Toast.makeText(this, "Error. Inventa una pregunta de mas de 4 letras", Toast.LENGTH_LONG).show();
            } else {
                if (xresp.length() < 4) {
                    Toast.makeText(this, "Error. Inventa una respuesta de mas de 4 letras", Toast.LENGTH_LONG).show();
                } else {
                    sendpregyrespPush(xcodigo,xpreg,xresp);
                }
            }
        }
    }

    // Envía al servidor el código, la pregunta y la respuesta del teléfono
    private void sendpregyrespPush(final String xcodigo,final String xpreg,final String xresp) {
        // The phone number is read once, when the request is built, and is sent as the "telefono"
        // parameter.
        final String nrotel=SharedPrefManager.getNrotelefono(CodigoLocalizar.this);
        final String uripreguntas="https://www.api.example/pregyrespPush.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST,uripreguntas,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    // The response body is not inspected, so any successful reply counts as
                    // acceptance and stores the code.
                    SharedPrefManager.Grabarcodigotelefonoloc(CodigoLocalizar.this,xcodigo);
                    Toast.makeText(CodigoLocalizar.this, "Código grabado", Toast.LENGTH_LONG).show();
                    finish();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(CodigoLocalizar.this, "Error de Código ",Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("telefono", nrotel);
                params.put("codigo", xcodigo);
                params.put("preg", xpreg);
                params.put("resp", xresp);
                return params;
            }
        };
        // Allows 30000 ms per attempt, with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy( 30000,  DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyVolley.getInstance(this).addToRequestQueue(stringRequest);
    }

}
