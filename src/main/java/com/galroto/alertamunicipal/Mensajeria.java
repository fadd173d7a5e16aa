/*
 * Shows one chat room, which is either a group keyed by its room number or a contact keyed by the
 * user's own id, and lets the user send to it. onCreate loads the stored history from the local
 * tchat table through ObtenerChatLocal, which then calls getChat with the highest local id so only
 * newer server rows are added. Sent text, broadcast arrivals and server rows all go through
 * CreateMensaje into the list behind the adapter, and most of them are also written locally
 * through LibreriaJRA.GrabarChat. State changes and emptying a group chat restart the activity
 * with "vienede" set to "Grupo". The active room, the foreground flag and the pending-notification
 * count live in SharedPrefManager and are read and written across onCreate, onResume and
 * onDestroy.
 */
package com.galroto.alertamunicipal;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Mensajeria extends AppCompatActivity {

    private String MENSAJE_ENVIAR = "";
    private String EMISOR = "";
    private String NombreLocal = "";
    private String NombreEmisor = "";
    /**
     * Action of the IntentFilter used in onResume, so only local broadcasts sent with this action
     * reach bR.
     */
    public static final String MENSAJE = "MENSAJE";
    private String RECEPTOR;
    private Button bTEnviarMensaje;
    private EditText eTEscribirMensaje;
    private RecyclerView rv;
    private RequestQueue mRequest;
    private TextView titulomensajeria;
    private String localidad;
    private int nrocontacto;
    private int nrosala;
    private String gruposalaorigen;
    private String grupoidamin;
    private String nombresala;
    private String vorigen;
    /**
     * Notification state of the room or contact. The menu offers "Silenciar" at 1, "Escuchar
     * Notif." at 2 and "Desbloquear" at 3, and the handlers write 2, 1 and 3 respectively. It is
     * read only in the group branch of onCreate, so elsewhere it stays 0 and no state items are
     * added.
     */
    private int vestado;
    private ProgressDialog progressDialog;
    private MyVolley volley;
    private String vidsala;
    String Susuario;
    private String vmensaje;
    String Slongitud;
    String Slatitud;
    Double latitude;
    Double longitude;
    Calendar calendario;
    int mes,anio,dia;
    int hora,minutos,segundos;
    private static final int NOMBRE = 0;
    String URL = "https://www.chatservice.example/GetChatv3.php";
    String URLcambiarestado = "https://www.chatservice.example/sendCambiarEstado.php";
    String jsonString;
    /**
     * Built at the end of onCreate, registered in onResume and unregistered in onDestroy.
     */
    private BroadcastReceiver bR;
    /**
     * Backing list of the adapter. CreateMensaje only ever appends to it, so order on screen is
     * the order of the calls.
     */
    private List<MensajeDeTexto> mensajeDeTextos;
    private MensajeriaAdapter adapter;
    private String telefonoainvitar="";
    private String Myid;
    private int xversion=0;
    private String vienede="";
    /**
     * "SI" means onDestroy clears the active room. It is set to "NO" before this instance closes
     * to hand the room over to a restarted instance.
     */
    private String banBorrarActiva="SI";
    /**
     * Ends up holding the id of the last local row read by ObtenerChatLocal, or "0" when there is
     * none, and is sent to the server as "mayor".
     */
    private String mayorId = "0";
    /**
     * Sender id taken from the "@@" suffix of a broadcast. It keeps its last value when a
     * broadcast has no suffix.
     */
    private String idorigen= "0";
    /**
     * "SI" when this instance is being replaced by a new one. It stops onDestroy from jumping to
     * Grupos.
     */
    private String reinicio = "NO";
    /**
     * "SI" while progressDialog is showing, so onDestroy knows it must dismiss it.
     */
    private String progresolanzado = "NO";
    /**
     * Item ids passed to menu.add and matched by the switch in onOptionsItemSelected.
     */
    private final  int MenuItem_silenciar=2;
    private final  int MenuItem_activar=1;
    private final  int MenuItem_invitar=8;
    private final  int MenuItem_bloquear=3;
    private final  int MenuItem_desbloquear=4;
    private final  int MenuItem_salir=5;
    private final  int MenuItem_info=6;
    private final  int MenuItem_vaciar=7;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mensajes);

        // The versionBD resource is used as the database version for every LibreriaJRA call and
        // for AdminSQLiteOpenHelper. A non-numeric value throws NumberFormatException here.
        xversion = Integer.parseInt(getResources().getString(R.string.versionBD));
        Bundle extras3 = getIntent().getExtras();
        // Stays "0" unless the non-group branch reads the "sala" extra.
        gruposalaorigen="0";

        if (extras3 != null) {
            RECEPTOR = extras3.getString("key_receptor");
            grupoidamin = extras3.getString("idadmin");
            vienede= extras3.getString("vienede");
        }

        Susuario = SharedPrefManager.getUsuario(this);
        EMISOR = SharedPrefManager.obtenerPreferenceString(this, "usuario.login");
        mensajeDeTextos = new ArrayList<>();
        nombresala = SharedPrefManager.getNombreSala(this);
        NombreLocal= SharedPrefManager.getNombreApodo(Mensajeria.this);
        localidad =  SharedPrefManager.getLocalidad(Mensajeria.this);
        vorigen =  SharedPrefManager.getOrigenChat(Mensajeria.this);
        Myid =  SharedPrefManager.getMyid(Mensajeria.this);

        // Only a "Grupo" entry sets up the room: it reads the stored active room and its state,
        // and then forces the origin to "G". Every other entry stores the room and relaunches
        // itself as a group entry.
        if (vienede.equalsIgnoreCase("Grupo")){
            nrosala = SharedPrefManager.getSalaActiva(Mensajeria.this);
            vestado = LibreriaJRA.ObtenerEstado(Mensajeria.this,xversion,vorigen,nrosala);
            grupoidamin = extras3.getString("idadmin");
            // Overwritten only after ObtenerEstado, so the state lookup uses the origin stored in
            // preferences.
            vorigen ="G";
        }else {
            //se reabre la actividad como chat de grupo con la sala de origen
            banBorrarActiva="NO";
            grupoidamin = extras3.getString("idadmin");
            gruposalaorigen = extras3.getString("sala");
            // The relaunched instance reads this value back through getSalaActiva in the group
            // branch. A missing or non-numeric "sala" extra makes parseInt throw.
            SharedPrefManager.GrabarSalaActiva(Mensajeria.this,Integer.parseInt(gruposalaorigen));
            SharedPrefManager.GrabarSalaPrimerPlano(Mensajeria.this,"SI");
            // Together with banBorrarActiva "NO", this keeps onDestroy from clearing the room or
            // going to Grupos while the new instance takes over.
            reinicio = "SI";
            // finish() only schedules the close, so the rest of onCreate still runs for this
            // instance with nrosala still 0.
            finish();
            Intent intent;
            intent = new Intent(getApplicationContext(), Mensajeria.class);
            intent.putExtra("idadmin",grupoidamin);
            intent.putExtra("vienede","Grupo");
            startActivity(intent);
        }
        // Replaces the name taken from SharedPrefManager earlier, using the room number and origin
        // resolved above.
        nombresala = LibreriaJRA.ObtenerNombreSala(Mensajeria.this,xversion,vorigen,nrosala);
        SharedPrefManager.GrabarSalaPrimerPlano(Mensajeria.this,"SI");

        // The token is requested at most twice. If both attempts return null a toast is shown and
        // nothing is saved, and sending later tries again.
        if (Mainmsgmod.token == null) {
            Mainmsgmod.token = FirebaseInstanceId.getInstance().getToken();
            if (Mainmsgmod.token == null){
                Mainmsgmod.token = FirebaseInstanceId.getInstance().getToken();
            }
            if (Mainmsgmod.token == null){
                Toast.makeText(this, "No se pudo registrar", Toast.LENGTH_SHORT).show();
            }else {
                SharedPrefManager.saveDeviceToken(this, Mainmsgmod.token);
            }
        }


        bTEnviarMensaje = (Button) findViewById(R.id.bTenviarMensaje);
        eTEscribirMensaje = (EditText) findViewById(R.id.eTEsribirMensaje);
        titulomensajeria = (TextView) findViewById(R.id.titulomensajeria);
        // The name shown here is the one LibreriaJRA returned for nrosala.
        titulomensajeria.setText("Chat:"+nombresala);
        rv = (RecyclerView) findViewById(R.id.rvMensajes);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        rv.setLayoutManager(llm);
        adapter= new MensajeriaAdapter(mensajeDeTextos,this);
        rv.setAdapter(adapter);


        bTEnviarMensaje.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Builds a display stamp "dd/mm hs:H:MM " with day, month and minutes padded but
                // the hour not. For example, 5 March at 9:07 gives "05/03 hs:9:07 ".
                String message = eTEscribirMensaje.getText().toString().trim();
                calendario = Calendar.getInstance();
                dia = calendario.get(Calendar.DAY_OF_MONTH);
                mes = calendario.get(Calendar.MONTH) +1;
                anio =  calendario.get(Calendar.YEAR);
                hora = calendario.get(Calendar.HOUR_OF_DAY);
                minutos = calendario.get(Calendar.MINUTE);
                segundos = calendario.get(Calendar.SECOND);

                String xdia,xmes;
                if (dia < 10){
                    xdia = "0" + String.valueOf(dia);
                }else{
                    xdia = String.valueOf(dia);
                }
                if (mes < 10){
                    xmes = "0" + String.valueOf(mes);
                }else{
                    xmes = String.valueOf(mes);
                }

                // This local String shadows the int field hora, which is why the field is reached
                // as Mensajeria.this.hora.
                String hora = "";
                if (minutos < 10){
                    hora =  xdia +"/"+ xmes +" hs:"+ String.valueOf(Mensajeria.this.hora)+":0"+ String.valueOf(minutos) + " ";
                }else{
                    hora =  xdia +"/"+ xmes +" hs:"+ String.valueOf(Mensajeria.this.hora)+":"+ String.valueOf(minutos) + " ";
                }

                // Blank or whitespace-only input sends and shows nothing. Otherwise the text is
                // shown at once as an own message (type 1), whatever the server later answers.
                if (!message.isEmpty()) {
                    sendMensajePush ("Tve",message,hora);
                    CreateMensaje(message,""+hora,1);
                    eTEscribirMensaje.setText("");

                }
            }
        });


        // Tapping the input polls every 100 ms until the keyboard is active and then scrolls the
        // list to its last item.
        eTEscribirMensaje.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //espera a que el teclado esté activo para desplazar el chat al final
                rv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                        if (imm.isActive()) {
                            setScrollbarChat();
                        } else {
                            // Reposts the same runnable, so polling goes on until isActive()
                            // returns true.
                            rv.postDelayed(this, 100L);
                        }


                    }
                }, 100L);

            }
        });

        setScrollbarChat();
        // Group history is stored under the room number, while other origins use the user's own id
        // as the key.
        if (vorigen.equalsIgnoreCase("G")){
            ObtenerChatLocal(String.valueOf(nrosala),vorigen);
        }else{
            ObtenerChatLocal(Myid,vorigen);
        }

        // This runs before bR is assigned below.
        if (SharedPrefManager.getSalaActiva(this) == 1) {
            try {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(bR);
            } catch (NullPointerException e) {
                Log.e("Este es un error->", "Error en el broadcast create " + e);
            }
        }

        // Each local broadcast adds the text as a received message (type 2) and stores it. The
        // "key_mensaje" and "key_hora" extras are read as text.
        bR = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    String mensaje = intent.getStringExtra("key_mensaje");
                    String idadmin = "";
                    String mitoken = "";
                    int idnotific = 0;
                    int posarroba = 0;
                    int poscoma1 = 0, posigual = 0;
                    // A suffix "@@origen-notif=token" is cut off and parsed. For example,
                    // "hola@@12-345=xyz" gives idorigen "12", idnotific 345, token "xyz" and text
                    // "hola". A "@@" at index 0 is not treated as a suffix.
                    if (mensaje.indexOf("@@") > 0) {
                        //en el mensaje viene un idorigen que debo solamente extraerlo para comprarar
                        posarroba = mensaje.indexOf("@@");
                        idadmin = mensaje.substring(posarroba + 2);

                        poscoma1 = idadmin.indexOf("-");
                        posigual = idadmin.indexOf("=");

                        idorigen = idadmin.substring(0, poscoma1);
                        idnotific = Integer.parseInt(idadmin.substring(poscoma1 + 1, posigual));
                        mitoken = idadmin.substring(posigual + 1);

                        mensaje = mensaje.substring(0, posarroba);

                    }

                    // Only the part before the first comma of "key_hora" is passed on for display.
                    // The full value is what gets stored.
                    String hora = intent.getStringExtra("key_hora");
                    String[] res = hora.split("\\,");
                    intent.getStringExtra("key_emisor_PHP");
                    SharedPrefManager.getSalaActiva(Mensajeria.this);
                    comprobarActivityALaVista (Mensajeria.this,"com.galroto.alertamunicipal.Mensajeria");

                    // Stored under the current room and origin before it is displayed. A missing
                    // suffix stores it with notification id 0 and the previous idorigen.
                    LibreriaJRA.GrabarChat(Mensajeria.this,xversion,idnotific,nrosala,Integer.parseInt(idorigen),vorigen,mitoken,1,hora);
                    CreateMensaje(mensaje, ""+res[0], 2);

                }catch (NullPointerException e){
                    // Only NullPointerException is caught, as when an extra is missing. In that
                    // case the message is neither stored nor shown.
                    Log.e("Este es un error->","Error en el broadcast " + e);
                }
            }
        };
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater();
        // The origin is re-read from preferences rather than taken from vorigen, which the group
        // branch forces to "G".
        String xorigen = SharedPrefManager.getOrigenChat(this);
        // Added first and for every origin and state.
        menu.add(0, MenuItem_vaciar, 0, "Vaciar Chat");

        // "P" gets block or unblock items. Every other origin gets the group items, where "Salir
        // del grupo" is always added.
        if (xorigen.equalsIgnoreCase("P")) {
            //Es un contacto
            if (vestado == 1) {
                menu.add(0, MenuItem_silenciar, 0, "Silenciar");
                menu.add(0, MenuItem_bloquear, 0, "Bloquear");
            }
            if (vestado == 2) {
                menu.add(0, MenuItem_activar, 0, "Escuchar Notif.");
                menu.add(0, MenuItem_bloquear, 0, "Bloquear");
            }
            if (vestado == 3) {
                menu.add(0, MenuItem_desbloquear, 0, "Desbloquear");
            }
        } else {
            //Es un grupo
            if (Myid.equalsIgnoreCase(grupoidamin)) {
                //soy el admin
                if (vestado == 1) {
                    // The admin branch, where Myid matches the "idadmin" extra, adds the same
                    // items as the branch for other members.
                    menu.add(0, MenuItem_silenciar, 0, "Silenciar");
                }
                if (vestado == 2) {
                    menu.add(0, MenuItem_activar, 0, "Escuchar Notif.");
                }

                menu.add(0, MenuItem_salir, 0, "Salir del grupo");
            } else {
                //no soy el admim
                if (vestado == 1) {
                    menu.add(0, MenuItem_silenciar, 0, "Silenciar");
                }
                if (vestado == 2) {
                    menu.add(0, MenuItem_activar, 0, "Escuchar Notif.");
                }
                menu.add(0, MenuItem_salir, 0, "Salir del grupo");
            }
        }
        // Any origin other than "P" falls into the group branch above.
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Contact actions write the state locally through LibreriaJRA.CambiarEstado. Group silence
        // and activate go to the server first through sendCambiarestado, which restarts the
        // activity only after a successful reply.
        final int id = item.getItemId();
        Intent intent;

        switch (id) {
            case MenuItem_info:
                intent = new Intent(getApplicationContext(), Gruposabm.class);
                startActivity(intent);
                break;
            case MenuItem_vaciar:
                // For groups the relaunch carries "idadmin" and "vienede"="Grupo", so the new
                // instance takes the group branch and reads the room from the stored active room.
                intent = new Intent(getApplicationContext(), Mensajeria.class);
                if (vorigen.equalsIgnoreCase("P")) {
                    LibreriaJRA.VaciarChat(Mensajeria.this, xversion, vorigen, nrocontacto);
                } else {
                    LibreriaJRA.VaciarChat(Mensajeria.this, xversion, vorigen, nrosala);
                    intent.putExtra("idadmin", grupoidamin);
                    intent.putExtra("vienede", "Grupo");
                }

                // This keeps the active room stored when this instance is destroyed, so the
                // restarted instance can read it.
                banBorrarActiva = "NO";
                startActivity(intent);
                finish();
                break;
            case MenuItem_invitar:
                intent = new Intent(getApplicationContext(), Invitar.class);
                startActivity(intent);
                break;
            case MenuItem_silenciar:
                if (vorigen.equalsIgnoreCase("P")) {
                    //es un contacto
                    intent = new Intent(getApplicationContext(), Mensajeria.class);
                    LibreriaJRA.CambiarEstado(Mensajeria.this, xversion, vorigen, nrocontacto,2);
                    startActivity(intent);
                    finish();
                } else {
                    //es un grupo
                    sendCambiarestado("2", String.valueOf(nrosala));
                }
                break;
            case MenuItem_activar:
                if (vorigen.equalsIgnoreCase("P")) {
                    intent = new Intent(getApplicationContext(), Mensajeria.class);
                    LibreriaJRA.CambiarEstado(Mensajeria.this, xversion, vorigen, nrocontacto,1);
                    startActivity(intent);
                    finish();

                } else {
                    sendCambiarestado("1", String.valueOf(nrosala));
                }
                break;
            case MenuItem_bloquear:
                intent = new Intent(getApplicationContext(), Mensajeria.class);
                if (vorigen.equalsIgnoreCase("P")) {
                    LibreriaJRA.CambiarEstado(Mensajeria.this, xversion, vorigen, nrocontacto,3);
                } else {
                    LibreriaJRA.CambiarEstado(Mensajeria.this, xversion, vorigen, nrosala,3);
                    intent.putExtra("idadmin", grupoidamin);
                    intent.putExtra("vienede", "Grupo");
                }

                startActivity(intent);
                finish();
                break;
            case MenuItem_desbloquear:
                intent = new Intent(getApplicationContext(), Mensajeria.class);
                if (vorigen.equalsIgnoreCase("P")) {
                    LibreriaJRA.CambiarEstado(Mensajeria.this, xversion, vorigen, nrocontacto,1);
                } else {
                    LibreriaJRA.CambiarEstado(Mensajeria.this, xversion, vorigen, nrosala,1);
                    intent.putExtra("idadmin", grupoidamin);
                    intent.putExtra("vienede", "Grupo");
                }
                startActivity(intent);
                finish();
                break;

            case MenuItem_salir:
                if (vorigen.equalsIgnoreCase("P")) {
                    LibreriaJRA.CambiarEstado(Mensajeria.this, xversion, vorigen, nrocontacto,3);
                } else {
                    // Rooms 2 and 3 cannot be left; only a toast is shown. For other rooms, state
                    // 3 is requested from the server and also written locally straight away. The
                    // activity closes in every case.
                    if (nrosala==2 || nrosala==3){
                        Toast.makeText(this, "Esta sala solo puede ser silenciada", Toast.LENGTH_SHORT).show();
                    }else {
                        sendCambiarestado("3", String.valueOf(nrosala));
                        LibreriaJRA.CambiarEstado(Mensajeria.this, xversion, vorigen, nrosala,3);
                    }
                }
                finish();
                break;
            default:
                break;
        }
        // Returns true for every id, including ones that have no case.
        return true;
    }

    /**
     * Adds one entry to the list and turns the raw stamp into display text. A stamp with "/" is a
     * dated stamp, one with only "@" becomes "Hace vario dias user time", and anything else
     * becomes "Hace vario dias".
     */
    public void CreateMensaje(String mensaje, String hora, int tipoDeMensaje) {

        MensajeDeTexto mensajes = new MensajeDeTexto();
        // Every entry built here has id "0".
        mensajes.setId("0");

        String xhora;

        int posc3;

        // Keeps only the text after "@@". Rows from getChat and ObtenerChatLocal arrive as
        // "admin-id@@text", so this strips the id prefix.
        if (mensaje.indexOf("@@") > 0) {
            posc3 = mensaje.indexOf("@@");
            mensaje = mensaje.substring(posc3+2);
        }

        int posArroba = hora.indexOf("@");
        int posbarra  =  hora.indexOf("/");
        // Assumes exactly one character between the month and "hs". Day and month are parsed with
        // parseInt and compared to today's date, which also refreshes the dia and mes fields.
        if (posbarra > 0){
            int poshs = hora.indexOf("hs");
            String xdia = hora.substring(0,posbarra);
            String xmes = hora.substring(posbarra+1,poshs-1);
            int diamensaje = Integer.parseInt(xdia);
            int mesmensaje = Integer.parseInt(xmes);

            calendario = Calendar.getInstance();
            dia = calendario.get(Calendar.DAY_OF_MONTH);
            mes = calendario.get(Calendar.MONTH) +1;

            if (dia == diamensaje && mes == mesmensaje) {
                // A received stamp such as "05/03 hs:9:07 Apodo@Centro" on 5 March becomes "Hoy
                // -hs:9:07 Apodo". This branch needs an "@" after "hs".
                if (tipoDeMensaje==2 ){
                    xhora = hora.substring(poshs,posArroba);
                    hora = "Hoy -"+xhora;
                }else{
                    // Takes 8 characters from "hs:". "05/03 hs:9:07 " gives "Hoy - hs:9:07 " and
                    // "05/03 hs:19:07 " gives "Hoy - hs:19:07".
                    int poshsdos = hora.indexOf("hs:");
                    if (poshsdos > 0) {
                        hora = "Hoy - " + hora.substring(poshsdos , poshsdos + 8);
                    }else{
                        hora = "Hoy - " + hora;
                    }
                }
            }else{
                // On another day, received stamps drop everything from "@" on. Own stamps are
                // shown unchanged.
                if (tipoDeMensaje==2 ) {
                    hora = hora.substring(0, posArroba);
                }
            }

        }else if (posArroba > 0){

            // The user is the part after the last "!|" before "@". For example, "x!|Apodo@9:07"
            // gives "Hace vario dias Apodo 9:07".
            String xusuario = hora.substring(0,posArroba);
            int posc9 = xusuario.lastIndexOf("!|");
            xusuario = xusuario.substring(posc9+2);
            String xhoraporfavor = hora.substring(posArroba+1);
            hora = ("Hace vario dias "+xusuario+" "+xhoraporfavor);


        }else{
            hora = ("Hace vario dias");
        }

        mensajes.setMensaje(mensaje);
        mensajes.setTipoMensaje(tipoDeMensaje);
        mensajes.setHoraDelMensaje(hora);

        mensajeDeTextos.add(mensajes);
        adapter.notifyDataSetChanged();

        // Every added message moves the list to its newest item.
        setScrollbarChat();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The receiver is registered and the room saved as active only when the stored active room
        // is not 1. It is taken off first, so a second resume does not register it twice.
        if (SharedPrefManager.getSalaActiva(this) != 1) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(bR);
            LocalBroadcastManager.getInstance(this).registerReceiver(bR, new IntentFilter(MENSAJE));
            SharedPrefManager.GrabarSalaActiva(Mensajeria.this,nrosala);
        }
    }

    public void setScrollbarChat() {
        // Scrolls to the last adapter position, that is, item count minus one.
        rv.scrollToPosition(adapter.getItemCount() - 1);
    }

    /**
     * Posts the text to the push endpoint and, on a positive numeric id in the reply, plays a
     * sound and stores the full message string locally. The onClick caller has already shown the
     * text, so nothing removes it if this fails or returns early.
     */
    private void sendMensajePush (String tal,String msg,String hora){

        // Only a warning: the request below is still built and queued without a network.
        if (!isNetDisponible()) {
            Toast.makeText(this, "No hay red disponible", Toast.LENGTH_SHORT).show();
        }

        if (Mainmsgmod.token == null) {
            Mainmsgmod.token = FirebaseInstanceId.getInstance().getToken();
            if (Mainmsgmod.token == null){
                Mainmsgmod.token = FirebaseInstanceId.getInstance().getToken();
            }
            if (Mainmsgmod.token == null){
                Toast.makeText(this, "No se pudo registrar", Toast.LENGTH_SHORT).show();
            }else {
                SharedPrefManager.saveDeviceToken(this, Mainmsgmod.token);
            }
        }

        // With "SI" the saved position is sent, otherwise the current one.
        String posiciontexto = SharedPrefManager.getEstadoPosicion(Mensajeria.this);

        if (posiciontexto.equalsIgnoreCase("SI")) {
            Slatitud = SharedPrefManager.getLatitudGuardada(Mensajeria.this);
            Slongitud = SharedPrefManager.getLongitudGuardada(Mensajeria.this);
        }else {
            Slatitud = SharedPrefManager.getLatitudActual(this);
            Slongitud = SharedPrefManager.getLongitudActual(this);
        }

        // A latitude of exactly "0.00" sends nothing and opens UbicacionFast so the position can
        // be updated.
        if (Slatitud.equalsIgnoreCase("0.00")){
            Toast.makeText(this, "Error. Actualice su posición", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(getApplicationContext(), UbicacionFast.class);
            startActivity(intent);
        }else{

            calendario = Calendar.getInstance();
            dia = calendario.get(Calendar.DAY_OF_MONTH);
            // Calendar.MONTH empieza en 0. For 5 March at 09:07:05 the date string begins
            // "F05/03/" and ends "#09:07:05".
            mes = calendario.get(Calendar.MONTH) + 1;
            anio =  calendario.get(Calendar.YEAR);
            this.hora = calendario.get(Calendar.HOUR_OF_DAY);
            minutos = calendario.get(Calendar.MINUTE);
            segundos = calendario.get(Calendar.SECOND);

            String xhora="",xminuto="",xsegundo="",xdia="",xmes="",xanio;
            if (this.hora < 10){
                xhora = "0" + String.valueOf(this.hora);
            }else{
                xhora = String.valueOf(this.hora);
            }
            if (minutos < 10){
                xminuto = "0" + String.valueOf(minutos);
            }else{
                xminuto= String.valueOf(minutos);
            }
            if (segundos < 10){
                xsegundo = "0" + String.valueOf(segundos);
            }else{
                xsegundo= String.valueOf(segundos);
            }
            if (dia < 10){
                xdia = "0" + String.valueOf(dia);
            }else{
                xdia = String.valueOf(dia);
            }
            if (mes < 10){
                xmes = "0" + String.valueOf(mes);
            }else{
                xmes= String.valueOf(mes);
            }
            xanio= String.valueOf(anio);
            //Construyo un String solo con la fecha hora que se envía al servidor.
            final String Fecha = "F" +xdia+"/"+xmes+"/"+xanio+"#"+xhora+":"+xminuto+":"+xsegundo;


            //Título, imagen y tipo según el tipo de alerta
            final String title;
            final String image;
            String xtitulo="";
            String ximagen="";
            String tipotal="";


            // Only "antipanico", "vecino" and "alerta" set a title, image and type code. The send
            // button passes "Tve", which matches none of them, so all three stay empty and no
            // "image" parameter is sent.
            if (tal.equalsIgnoreCase("antipanico")){
                xtitulo="Antipánico activado";
                ximagen="http://www.webservice.example/ubicar/antipanico.jpg";
                tipotal="Tan";
            }

            if (tal.equalsIgnoreCase("vecino")) {
                xtitulo="Vecino en peligro";
                ximagen ="http://www.webservice.example/ubicar/vecino.jpg";
                tipotal="Tve";
            }

            if (tal.equalsIgnoreCase("alerta")) {
                xtitulo="Alerta vecinal";
                ximagen="http://www.webservice.example/ubicar/alertavecinal.png";
                tipotal="Tal";
            }

            title = xtitulo;
            image =ximagen;
            // The layout is what getChat and ObtenerChatLocal parse back. The first 9 characters
            // are "Tipo=CHAT". The parts split by "!|" are "admin-id@@text", the display stamp,
            // the room and "apodo@localidad", followed by position, type code, date and user.
            String message = "Tipo=CHAT"+grupoidamin+"-"+Myid+"@@"+msg+"!|"+hora+"!|" + nrosala + "!|" +NombreLocal+"@"+ localidad +"!|"+"Lat:" + Slatitud + "=" + Slongitud + "FN:"+tipotal + Fecha + " Alarma activada:" +this.hora+":"+minutos+":"+segundos+ "XU:"+ Susuario;

            final  String nSala = String.valueOf(nrosala);

            // Shown before queuing and dismissed in both listeners. progresolanzado lets onDestroy
            // dismiss it if the activity goes away first.
            progressDialog = new ProgressDialog(Mensajeria.this);
            progressDialog.setMessage("Enviando mensaje...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(true);
            progressDialog.show();
            progresolanzado = "SI";

            StringRequest request = new StringRequest(Request.Method.POST, "https://www.chatservice.example/sendChatPushv2.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        String respuesta = obj.getString("error");
                        // Success needs "error" equal to "false" and a "message" that parses to a
                        // positive id. Any other "error" value only shows a toast.
                        if (respuesta.equalsIgnoreCase("false")) {
                            String xmensajepush = obj.getString("message");
                            int xid = Integer.parseInt(xmensajepush);
                            if (xid > 0) {
                                getSystemService(Context.AUDIO_SERVICE);
                                // Creates and releases a panico01 player at once; only the
                                // "enviado" sound is heard.
                                MediaPlayer.create(getApplicationContext(), R.raw.panico01 ).release();
                                MediaPlayer mpConfirmar  = MediaPlayer.create(getApplicationContext(), R.raw.enviado);
                                mpConfirmar.setLooping(false);
                                mpConfirmar.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    // Each confirmation player frees itself when playback ends.
                                    public void onCompletion(MediaPlayer player) { player.release(); }
                                });
                                mpConfirmar.start();
                                String fecha = LibreriaJRA.LibFechayhoraActual(Mensajeria.this);
                                // Stored under the server's id with Myid as origin, so reloading
                                // classifies it as an own message (type 1).
                                LibreriaJRA.GrabarChat(Mensajeria.this,xversion,xid,nrosala,Integer.parseInt(Myid),vorigen,message,1,fecha);
                            }
                        } else {
                            Toast.makeText(Mensajeria.this, "Error al enviar el mensaje", Toast.LENGTH_LONG).show();
                        }
                        progressDialog.dismiss();
                        progresolanzado = "NO";
                    } catch (JSONException e) {
                        e.printStackTrace();

                        progressDialog.dismiss();
                        progresolanzado = "NO";
                    }
                }

            },  new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    progressDialog.dismiss();
                    progresolanzado = "NO";
                    Toast.makeText(Mensajeria.this, "Error al enviar el mensaje", Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                protected Map<String,String> getParams() throws AuthFailureError {
                    Map<String,String> params = new HashMap<String, String>();
                    params.put("title",title);
                    params.put("message",message);
                    params.put("email",Susuario);
                    params.put("tal",tal);
                    params.put("latitud",Slatitud);
                    params.put("longitud",Slongitud);
                    params.put("hora",Fecha);
                    params.put("sala",nSala);
                    params.put("origen",vorigen);
                    params.put("idorigen",Myid);
                    if (!TextUtils.isEmpty(image)) {
                        params.put("image", image);
                    }
                    return params;
                }
            };

            //poniendo un timeout de 30 segundo para intentar enviar a traves de Volley
            request.setRetryPolicy(new DefaultRetryPolicy(30000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // Each attempt waits up to 30000 ms before Volley's default retry and backoff apply.
            MyVolley.getInstance(Mensajeria.this).addToRequestQueue(request);
        }
    }


    /**
     * True when either Wi-Fi or mobile data is connected. Any other transport counts as no
     * network.
     */
    private boolean isNetDisponible() {
        ConnectivityManager cm =(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo actNetInfoWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo actNetInfoGPRS = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        boolean resultado = ((actNetInfoWifi != null && actNetInfoWifi.isConnected()) || (actNetInfoGPRS != null && actNetInfoGPRS.isConnected()));
        return resultado;
    }

    public boolean comprobarActivityALaVista (Context context, String nombreClase) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is asked for. A null list or a null top activity returns false.
        List<ActivityManager.RunningTaskInfo> tareas = activityManager.getRunningTasks(1);
        String clase = null;
        try {
            ComponentName componente = (tareas != null && tareas.get(0) != null) ? tareas.get(0).topActivity : null;
            clase = (componente != null) ? componente.getClassName() : null;
        } catch (NullPointerException e) {
            Log.e("Este es un error->","Error al tomar el nombre de la clase actual " + e);
            return false;
        }

        // Compares the full class name of the top activity with the given name.
        return nombreClase.equals(clase);

    }

    /**
     * Shows a chat notification titled with the room name, and its intent carries the room number
     * as "numerosala". The message argument is not passed on. Any exception is logged and not
     * rethrown.
     */
    private void sendPushNotification(String title, String message,String tipomsg,String numerosala) {

        try{
            MyNotificationManager mNotificationManager = new MyNotificationManager(getApplicationContext());
            Intent intent = new Intent(getApplicationContext(), Mensajeria.class);
            intent.putExtra("numerosala",numerosala);
            mNotificationManager.showChatNotification("Sala:"+nombresala,title,intent,0);
        } catch (Exception e){
            Log.e("Hay un error->", "Exception: " + e.getMessage());
        }
    }

    /**
     * Asks the server for chat rows newer than idNotif in this room and origin, shows each parsed
     * row and stores it locally. The room is marked read only when at least one row was parsed.
     */
    public void getChat(final String idNotif) {

        // These values are captured now, so getParams sends them even if the fields change before
        // the request goes out.
        String xsala = String.valueOf(nrosala);
        String xlatitud = SharedPrefManager.getLatitudActual(Mensajeria.this);
        String xlongitud = SharedPrefManager.getLongitudActual(Mensajeria.this);
        String xorigen = vorigen;

        StringRequest request = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    JSONObject obj = new JSONObject(response);
                    JSONArray productos = obj.getJSONArray("chat");

                    String xhaynuevos = "NO";
                    jsonString = productos.toString();

                    for (int i=0;i<productos.length(); i++) {

                        JSONObject chat = productos.getJSONObject(i);

                        int xidevento = Integer.parseInt(chat.getString("idevento"));
                        vidsala = chat.getString("nsala");
                        String vidorigen=chat.getString("idorigen");
                        int xvidorigen = Integer.parseInt(vidorigen);
                        int tipoChat;
                        // Rows whose sender is this user are shown as own messages (type 1), all
                        // others as received (type 2).
                        if (xvidorigen == Integer.parseInt(Myid)){
                            tipoChat=1;
                        }else{
                            tipoChat=2;
                        }

                        vmensaje = chat.getString("detalle");
                        int posc1 = vmensaje.indexOf("!|");
                        // The first "!|" must lie beyond the 9-character "Tipo=CHAT" prefix. Rows
                        // that fail this are neither shown nor stored.
                        if (posc1 > 8){

                            int posc2 = vmensaje.indexOf("!|",posc1+2);
                            int posc3 = vmensaje.indexOf("!|",posc2+2);
                            int posc4 = vmensaje.indexOf("!|",posc3+2);
                            // Takes the text before the first "!|" ("admin-id@@text") and joins
                            // the stamp with "apodo@localidad". CreateMensaje then cuts both down
                            // to display form.
                            String xnomAmigo = vmensaje.substring(9,posc1);
                            String xfecha = vmensaje.substring(posc1+2,posc2);
                            String xnrolocalidad = vmensaje.substring(posc2+2,posc3);
                            String xhora = vmensaje.substring(posc3+2,posc4);
                            xhora = xfecha + xhora;
                            CreateMensaje(xnomAmigo,xhora,tipoChat);
                            // Stored with the server's event id and the full detail string, with
                            // the stamp used as the date.
                            LibreriaJRA.GrabarChat(Mensajeria.this,xversion,xidevento,nrosala,xvidorigen,vorigen,vmensaje,1,xfecha);
                            xhaynuevos="SI";
                        }

                    }

                    if ( xhaynuevos.equalsIgnoreCase("SI")){
                        LibreriaJRA.MarcarLeidos(Mensajeria.this,xversion,"G",Integer.parseInt(Myid),nrosala);
                    }

                } catch (JSONException e){
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(Mensajeria.this, "Error obteniendo nuevos chats. \nVuelva a intentarlo en un momento", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String,String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String, String>();
                params.put("nsala", xsala);
                params.put("latitud",xlatitud);
                params.put("longitud",xlongitud);
                params.put("origen",xorigen);
                // The server is expected to return only rows after this id.
                params.put("mayor",idNotif);
                params.put("idOrigen",Myid);
                return params;
            }

        };
        RequestQueue mRequest = MyVolley.getInstance(this).getRequestQueue();
        mRequest.add(request);

    }

    /**
     * Sends the new state for the room and this member to the server. Only a reply with "error"
     * equal to "false" applies it locally, and any other reply just closes the dialog.
     */
    public void sendCambiarestado(final String xestado,final String xsala) {
        progressDialog = new ProgressDialog(Mensajeria.this);
        progressDialog.setMessage("Actualizando estado...");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(true);
        progressDialog.show();
        progresolanzado = "SI";
        final String xmiembro = Myid;
        StringRequest request = new StringRequest(Request.Method.POST, URLcambiarestado, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                progresolanzado = "NO";
                try {
                    JSONObject obj = new JSONObject(response);
                    String respuesta = obj.getString("error");
                    if (respuesta.equalsIgnoreCase("false")) {
                        Intent intent;
                        // State 3 is only written locally with no restart. From the "Salir" item
                        // the activity has already been finished.
                        if (xestado.equalsIgnoreCase("3")){
                            LibreriaJRA.CambiarEstado(Mensajeria.this, xversion, vorigen, nrosala,Integer.parseInt(xestado));
                        }else {
                            // States 1 and 2 restart the room as a group entry and keep the active
                            // room for the new instance.
                            intent = new Intent(getApplicationContext(), Mensajeria.class);
                            LibreriaJRA.CambiarEstado(Mensajeria.this, xversion, vorigen, nrosala, Integer.parseInt(xestado));
                            intent.putExtra("idadmin", grupoidamin);
                            intent.putExtra("vienede", "Grupo");
                            reinicio="SI";
                            banBorrarActiva="NO";
                            startActivity(intent);
                            finish();
                        }
                    }
                }catch(JSONException e){
                    e.printStackTrace();
                    progressDialog.dismiss();
                    progresolanzado = "NO";
                    Toast.makeText(Mensajeria.this, "Error al actualizar", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressDialog.dismiss();
                progresolanzado = "NO";
                Toast.makeText(Mensajeria.this, "Error al actualizar", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String,String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String, String>();
                params.put("idgrupo", xsala);
                params.put("estado", xestado);
                params.put("idmiembro", xmiembro);
                return params;
            }

        };
        RequestQueue mRequest = MyVolley.getInstance(this).getRequestQueue();
        mRequest.add(request);

    }

    /**
     * The throwaway instance started from a non-group entry, and an instance that restarts itself,
     * keep the room marked as in the foreground. Every other exit clears the foreground flag and
     * sets the active room to 0.
     */
    @Override
    protected void onDestroy() {
		super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(bR);
        if (banBorrarActiva.equalsIgnoreCase("SI")){
            SharedPrefManager.GrabarSalaPrimerPlano(Mensajeria.this,"NO");
            SharedPrefManager.GrabarSalaActiva(Mensajeria.this,0);
        }else{
            SharedPrefManager.GrabarSalaPrimerPlano(Mensajeria.this,"SI");
        }

        // Closes a dialog left open by a request still in flight.
        if (progresolanzado.equalsIgnoreCase("SI")){
            progressDialog.dismiss();
            progresolanzado ="NO";
        }

        int cantidadde = SharedPrefManager.getNotifPendientes(Mensajeria.this);

        // Returns to Grupos only for a group room that is not being restarted and has pending
        // notifications, and resets the pending count to 0.
        if (reinicio.equalsIgnoreCase("NO") && cantidadde>0 && vorigen.equalsIgnoreCase("G")){
            SharedPrefManager.GrabarNotifpendientes(Mensajeria.this,0);
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), Grupos.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_CANCELED must carry extras with "RESULTADO".
        if( resultCode == RESULT_CANCELED ) {
            Toast.makeText(this, "No eligió ningún contacto", Toast.LENGTH_SHORT).show();
        }
        else {
            telefonoainvitar = data.getExtras().getString("RESULTADO");
            String xnombre = "Enviar a: " + data.getExtras().getString("cnombre");
        }

    }

    /**
     * Replays the stored rows of one room and origin in ascending id order. A row is shown only if
     * its first "!|" lies beyond index 8, but every row still advances mayorId. The last, and
     * therefore highest, id is then used to ask the server for newer rows.
     */
    private void ObtenerChatLocal(String xidsala,String vorigen){

        AdminSQLiteOpenHelper admin = new AdminSQLiteOpenHelper(this, "administracion", null,xversion);
        SQLiteDatabase db = admin.getWritableDatabase();
        String xsqlmarcarpendientes = ("select id,mensaje,idorigen  from tchat  WHERE idsala=? and tipo=? ORDER BY id asc");
        Cursor vmarcado = db.rawQuery(xsqlmarcarpendientes,new String[]{xidsala, vorigen});
        String xidevento;
        int tipoChat;

        if (vmarcado.moveToFirst()) {
            do {
                xidevento = String.valueOf(vmarcado.getInt(0));
                vmensaje = vmarcado.getString(1);
                mayorId = xidevento;
                if (vmarcado.getInt(2) == Integer.parseInt(Myid)) {
                    tipoChat=1;
                } else {
                    tipoChat=2;
                }

                    int posc1 = vmensaje.indexOf("!|");
                    // Same layout parse as in getChat. These rows are only shown, never written
                    // back.
                    if (posc1 > 8) {
                        int posc2 = vmensaje.indexOf("!|", posc1 + 2);
                        int posc3 = vmensaje.indexOf("!|", posc2 + 2);
                        int posc4 = vmensaje.indexOf("!|", posc3 + 2);
                        String xnomAmigo = vmensaje.substring(9, posc1);
                        String xfecha = vmensaje.substring(posc1 + 2, posc2);
                        String xnrolocalidad = vmensaje.substring(posc2 + 2, posc3);
                        String xhora = vmensaje.substring(posc3 + 2, posc4);
                        xhora = xfecha + xhora;
                        CreateMensaje(xnomAmigo, xhora, tipoChat);
                    }
            } while (vmarcado.moveToNext());
        }else{
            mayorId="0";
        }
        // The cursor and the database are closed before the server request starts.
        vmarcado.close();
        db.close();
        //después de mostrar el historial local se piden al servidor los chats posteriores
        getChat(mayorId);
    }

}
