/*
 * Edits the user's name and locality and, for a group administrator, the group objective, then
 * reports the change to the server and updates the local group record. onCreate reads profile
 * values from SharedPrefManager and the group id, admin id and state from the intent extras. When
 * the admin id equals the user's id, tipo becomes "1" and the editable objective field is shown;
 * otherwise a read-only label is shown. clicGrabar validates and stores the name and locality
 * locally, locks the fields and calls EnviarActualizacion. That method POSTs the group fields and,
 * on a JSON reply whose "error" is "false", calls LibreriaJRA.ActualizaNombreGrupos.
 */
package com.galroto.alertamunicipal;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Salas extends AppCompatActivity {

    private String vNombre;
    private EditText edNombre;
    private Button btnedit;
    private Button btncancelar;
    private Button btngrabar;
    private String editando = "NO";
    /**
     * Parsed from the versionBD string resource in onCreate and passed to the local group update;
     * the resource must hold an integer.
     */
    private int versionBD= 0;
    private String vLocalidad;
    private EditText edLocalidad;
    private String vObjetivo = "";
    private String vtelefono = "";

    private TextView txtObjetivo;
    private EditText edObjetivo;
    String URL = "https://www.servidor.example/sendActualizanombreGrupo.php";
    private String Myid="";
    private String idadmin="";
    private String idsala="";
    /**
     * Set in onCreate from the admin comparison. It is sent as "tipo" and parsed as an int for the
     * local update.
     */
    private String tipo="2";//1=administrador 2=miembro
    private String estado="1";

    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.salas);

        versionBD=Integer.parseInt(getResources().getString(R.string.versionBD));

        vtelefono=SharedPrefManager.getNrotelefono(Salas.this);
        Myid=SharedPrefManager.getMyid(Salas.this);
        vNombre=SharedPrefManager.getNombreApodo(Salas.this);
        vLocalidad=SharedPrefManager.getLocalidad(Salas.this);
        vObjetivo=SharedPrefManager.getObjetivoGrupo(Salas.this);

        btngrabar = (Button) findViewById(R.id.btnsalasgrabar);
        txtObjetivo = (TextView) findViewById(R.id.salatit02);
        txtObjetivo.setText(vObjetivo);

        edNombre = (EditText)findViewById(R.id.edsalasnombre);
        edNombre.setText(vNombre);
        edObjetivo = (EditText)findViewById(R.id.salasedobjetivo);
        edLocalidad = (EditText)findViewById(R.id.edsalaslocalidad);
        edLocalidad.setText(vLocalidad);
        edNombre.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        //Recibimos los datos del anterior activity
        Bundle extras = getIntent().getExtras();
        // The extras must exist and carry "idadmin" and "idsala". "estado" is read with getInt, so
        // a missing value becomes "0".
        this.idadmin=extras.getString("idadmin");
        this.idsala=extras.getString("idsala");
        this.estado=String.valueOf(extras.getInt("estado"));

        if(this.idadmin.equalsIgnoreCase(this.Myid)){
            this.tipo="1";
            txtObjetivo.setVisibility(View.GONE);
            edObjetivo.setVisibility(View.VISIBLE);
            edObjetivo.setText(vObjetivo);
        }else{
            txtObjetivo.setVisibility(View.VISIBLE);
            edObjetivo.setVisibility(View.GONE);
            // Members still get the objective copied into the hidden field, so clicGrabar sends
            // the unchanged objective instead of an empty one.
            edObjetivo.setText(vObjetivo);
            this.tipo="2";
        }


    }

    public void clicGrabar (View view) {

        vNombre=edNombre.getText().toString();
        vObjetivo=edObjetivo.getText().toString();
        // An empty name stops here before anything is saved; an empty locality is accepted.
        if (vNombre.isEmpty()){
            Toast.makeText(Salas.this,"Debes ingresar tu nombre o apodo",Toast.LENGTH_SHORT).show();
            return;
        }

        vLocalidad=edLocalidad.getText().toString();

        SharedPrefManager.GrabarNombreApodo(Salas.this, vNombre);
        SharedPrefManager.GrabarLocalidad(Salas.this, vLocalidad);
        // The profile values are stored locally before the server call, so they stay saved even if
        // the request fails.
        btngrabar.setVisibility(View.INVISIBLE);
        this.editando="NO";
        edNombre.setEnabled(false);
        edLocalidad.setEnabled(false);

        EnviarActualizacion();

    }

    public void EnviarActualizacion() {

        SharedPrefManager.getNrotelefono(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            // Myid, idsala and tipo must be numeric strings here. The catch below
                            // covers only JSON errors.
                            int miIDx=Integer.parseInt(Myid);
                            JSONObject obj = new JSONObject(response);
                            String error = obj.getString("error");
                            String message =obj.getString("message");

                            // The reply must be a JSON object with string fields "error" and
                            // "message"; only the text "false" counts as success.
                            if(error.equalsIgnoreCase("false")){

                                message.indexOf("Nro:");

                                int vsala= Integer.parseInt(Salas.this.idsala);
                                String vnombre=Salas.this.vNombre;
                                // The "@" in the timestamp is replaced by a space. The unread
                                // count is stored as 0, the admin flag as 1, and the client flag
                                // comes from tipo.
                                String mifecha= LibreriaJRA.GetFechayHora();
                                String ultimafecha= mifecha.replace("@"," ");
                                int unreadit=0;
                                int soyadmin=1;
                                int escliente= Integer.parseInt(tipo);
                                LibreriaJRA.ActualizaNombreGrupos(Salas.this,versionBD, vsala,vnombre,miIDx,unreadit,soyadmin,ultimafecha,escliente);
                                Toast.makeText(Salas.this,"Datos actualizados con éxito",Toast.LENGTH_LONG).show();
                                finish();
                            }else{

                                Toast.makeText(Salas.this, "No se pudo actualizar", Toast.LENGTH_LONG).show();
                            }
                            onResume();
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                            Toast.makeText(Salas.this, "No se pudo actualizar", Toast.LENGTH_LONG).show();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        //error
                        Toast.makeText(Salas.this, "Error obteniendo datos. \nVuelva a intentarlo en un momento", Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Sends the values held in the fields at send time: group id, own id, objective,
                // name, state and tipo.
                Map<String, String> params = new HashMap<String, String>();
                params.put("idgrupo", Salas.this.idsala);
                params.put("idmiembro", Salas.this.Myid);
                params.put("objetivo", Salas.this.vObjetivo);
                params.put("nombre", Salas.this.vNombre);
                params.put("estado", Salas.this.estado);
                params.put("tipo", Salas.this.tipo);



                return params;
            }
        };

        // Each attempt gets a 30-second timeout, with Volley's default retries and backoff.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue rq = MyVolley.getInstance(this).getRequestQueue();
        rq.add(stringRequest);

    }


}
