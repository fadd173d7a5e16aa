/*
 * Shows the user's chat groups from the local SQLite table tgrupos in a list and offers per-group
 * actions through a context menu. onCreate seeds rooms 1 and 2 when room 1 is missing, fills the
 * list, and queues a POST to the groups endpoint. That response upserts each returned group
 * through LibreriaJRA.ActualizaGrupos and then calls onResume, which rebuilds the adapter from the
 * table so the server data appears. Tapping a row copies that group's id, name, admin, objective,
 * state and nickname into fields, and the context-menu handler reads those fields. When the stored
 * device id is below 3, getMyid asks the server for it behind a progress dialog, and onDestroy
 * dismisses that dialog if it is still showing.
 */
package com.galroto.alertamunicipal;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single list screen; every rebuild of the list goes through the same tgrupos query, so the table
 * is the only source for what is shown.
 */
public class Grupos extends AppCompatActivity implements AdapterView.OnItemClickListener {
    /**
     * Rows currently shown; replaced wholesale in onCreate and onResume and written to the
     * saved-state bundle.
     */
    private ArrayList<Postdatagrupos> data;
    private Toast tmensaje;
    private TextView txtvacio;
    private String cadena;
    private ListView listagrupos;
    private PostAdaptergrupos adapter;
    private PostAdaptergrupos auxadapter;
    private CheckBox medcheck;
    private String vConfirma;
    private int versionBD;
    private ProgressDialog progressDialog;
    private Integer vselec;
    private Button btagregagrupo;
    private ImageView imgmenumedico;
    private String mostraractivos = "SI";
    /**
     * The d* fields below are scratch values overwritten for each cursor row while a list is
     * built; they only hold the last row read.
     */
    public String dnombregrupo = "";
    public int dsinleer = 0;
    public int destado = 0;
    private String didadmin = "NO";
    private String dultimomov = "";
    private String dnsala = "";
    public String txt="";
    private static final int PERMISSIONS_REQUEST_READ_CONTACTS = 100;
    static final int DIALOG_CONFIRM = 0;
    protected static final int REQUEST_CODE = 10;

    String jsonString;
    String URL = "https://www.api-server.example/getGrupos.php";
    String URLid = "https://www.api-server.example/getMyid.php";
    private int ultimoreg;
    /**
     * When this equals 1, onResume shows an "Actualizando datos" toast once and resets it to 0.
     */
    private int ban = 0;
    private String activityorigen = "";
    /**
     * Selection state filled by onItemClick and read by onContextItemSelected; the defaults apply
     * until a row has been tapped.
     */
    private String gruposelect = "0";
    private String gruposselnombre = "";
    private String gruposselobjetivo = "";
    private String grupoidadmin = "0";
    /**
     * Device id as text; it is parsed with Integer.parseInt in onCreate and getMyid, so it must
     * hold digits.
     */
    private String Myid = "";
    private String idAdmin = "";
    private String apodo = "";
    /**
     * "SI" while the getMyid progress dialog is showing; onDestroy uses it to decide whether to
     * dismiss the dialog.
     */
    private String progresolanzado="NO";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grupos_list);

        this.txtvacio = (TextView) findViewById(R.id.laygrupostxtvacio);
        this.listagrupos = (ListView) findViewById(R.id.listagrupos);
        registerForContextMenu(listagrupos);

        // The schema version comes from a string resource and is passed to every
        // AdminSQLiteOpenHelper here, so each open uses the same version.
        versionBD = Integer.parseInt(this.getResources().getString(R.string.versionBD));
        ultimoreg = 0;
        Myid = SharedPrefManager.getMyid(this);
        // Ids below 3 are treated as not yet assigned; for example, a stored "0" triggers getMyid,
        // while "57" skips the lookup.
        if (Integer.parseInt(Myid) < 3) {
            getMyid();
        }
        Bundle bundle = this.getIntent().getExtras();
        setTitle("Grupos");
        // The custom font and 14sp size are applied only if this lookup returns a positive id;
        // otherwise the title keeps its default style.
        int actionBarTitleId = getResources().getIdentifier(" ", "id", "android");
        if (actionBarTitleId > 0) {
            TextView title = (TextView) findViewById(actionBarTitleId);
            Typeface font = Typeface.createFromAsset(getAssets(), "fonts/DroidSerif-Bold.ttf");
            title.setTypeface(font);
            title.setTextSize(14);
        }
        getActionBar();
        AdminSQLiteOpenHelper admindb = new AdminSQLiteOpenHelper(this, "administracion", null, versionBD);
        SQLiteDatabase bd = admindb.getWritableDatabase();
        // Checks only whether room 1 exists; the limit makes this read at most one row.
        Cursor fila = bd.rawQuery("select nsala, nombregrupo,idadmin,estado,sinleer,ultimomov from tgrupos where nsala='1' ORDER BY ultimomov asc limit 1", null);
        // With room 1 missing, both default rooms are seeded with estado 2, so they pass the
        // destado > 0 filter below and appear in the list.
        if (!fila.moveToFirst()) {
            txtvacio.setVisibility(View.VISIBLE);
            LibreriaJRA.ActualizaGrupos(this, versionBD, 1, "Sala Local", 0, 0, 2, "2018/07/05#12:01", "Grupo de conversación con vecinos a menos de 1km");
            LibreriaJRA.ActualizaGrupos(this, versionBD, 2, "Sala Global", 0, 0, 2, "2018/07/05#12:01", "Grupo de conversación sin importar la distancia");

        } else {
            txtvacio.setVisibility(View.GONE);
        }
        fila.close();

        // Both branches rebuild data from the table in the same way.
        if (savedInstanceState == null) {
            data = new ArrayList<Postdatagrupos>();
            int contador = 0;
            // ultimomov is sorted as text, which matches time order only for zero-padded,
            // year-first values such as those of the seeded rows.
            Cursor f = bd.rawQuery("select nsala, nombregrupo,idadmin,estado,sinleer,ultimomov from tgrupos ORDER BY ultimomov desc ", null);
            if (f.moveToFirst()) {
                do {
                    dnsala = f.getString(0);
                    dnombregrupo = f.getString(1);
                    didadmin = f.getString(2);
                    destado = f.getInt(3);
                    dsinleer = f.getInt(4);
                    // contador counts every row read, including hidden ones, so the positions
                    // given to Postdatagrupos can skip numbers; if row 2 has estado 0, the shown
                    // rows get 1 and 3.
                    contador = contador + 1;
                    dultimomov = f.getString(5);
                    // Groups with estado 0 or below stay in the table but are not shown.
                    if (destado > 0) {
                        data.add(new Postdatagrupos(dnsala, dnombregrupo, didadmin, dsinleer, destado, false, contador, dultimomov));
                    }

                } while (f.moveToNext());
            }
            f.close();
            adapter = new PostAdaptergrupos(this, data);
        } else {
            data = new ArrayList<Postdatagrupos>();
            int contador = 0;
            Cursor f = bd.rawQuery("select nsala, nombregrupo,idadmin,estado,sinleer,ultimomov " +
                    " from tgrupos  ORDER BY ultimomov desc ", null);
            if (f.moveToFirst()) {
                do {
                    dnsala = f.getString(0);
                    dnombregrupo = f.getString(1);
                    didadmin = f.getString(2);
                    destado = f.getInt(3);
                    dsinleer = f.getInt(4);
                    contador = contador + 1;
                    dultimomov = f.getString(5);
                    if (destado > 0) {
                        data.add(new Postdatagrupos(dnsala, dnombregrupo, didadmin, dsinleer, destado, false, contador, dultimomov));
                    }
                } while (f.moveToNext());
            }
            f.close();
            adapter = new PostAdaptergrupos(this, data);
        }
        listagrupos.setAdapter(adapter);
        listagrupos.setOnItemClickListener(this);
        // The server refresh is asynchronous; its listener calls onResume to redraw once the table
        // has been updated.
        getGrupos("nada");
        // getGrupos only queues the request, so this connection can be closed right away.
        bd.close();

    }


    @Override
    protected void onResume() {
        super.onResume();

        AdminSQLiteOpenHelper admindb = new AdminSQLiteOpenHelper(this, "administracion", null, versionBD);
        SQLiteDatabase bd = admindb.getWritableDatabase();
        // A fresh list is built on every resume, so deletions or state changes in the table are
        // reflected without merging.
        data = new ArrayList<Postdatagrupos>();
        if (ban == 1) {
            Toast.makeText(this, "Actualizando datos", Toast.LENGTH_SHORT).show();
            ban = 0;
        }
        int contador = 0;
        Cursor f = bd.rawQuery("select nsala, nombregrupo,idadmin,estado,sinleer,ultimomov from tgrupos  " +
                " ORDER BY ultimomov desc ", null);
        if (f.moveToFirst()) {
            do {
                dnsala = f.getString(0);
                dnombregrupo = f.getString(1);
                didadmin = f.getString(2);
                destado = f.getInt(3);
                dsinleer = f.getInt(4);
                contador = contador + 1;
                dultimomov = f.getString(5);
                if (destado > 0) {
                    data.add(new Postdatagrupos(dnsala, dnombregrupo, didadmin, dsinleer, destado, false, contador, dultimomov));
                }
            } while (f.moveToNext());
        }
        f.close();
        bd.close();
        // A new adapter is installed instead of mutating the old one, because data now points to a
        // new list.
        adapter = new PostAdaptergrupos(this, data);
        listagrupos.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Writes active room 0 and the foreground flag "NO" while this list is on screen.
        SharedPrefManager.GrabarSalaActiva(this, 0);
        SharedPrefManager.GrabarSalaPrimerPlano(this, "NO");
    }

    /**
     * Values are read from the row's TextViews rather than from data, so they are the text exactly
     * as the adapter rendered it.
     */
    public void onItemClick(AdapterView<?> a, View v, int position, long id) {
        TextView txtgidgrupo = (TextView) v.findViewById(R.id.rowgidgrupo);
        TextView txtgnombre = (TextView) v.findViewById(R.id.rowgnombre);
        TextView txtgidadmin = (TextView) v.findViewById(R.id.rowgidamin);
        gruposelect = txtgidgrupo.getText().toString();
        gruposselnombre = txtgnombre.getText().toString();
        grupoidadmin = txtgidadmin.getText().toString();
        AdminSQLiteOpenHelper admindb = new AdminSQLiteOpenHelper(this, "administracion", null, versionBD);
        SQLiteDatabase bd = admindb.getWritableDatabase();
        // Looks up the objective and state by room number; a group missing from the table gets
        // placeholder text and estado 1.
        Cursor f = bd.rawQuery("select objetivo,estado from tgrupos  where nsala=?", new String[]{gruposelect});
        if (f.moveToFirst()) {
            gruposselobjetivo = f.getString(0);
            destado = f.getInt(1);
        } else {
            gruposselobjetivo = "No tiene un objetivo definido";
            destado = 1;
        }
        f.close();
        // The nickname is taken from this user's membership row in the chosen room, falling back
        // to the globally stored nickname when there is none.
        f = bd.rawQuery("select nombremiembro from tmiembros  where nsala=? and iddevice=?", new String[]{gruposelect, Myid});
        if (f.moveToFirst()) {
            apodo = f.getString(0);
        } else {
            apodo = SharedPrefManager.getNombreApodo(this);
        }
        f.close();
        bd.close();
        // Opens the context menu registered on the list in onCreate, so a single tap leads
        // straight to the group actions.
        openContextMenu(v);

    }

    @Override
    protected void onSaveInstanceState(Bundle guardarestado) {
        // putParcelableArrayList requires Postdatagrupos to be Parcelable; the list is stored
        // under "savedData".
        guardarestado.putParcelableArrayList("savedData", data);
        super.onSaveInstanceState(guardarestado);
    }

    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.gruposmenu, menu);
        return true;
    }

    /**
     * Only the add-group item starts an activity, and every item is reported as handled by
     * returning true.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId()==R.id.mnagregagrupo) {
            Intent intent = new Intent(getApplicationContext(), Gruposabm.class);
            startActivity(intent);
        }
        return true;
    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        getMenuInflater().inflate(R.menu.menu_abmgrupos, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int position = info.position;
        int idlvmitem = item.getItemId();
        Intent intent;
        // Every case relies on the fields last filled by onItemClick, not on the menu position.
        switch (item.getItemId()) {
            case R.id.mnchatgrupo:
                SharedPrefManager.GrabarNombreApodo(this, apodo);
                // The nickname is saved first and then checked: with fewer than 2 characters the
                // user is sent to the group profile screen (Salas) with the same extras as
                // mnperfilgrupo, instead of the chat.
                if (SharedPrefManager.getNombreApodo(this).length() < 2) {
                    Toast.makeText(getApplicationContext(), "Para chat complete su perfil e intente nuevamente", Toast.LENGTH_LONG).show();
                    startActivity(new Intent(this, Salas.class).putExtra("idadmin", grupoidadmin).putExtra("idsala", gruposelect).putExtra("estado", destado));
                } else {
                    // gruposelect comes from row text and is parsed as the active room number, so
                    // it must be numeric.
                    SharedPrefManager.GrabarSalaActiva(this, Integer.parseInt(gruposelect));
                    SharedPrefManager.GrabarNombreSala(this, gruposselnombre);
                    SharedPrefManager.GrabarOrigenChat(this,"G");
                    SharedPrefManager.GrabarObjetivoGrupo(this, gruposselobjetivo);
                    intent = new Intent(getApplicationContext(), Mensajeria.class);
                    intent.putExtra("idadmin", grupoidadmin);
                    intent.putExtra("vienede", "Grupo");
                    startActivity(intent);
                }
                return true;
            case R.id.mnperfilgrupo:
                SharedPrefManager.GrabarNombreSala(this, gruposselnombre);
                SharedPrefManager.GrabarObjetivoGrupo(this, gruposselobjetivo);
                SharedPrefManager.GrabarNombreApodo(this, apodo);
                intent = new Intent(this, Salas.class);
                intent.putExtra("idadmin", grupoidadmin);
                intent.putExtra("idsala", gruposelect);
                intent.putExtra("estado", destado);
                startActivity(intent);
                return true;
            case R.id.mninvitargrupo:
                // Invitations are allowed only when the device id equals the group's admin id,
                // compared as strings ignoring case.
                if (Myid.equalsIgnoreCase(grupoidadmin)){
                    SharedPrefManager.GrabarNombreApodo(this, apodo);
                    SharedPrefManager.GrabarSalaActiva(this, Integer.parseInt(gruposelect));
                    SharedPrefManager.GrabarObjetivoGrupo(this, gruposselobjetivo);
                    SharedPrefManager.GrabarNombreSala(this, gruposselnombre);
                    intent = new Intent(getApplicationContext(), Invitar.class);
                    startActivity(intent);
                }else{
                    Toast.makeText(getApplicationContext(), "Debes ser administrador", Toast.LENGTH_LONG).show();
                }

                return true;
            case R.id.mnpruebaalerta:
                SharedPrefManager.GrabarNombreApodo(this, apodo);
                // Groups whose admin id is "1" or "2" are refused for alert tests, and any other
                // admin id opens ProbarAppGrupo with the room number.
                if (grupoidadmin.equalsIgnoreCase("1")||grupoidadmin.equalsIgnoreCase("2")){
                    Toast.makeText(getApplicationContext(), "Las pruebas solo se realizan con grupos personales", Toast.LENGTH_LONG).show();
                }else {
                    intent = new Intent(getApplicationContext(), ProbarAppGrupo.class);
                    intent.putExtra("numerodegrupo", gruposelect);
                    startActivity(intent);
                }
                return true;
            case R.id.mneliminargrupo:
                if (Myid.equalsIgnoreCase(grupoidadmin)){
                    Toast.makeText(getApplicationContext(), "Eliminar elegido", Toast.LENGTH_LONG).show();
                }else{
                    Toast.makeText(getApplicationContext(), "Debes ser administrador", Toast.LENGTH_LONG).show();
                }
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    /**
     * Shows a cancelable dialog and sends the stored phone number as "listado"; the listener
     * clears progresolanzado on success, on JSON failure and on network error.
     */
    public void getMyid() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Iniciando...");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(true);
        progressDialog.show();
        progresolanzado="SI";
        final String xlistado = SharedPrefManager.getNrotelefono(this);
        StringRequest peticion = new StringRequest(Request.Method.POST, URLid,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("error").equalsIgnoreCase("false")) {
                                // The id is the text after the first ':' in message, for example
                                // "id:57" gives "57"; with no ':', indexOf returns -1 and the
                                // whole message is kept.
                                Myid = jsonObject.getString("message");
                                Myid = Myid.substring(Myid.indexOf(":") + 1);
                                // The in-memory Myid is replaced with the server value, but it is
                                // persisted only when it parses to a value greater than 0.
                                if (Integer.parseInt(Myid) > 0) {
                                    SharedPrefManager.GrabarMyid(Grupos.this, Myid);
                                }
                            }
                            progressDialog.dismiss();
                            progresolanzado="NO";
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                            progresolanzado="NO";
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        progressDialog.dismiss();
                        progresolanzado = "NO";
                        Toast.makeText(Grupos.this, "Error obteniendo datos. \nVuelva a intentarlo en un momento", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> parametros = new HashMap<String, String>();
                parametros.put("listado", xlistado);
                return parametros;
            }
        };
        // 30 s socket timeout with Volley's default retry count and backoff multiplier; getGrupos
        // uses the same policy.
        int socketTimeout = 30000;//30 segundos
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        peticion.setRetryPolicy(policy);
        MyVolley.getInstance(this).addToRequestQueue(peticion);
    }

    /**
     * Posts the stored phone number as "listado" and expects a JSON object with a "grupos" array
     * whose fields all arrive as strings.
     */
    public void getGrupos(String listado) {

        final String xlistado = SharedPrefManager.getNrotelefono(this);
        StringRequest peticion = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray usuarios = jsonObject.getJSONArray("grupos");

                            jsonString = usuarios.toString();
                            if (usuarios.length() > 0) {
                                for (int i = 0; i < usuarios.length(); i++) {
                                    JSONObject usuario = usuarios.getJSONObject(i);
                                    // nsala, idadmin, sinleer and estado are converted with
                                    // Integer.parseInt before the upsert, so each must be a
                                    // numeric string.
                                    int iNsala = Integer.parseInt(usuario.getString("nsala"));
                                    String iNombregrupo = usuario.getString("nombregrupo");
                                    int iIdadmin = Integer.parseInt(usuario.getString("idadmin"));
                                    int iSinleer = Integer.parseInt(usuario.getString("sinleer"));
                                    int iEstado = Integer.parseInt(usuario.getString("estado"));
                                    String iUltimomov = usuario.getString("ultimomov");
                                    String iObjetivo= usuario.getString("objetivo");
                                    LibreriaJRA.ActualizaGrupos(Grupos.this, versionBD, iNsala, iNombregrupo, iIdadmin, iSinleer, iEstado, iUltimomov,iObjetivo);
                                }
                            }

                            // The redraw runs even when the array is empty; if "grupos" is
                            // missing, the JSONException skips it and the list stays as it was.
                            onResume();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Toast.makeText(Grupos.this, "Error obteniendo datos. \nVuelva a intentarlo en un momento", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> parametros = new HashMap<String, String>();
                parametros.put("listado", xlistado);
                return parametros;
            }
        };
        int socketTimeout = 30000;//30 segundos
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        peticion.setRetryPolicy(policy);
        MyVolley.getInstance(this).addToRequestQueue(peticion);
    }

    // Concatena los números móviles de los contactos, normalizados y separados por "!@"
    private String ultimosgrupos() {

        ContentResolver cr = this.getContentResolver();
        String[] PROJECTION = new String[]{
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.TYPE,
                ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
                ContactsContract.CommonDataKinds.Phone._ID
        };

        // Keeps only mobile-type phone rows with a number; the type and mime constants are inlined
        // as quoted literals.
        String selection = ContactsContract.CommonDataKinds.Phone.TYPE + "='" + ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE + "'" +
                " AND " + ContactsContract.CommonDataKinds.Phone.MIMETYPE + "='" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'" +
                " AND " + ContactsContract.CommonDataKinds.Phone.NUMBER + " IS NOT NULL ";

        // Reads the device contacts sorted by display name, which needs the READ_CONTACTS runtime
        // permission.
        Cursor people = this.getContentResolver().query(
                ContactsContract.Data.CONTENT_URI,
                PROJECTION,
                selection,
                null,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC"
        );
        int indexNumber = people.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

        String enviado = "";
        if (people.moveToFirst()) {
            do {
                // The length test runs on the raw number before stripping, so entries of 8
                // characters or fewer are skipped.
                if (people.getString(indexNumber).length() > 8) {

                    // Removes parentheses, dashes, plus signs and spaces, leaving only the digits
                    // and any other characters present.
                    String number = people.getString(indexNumber).replace("(", "").replace(")", "").replace("-", "").replace("+", "").replace(" ", "");
                    // A "549" at index 0 or 1 is replaced by "54" along with anything before it;
                    // for example "+54 9 123 456-789" becomes "549123456789" and then
                    // "54123456789", while "549" found anywhere else leaves the number unchanged.
                    int sp = number.indexOf("549");
                    if (sp == 0 || sp == 1) {
                        if (sp == 0) {
                            number = "54" + number.substring(3);
                        } else {
                            number = "54" + number.substring(4);
                        }
                    }
                    // Each kept number is followed by "!@", so a non-empty result ends with the
                    // separator, and no matches give an empty string.
                    enviado += number + "!@";
                }
            } while (people.moveToNext());

        }
        people.close();
        String finals = enviado;
        while(finals.length()>2){
            finals=finals.substring(finals.indexOf("!@")+2);
        }
        return enviado;

    }

    /**
     * Redraws from the table at once and then queues a server refresh; ultimosgrupos reads the
     * whole contact list on the main thread before the request is queued.
     */
    public void clicActualizar(View v) {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        Toast.makeText(this, "Proceso Iniciado... ", Toast.LENGTH_SHORT).show();
        vibrator.vibrate(500);
        onResume();
        Toast.makeText(this, "Recuperando datos... ", Toast.LENGTH_SHORT).show();
        getGrupos(ultimosgrupos());
    }

    public void clicCompartir(View v) {
        Intent intent = new Intent(getApplicationContext(), compartirapp.class);
        startActivity(intent);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog exists only after getMyid ran, so the flag guards against dismissing a dialog
        // that was never created.
        if(progresolanzado.equalsIgnoreCase("SI")){
            progressDialog.dismiss();
            progresolanzado="NO";
        }
    }
}
