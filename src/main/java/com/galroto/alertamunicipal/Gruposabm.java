/*
 * Form for creating a group: cliclisto checks the name and calls crearGrupos, which posts phone,
 * name and description to the create endpoint. On a response whose "error" is "false", the room
 * number is read from the message and the group is stored locally through
 * LibreriaJRA.ActualizaGrupos with the current device id as admin, estado 1 and no unread
 * messages, and then the screen closes. Phone and device id are read from SharedPrefManager in
 * onCreate, so crearGrupos relies on onCreate having run.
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
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Gruposabm extends AppCompatActivity {
    private EditText txtnombre,txtdescrip;
    private Button btnaceptar;
    private String vtelefono,vnombre,vdescrip,Myid="";
    private int versionBD;
    String URL = "https://www.api-server.example/sendCrearGrupo.php";
    String jsonString;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gruposabm);
        txtnombre=(EditText)findViewById(R.id.txtnombreabmgr);
        txtdescrip=(EditText)findViewById(R.id.txtdescabmgr);
        btnaceptar=(Button)findViewById(R.id.btnabmgr);
        versionBD=Integer.parseInt(this.getResources().getString(R.string.versionBD));
        vtelefono = SharedPrefManager.getNrotelefono(this);
        Myid = SharedPrefManager.getMyid(this);
    }

    public void cliclisto(View v){
        vnombre=txtnombre.getText().toString();
        vdescrip=txtdescrip.getText().toString();
        // Names need at least 3 characters; "ab" is rejected with a toast and no request is sent.
        if(vnombre.length()>2){
            crearGrupos();
        }else{
            Toast.makeText(this,"Debe ingresar el nombre del grupo",Toast.LENGTH_SHORT).show();
        }


    }
    public void crearGrupos() {

        SharedPrefManager.getNrotelefono(this);
        StringRequest peticion = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The admin id is parsed from the Myid read in onCreate, so a
                            // non-numeric stored id fails here.
                            int vnsala=0,vidadmin=Integer.parseInt(Myid);
                            String vmdsala="",vestado="";
                            JSONObject jsonObject = new JSONObject(response);
                            vestado=jsonObject.getString("error");
                            vmdsala=jsonObject.getString("message");
                            if (vestado.equalsIgnoreCase("false")) {
                                // The room number is the text after "Nro:" in message; for example
                                // "Grupo creado Nro:42" gives 42.
                                vnsala=Integer.parseInt(vmdsala.substring(vmdsala.indexOf("Nro:")+4));
                                // The last-movement value is the current date and time from
                                // LibreriaJRA with any '@' replaced by a space.
                                String vnombregrupo=vnombre, vultimomov= LibreriaJRA.GetFechayHora().replace("@"," ");
                                // estado 1 lets the new group pass the estado > 0 filter in Grupos
                                // when that list is rebuilt on resume.
                                int viSinleer=0, viEstado=1;
                                LibreriaJRA.ActualizaGrupos(Gruposabm.this,versionBD, vnsala,vnombregrupo,vidadmin,viSinleer,viEstado,vultimomov, vdescrip);
                                Toast.makeText(Gruposabm.this,"Grupo creado con éxito",Toast.LENGTH_LONG).show();
                                finish();

                            } else {
                                Toast.makeText(Gruposabm.this,"No se pudo actualizar",Toast.LENGTH_LONG).show();
                            }
                            onResume();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(Gruposabm.this,"No se pudo actualizar",Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Toast.makeText(Gruposabm.this, "Error obteniendo datos. \nVuelva a intentarlo en un momento", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The form values captured in cliclisto are sent; getParams reads the fields when
                // Volley builds the body, not when the request is queued.
                Map<String, String> parametros = new HashMap<String, String>();
                parametros.put("telefono", vtelefono);
                parametros.put("nombre", vnombre);
                parametros.put("descrip", vdescrip);
                return parametros;
            }
        };
        int socketTimeout = 30000;//30 segundos
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        peticion.setRetryPolicy(policy);
        MyVolley.getInstance(this).addToRequestQueue(peticion);
    }

}
