/*
 * Static helpers for a local SQLite database opened through AdminSQLiteOpenHelper under the name
 * "administracion", plus date-string helpers, a distance calculation, a calling-code lookup and a
 * push request sent over Volley. Each database method opens its own writable connection with the
 * caller's schema version, runs its statements and closes that connection before returning, so
 * callers hold no connection between calls. InicioContactos copies phone contacts into tcontactos
 * with existe set to NO. ActualizaContactos then sets matching rows to SI, and
 * Buscarnumerocontacto matches only SI rows. Row 1 of tcontactos holds the device's own number;
 * AgregarprimerContactos writes it and Reiniciarcontactos keeps it.
 */
package com.galroto.alertamunicipal;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class LibreriaJRA {
    private Context context;
    /**
     * Log tag, used only by the distance calculation.
     */
    private static final String TAG = "TAG";

    /**
     * Deletes every contact row with id 1 or above, then inserts the own number as id 1 with tipo
     * "2" and existe "SI". Buscarnumerocontacto can therefore find this number at once, before any
     * ActualizaContactos call. Returns null, the only value the Void return type allows.
     */
    public  static Void AgregarprimerContactos(Context context, int vcurrentVersion, String numero ) {
        AdminSQLiteOpenHelper admin = new AdminSQLiteOpenHelper(context, "administracion", null, vcurrentVersion);
        SQLiteDatabase BaseDeDatos = admin.getWritableDatabase();

        BaseDeDatos.execSQL("DELETE FROM tcontactos  WHERE id>=1");
        ContentValues actualizarRegistro = new ContentValues();

        actualizarRegistro.put("id", "1");
        actualizarRegistro.put("nombre", "(Mi numero)probar alarma ");
        actualizarRegistro.put("numero",numero );
        actualizarRegistro.put("tipo", "2");
        actualizarRegistro.put("idphoto","xx");
        actualizarRegistro.put("existe","SI");

        BaseDeDatos.insert("tcontactos", null, actualizarRegistro);

        BaseDeDatos.close();

        return null;
    }

    /**
     * Reads mobile-type phone rows with a non-null number from the contacts provider, sorted by
     * display name, and adds each one to tcontactos keyed by the provider row _ID. Rows whose id
     * is already stored are skipped, so repeated calls add no duplicates and keep each existing
     * existe flag.
     */
    public  static Void  InicioContactos(Context context, int vcurrentVersion) {
        AdminSQLiteOpenHelper admin = new AdminSQLiteOpenHelper(context, "administracion", null, vcurrentVersion);
        SQLiteDatabase BaseDeDatos = admin.getWritableDatabase();

        String PROJECTION[] = {
                ContactsContract.Data.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.TYPE,
                ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
                ContactsContract.CommonDataKinds.Phone._ID };

        ContentResolver cr= context.getContentResolver();
        Cursor cn = cr.query(ContactsContract.Data.CONTENT_URI,PROJECTION,
                ContactsContract.CommonDataKinds.Phone.TYPE+ " = '"+ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE+"'"+ " AND "+
                        ContactsContract.CommonDataKinds.Phone.MIMETYPE + " = '"+
                        ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'"+" AND "+
                        ContactsContract.CommonDataKinds.Phone.NUMBER+ " IS NOT NULL",
                null,ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");

        while(cn.moveToNext())
        {
            // The length test runs on the raw number before punctuation is removed, so "(11) 1234"
            // has 9 characters and passes with only 6 digits.
            if (cn.getString(1).length()>8) {
                // Column 4 is the provider _ID from PROJECTION, used both for this existence check
                // and as the stored id.
                Cursor  fila=BaseDeDatos.rawQuery("select id  from tcontactos where id="+cn.getString(4), null);

            if (!fila.moveToFirst()){
                    // Removes parentheses, hyphens, plus signs and spaces, e.g. "+54 9 11
                    // 1234-5678" becomes "5491112345678".
                    String snumero = cn.getString(1).replace("(", "");
                    snumero = snumero.replace(")", "");
                    snumero = snumero.replace("-", "");
                    snumero = snumero.replace("+", "");
                    snumero = snumero.replace(" ", "");

                    // numeros moviles argentinos: se quita el 9 tras el prefijo 54
                    int sp = snumero.indexOf("549");
                    // Only a "549" at position 0 or 1 is rewritten. Position 0: "5491112345678"
                    // becomes "54" + "1112345678" = "541112345678". Position 1 also drops the one
                    // leading character, so "05491112345678" gives the same result. A "549" found
                    // further into the number is left as it is.
                    if (sp == 0 || sp == 1) {
                        if (sp == 0) {
                            snumero = "54" + snumero.substring(3);
                        } else {
                            snumero = "54" + snumero.substring(4);
                        }
                    }
                    ContentValues actualizarRegistro = new ContentValues();

                    // Indexes follow PROJECTION: 0 name, 1 number, 2 phone type, 3 photo id, 4
                    // _ID. The name is stored upper-cased, and existe starts as "NO" until
                    // ActualizaContactos marks the row.
                    actualizarRegistro.put("id", cn.getString(4));
                    actualizarRegistro.put("nombre", cn.getString(0).toUpperCase());
                    actualizarRegistro.put("numero", snumero);
                    actualizarRegistro.put("tipo", cn.getString(2));
                    actualizarRegistro.put("idphoto", cn.getString(3));
                    actualizarRegistro.put("existe", "NO");
                    BaseDeDatos.insert("tcontactos", null, actualizarRegistro);
            }
            // The lookup cursor is closed once per contact that passed the length test, whether or
            // not a row was inserted.
            fila.close();

            }
        }
        cn.close();
        BaseDeDatos.close();

        return null;
    }

    /**
     * Returns "SI" when any row with existe='SI' has a numero containing the given text, otherwise
     * "NO". Input of 7 characters or fewer returns "NO" without a query. The match is a substring
     * test, so a stored "541112345678" matches "1112345678". The number is passed as a bound
     * argument.
     */
    public  static String Buscarnumerocontacto(Context context, int vcurrentVersion,String numero){
        AdminSQLiteOpenHelper admin = new AdminSQLiteOpenHelper(context, "administracion", null, vcurrentVersion);
        SQLiteDatabase BaseDeDatos = admin.getWritableDatabase();

        String snumperenc="NO";
        if (numero.length()>7) {
            Cursor fila = BaseDeDatos.rawQuery("select id, nombre,numero,tipo,idphoto,existe  from tcontactos  WHERE numero LIKE ? and existe='SI' ", new String[]{"%" + numero + "%"});

            if (fila.moveToFirst()) {
                snumperenc="SI";
            }
            fila.close();
        }
        BaseDeDatos.close();
        return snumperenc;

    }


    /**
     * Sets existe='SI' on every row whose numero contains the given text, so one call can mark
     * several contacts. Input of 7 characters or fewer changes nothing. Rows are updated one at a
     * time by the id read from the cursor.
     */
    public  static Void  ActualizaContactos(Context context, int vcurrentVersion,String numero) {
        AdminSQLiteOpenHelper admin = new AdminSQLiteOpenHelper(context, "administracion", null, vcurrentVersion);
        SQLiteDatabase BaseDeDatos = admin.getWritableDatabase();
        if (numero.length()>7) {
            Cursor fila = BaseDeDatos.rawQuery("select id, upper(nombre),numero,tipo,idphoto,existe  from tcontactos  WHERE numero LIKE ? ORDER BY nombre asc", new String[]{"%" + numero + "%"});

            if (fila.moveToFirst()) {
                do {

                    BaseDeDatos.execSQL("UPDATE tcontactos SET existe='SI' WHERE  id=" +  fila.getInt(0));
                }  while(fila.moveToNext());
            }
            fila.close();
        }
        BaseDeDatos.close();

        return null;
    }

    /**
     * Deletes every contact above id 1, keeping the own-number row written by
     * AgregarprimerContactos.
     */
    public  static Void  Reiniciarcontactos(Context context, int vcurrentVersion) {
        AdminSQLiteOpenHelper admin = new AdminSQLiteOpenHelper(context, "administracion", null, vcurrentVersion);
        SQLiteDatabase BaseDeDatos = admin.getWritableDatabase();

        BaseDeDatos.execSQL("DELETE FROM tcontactos  WHERE id>1");


        BaseDeDatos.close();

        return null;
    }

    /**
     * Upserts a tgrupos row keyed by nsala; values of nsala below 1 are ignored. An existing row
     * gets every passed field, with the text fields sent as bound arguments. A new row is stored
     * with estado 1 whatever estado is passed.
     */
    public  static Void  ActualizaGrupos(Context context, int vcurrentVersion,int nsala,String nombregrupo,int idadmin,int sinleer,int estado, String ultimomov, String objetivo) {
        AdminSQLiteOpenHelper admin = new AdminSQLiteOpenHelper(context, "administracion", null, vcurrentVersion);
        SQLiteDatabase BaseDeDatos = admin.getWritableDatabase();

        if (nsala>=1) {
            Cursor fila = BaseDeDatos.rawQuery("select nsala  from tgrupos  WHERE nsala='" + nsala + "' ", null);
            if (fila.moveToFirst()) {
                int id=fila.getInt(0);
                BaseDeDatos.execSQL("UPDATE tgrupos SET nombregrupo=?, idadmin='"+idadmin+"', sinleer='"+sinleer+"',estado='"+estado+"',ultimomov=?,objetivo=? WHERE  nsala=" +  nsala,
                        new Object[]{nombregrupo, ultimomov, objetivo});

            } else {
                //grabo
                ContentValues actualizarRegistro = new ContentValues();

                actualizarRegistro.put("nsala", nsala);
                actualizarRegistro.put("nombregrupo", nombregrupo);
                actualizarRegistro.put("idadmin", idadmin);
                actualizarRegistro.put("estado", 1);
                actualizarRegistro.put("sinleer",sinleer);
                actualizarRegistro.put("ultimomov", ultimomov);
                actualizarRegistro.put("objetivo", objetivo);

                BaseDeDatos.insert("tgrupos", null, actualizarRegistro);

            }
            fila.close();
        }
        BaseDeDatos.close();

        return null;
    }

    /**
     * For nsala 1 or above, saves a member of room nsala in tmiembros. sinleer is stored in
     * noleidos and ultimomov in ultimafecha.
     */
    public  static Void  ActualizaNombreGrupos(Context context, int vcurrentVersion,int nsala,String nombremiembro,int iddevice,int sinleer, int estado,String ultimomov, int tipo) {
        AdminSQLiteOpenHelper admin = new AdminSQLiteOpenHelper(context, "administracion", null, vcurrentVersion);
        SQLiteDatabase BaseDeDatos = admin.getWritableDatabase();

        if (nsala>=1) {
            Cursor fila = BaseDeDatos.rawQuery("select nsala  from tgrupos  WHERE nsala='" + nsala + "' ", null);
            // When the room exists in tgrupos, the member is looked up by the pair (nsala,
            // iddevice). If found, only nombremiembro is changed and all other member fields are
            // kept.
            if (fila.moveToFirst()) {
                Cursor filabuscaid = BaseDeDatos.rawQuery("select nsala  from tmiembros  WHERE nsala='" + nsala + "' and iddevice='" + iddevice + "'", null);
                if (filabuscaid.moveToFirst()) {
                    int i = fila.getInt(0);
                    BaseDeDatos.execSQL("UPDATE tmiembros SET nombremiembro=? WHERE  nsala='" + nsala + "' and iddevice='" + iddevice + "'",
                            new Object[]{nombremiembro});
                } else {
                    ContentValues actualizarRegistro = new ContentValues();

                    actualizarRegistro.put("nsala", nsala);
                    actualizarRegistro.put("nombremiembro", nombremiembro);
                    actualizarRegistro.put("iddevice", iddevice);
                    actualizarRegistro.put("tipo", tipo);
                    actualizarRegistro.put("estado", estado);
                    actualizarRegistro.put("noleidos", sinleer);
                    actualizarRegistro.put("ultimafecha", ultimomov);

                    BaseDeDatos.insert("tmiembros", null, actualizarRegistro);
                }
                filabuscaid.close();
            } else {
                //grabo
                ContentValues actualizarRegistro = new ContentValues();

                actualizarRegistro.put("nsala", nsala);
                actualizarRegistro.put("nombremiembro", nombremiembro);
                actualizarRegistro.put("iddevice", iddevice);
                actualizarRegistro.put("estado", estado);
                actualizarRegistro.put("tipo", tipo);
                actualizarRegistro.put("noleidos",sinleer);
                actualizarRegistro.put("ultimafecha", ultimomov);

                BaseDeDatos.insert("tmiembros", null, actualizarRegistro);

            }
            fila.close();
        }
        BaseDeDatos.close();

        return null;
    }

    /**
     * A tipo of "P" (any case) targets tcontactos by id; anything else targets tgrupos by nsala.
     * Both paths need snumero above 1, so the own-number row 1 and rooms 0 or 1 are never changed.
     */
    public  static Void  CambiarEstado(Context context, int vcurrentVersion,String tipo, int snumero, int sestado) {
        AdminSQLiteOpenHelper admin = new AdminSQLiteOpenHelper(context, "administracion", null, vcurrentVersion);
        SQLiteDatabase BaseDeDatos = admin.getWritableDatabase();

        if (tipo.equalsIgnoreCase("P")) {
            if (snumero > 1) {
                Cursor fila = BaseDeDatos.rawQuery("select id  from tcontactos  WHERE id='" + snumero + "' ", null);
                // The contact update runs only when the id exists.
                if (fila.moveToFirst()) {
                    int id = fila.getInt(0);
                    BaseDeDatos.execSQL("UPDATE tcontactos SET estado='" + sestado + "' WHERE  id=" + snumero);
                }
                fila.close();
            }
        } else{

            if (snumero > 1) {

                String scodigo = String.valueOf(snumero);

                ContentValues actualizarRegistro = new ContentValues();
                actualizarRegistro.put("estado", sestado);
                // update() with a bound nsala changes zero rows when no group matches.
                BaseDeDatos.update("tgrupos", actualizarRegistro, "nsala = ?", new String[]{scodigo});

                Cursor filag = BaseDeDatos.rawQuery("select estado  from tgrupos  WHERE nsala='" + snumero + "' ", null);
                filag.moveToFirst();
                filag.close();
            }
        }

        BaseDeDatos.close();

        return null;
    }

    /**
     * Both branches do the same thing: they set sinleer to 0 on the tgrupos row for nsala. tipo
     * does not choose the table. snumero only gates the call, which needs a value above 1, and
     * tgrupos must hold at least one row.
     */
    public  static Void  MarcarLeidos(Context context, int vcurrentVersion,String tipo, int snumero, int nsala) {
        AdminSQLiteOpenHelper admin = new AdminSQLiteOpenHelper(context, "administracion", null, vcurrentVersion);
        SQLiteDatabase BaseDeDatos = admin.getWritableDatabase();

        if (tipo.equalsIgnoreCase("P")) {
            if (snumero > 1) {
                Cursor fila = BaseDeDatos.rawQuery("select id  from tgrupos  ", null);
                if (fila.moveToFirst()) {
                    int id = fila.getInt(0);
                    BaseDeDatos.execSQL("UPDATE tgrupos SET sinleer=0 WHERE   nsala='" + nsala + "'");
                }
                fila.close();
            }
        } else{

            if (snumero > 1) {

                String scodigo = String.valueOf(snumero);

                Cursor filag = BaseDeDatos.rawQuery("select nsala  from tgrupos   ", null);
                if (filag.moveToFirst()) {
                BaseDeDatos.execSQL("UPDATE tgrupos SET sinleer=0 WHERE  nsala='" + nsala + "'");

                }
                filag.close();

            }
        }

        BaseDeDatos.close();

        return null;
    }


    /**
     * Returns the estado of a contact (tipo "P") or of a group (any other tipo). It returns 0 when
     * snumero is 1 or less or when no row matches.
     */
    public  static int ObtenerEstado(Context context, int vcurrentVersion,String tipo, int snumero) {
        AdminSQLiteOpenHelper admin = new AdminSQLiteOpenHelper(context, "administracion", null, vcurrentVersion);
        SQLiteDatabase BaseDeDatos = admin.getWritableDatabase();

        int sestado = 0;
        if (tipo.equalsIgnoreCase("P")) {
            if (snumero > 1) {
                Cursor fila = BaseDeDatos.rawQuery("select estado  from tcontactos  WHERE id='" + snumero + "' ", null);
                if (fila.moveToFirst()) {
                     sestado= fila.getInt(0);
                }
                fila.close();
            }
        } else{

            if (snumero > 1) {
                Cursor fila = BaseDeDatos.rawQuery("select estado  from tgrupos  WHERE nsala='" + snumero + "'", null);
                if (fila.moveToFirst()) {
                    sestado= fila.getInt(0);
                }
                fila.close();
            }
        }
        BaseDeDatos.close();

        return sestado;
    }

    /**
     * Keeps only the newest message of room nsala for the chosen kind, "P" or anything else
     * treated as "G". It finds the highest id, deletes the lower ids of that room and kind, and
     * sets estado 4 on the one left. Example: ids 5, 9 and 12 give optimo 12; 5 and 9 are deleted
     * and 12 gets estado 4.
     */
    public  static void  VaciarChat(Context context, int vcurrentVersion,String tipo, int nsala) {
        AdminSQLiteOpenHelper admin = new AdminSQLiteOpenHelper(context, "administracion", null, vcurrentVersion);
        SQLiteDatabase BaseDeDatos = admin.getWritableDatabase();
        int optimo=0;

        if (tipo.equalsIgnoreCase("P")) {

            Cursor fila=BaseDeDatos.rawQuery("select max(id)  from tchat WHERE idsala='"+ nsala+"' and tipo='P' ",null);

            if (fila.moveToFirst()) {
                optimo = fila.getInt(0);
            }
            fila.close();
            // se conserva solo el ultimo mensaje de la sala
            if (optimo>0) {
                BaseDeDatos.execSQL("DELETE FROM tchat  WHERE id<'" + optimo + "' and tipo='P' and idsala='" + nsala + "'");
                BaseDeDatos.execSQL("UPDATE tchat SET estado=4 WHERE  idsala='" + nsala + "' and tipo='P'");
            }
        } else{

            Cursor fila=BaseDeDatos.rawQuery("select max(id)  from tchat WHERE idsala='"+ nsala+"' and tipo='G' ",null);

            if (fila.moveToFirst()) {
                optimo = fila.getInt(0);
            }
            fila.close();
            if (optimo>0) {
                BaseDeDatos.execSQL("DELETE FROM tchat  WHERE id<'" + optimo + "' and tipo='G' and idsala='" + nsala + "'");
                BaseDeDatos.execSQL("UPDATE tchat SET estado=4 WHERE  idsala='" + nsala + "' and tipo='G'");

            }
        }
        BaseDeDatos.close();
    }
    /**
     * Returns the contact name for tipo "P", otherwise the group name. It returns "" when snumero
     * is 1 or less or when no row matches.
     */
    public  static String  ObtenerNombreSala(Context context, int vcurrentVersion,String tipo, int snumero) {
        AdminSQLiteOpenHelper admin = new AdminSQLiteOpenHelper(context, "administracion", null, vcurrentVersion);
        SQLiteDatabase BaseDeDatos = admin.getWritableDatabase();

        String sestado = "";
        if (tipo.equalsIgnoreCase("P")) {
            if (snumero > 1) {
                Cursor fila = BaseDeDatos.rawQuery("select nombre  from tcontactos  WHERE id='" + snumero + "' ", null);
                if (fila.moveToFirst()) {
                    sestado= fila.getString(0);
                }
                fila.close();
            }
        } else{

            if (snumero > 1) {
                Cursor fila = BaseDeDatos.rawQuery("select nombregrupo  from tgrupos  WHERE nsala='" + snumero + "' ", null);
                if (fila.moveToFirst()) {
                    sestado= fila.getString(0);
                }
                fila.close();
            }
        }
        BaseDeDatos.close();

        return sestado;
    }

    /**
     * Inserts one tchat row with the caller's id, which acts as the ordering key used by
     * VaciarChat. Ids below 1 are skipped. New messages always start with estado 1.
     */
    public  static Void  GrabarChat(Context context, int vcurrentVersion,int id,int idsala, int desde, String originaltipo, String mensajevisual, int icono,String nuevafechaytime) {
        AdminSQLiteOpenHelper admin = new AdminSQLiteOpenHelper(context, "administracion", null, vcurrentVersion);
        SQLiteDatabase BaseDeDatos = admin.getWritableDatabase();

        if (id>=1) {
            ContentValues actualizarRegistro = new ContentValues();

            actualizarRegistro.put("id", id);
            actualizarRegistro.put("idsala", idsala);
            actualizarRegistro.put("idorigen", desde);
            actualizarRegistro.put("tipo", originaltipo);
            actualizarRegistro.put("mensaje", mensajevisual);
            actualizarRegistro.put("estado", 1);
            actualizarRegistro.put("ultimafecha", nuevafechaytime);
            BaseDeDatos.insert("tchat", null, actualizarRegistro);

        }
        BaseDeDatos.close();

        return null;
    }


    /**
     * Picks the saved coordinates when the position flag is "SI", otherwise the current ones. It
     * queues a POST of title, message and params through the shared MyVolley queue only when the
     * latitude text is not "0.00". Responses and errors are ignored, and the method returns true
     * whether or not a request was queued.
     */
    public  static boolean EnviarVolley(Context context, final String vtitle, final String vmessage, final String vparams, String lobietivo){
        String latitud;
        String longitud;

        if (SharedPrefManager.getEstadoPosicion(context).equalsIgnoreCase("SI")) {
            latitud=SharedPrefManager.getLatitudGuardada(context);
            longitud=SharedPrefManager.getLongitudGuardada(context);
        } else{
            latitud=SharedPrefManager.getLatitudActual(context);
            longitud=SharedPrefManager.getLongitudActual(context);
        }
        if (!latitud.equalsIgnoreCase("0.00")) {
            String nuevafechaytime = "F" + LibFechayhoraActual(context);

            RequestQueue queue = MyVolley.getInstance(context).getRequestQueue();
            String url = "https://www.push-server.example/sendMultiplePush.php";

            // Request a string response from the provided URL.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }

            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> postParam = new HashMap<String, String>();
                    postParam.put("title", vtitle);
                    postParam.put("message", vmessage);
                    postParam.put("params", vparams);

                    return postParam;
                }


            };
            // Uses a 30-second initial timeout with Volley's default retry count and backoff
            // multiplier.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    30000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(stringRequest);
        }
        return true;
    }


    /**
     * Arguments come in the order start latitude, end latitude, start longitude, end longitude,
     * all in decimal degrees as text; non-numeric text throws NumberFormatException. The result is
     * in kilometres. Example: (0,0) to (0,1) gives a = cos(0.017453) ≈ 0.999848, acos ≈ 0.017453
     * rad, × 6371 ≈ 111.2 km.
     */
    public  static Double  CalcularDistancia(String slatinicio, String slatfinal, String  slonginicio, String slongfinal)
    {

        Double radio = 6371.0; // radio del Tierra en Km

        Double lat1 = Double.parseDouble(slatinicio);
        Double lat2 = Double.parseDouble(slatfinal);
        Double lng1 = Double.parseDouble(slonginicio);
        Double lng2 = Double.parseDouble(slongfinal);
        Double pi = 3.141592654;
        // Converts degrees to radians with a 10-digit approximation of pi.
        lat1 = lat1 * pi / 180;
        lat2 = lat2 * pi / 180;
        lng1 = lng1 * pi / 180;
        lng2 = lng2 * pi / 180;

        // ley esferica de los cosenos
        Double a = Math.cos(lat1) * Math.cos(lat2) * Math.cos(lng2 - lng1) + Math.sin(lat1) * Math.sin(lat2);
        Double resultado= Math.acos(a)*radio;
        Log.e(TAG, String.valueOf(resultado));
        return resultado;

    }

    /**
     * Returns the calling code for the SIM's country, or for the network country when the SIM
     * value is not two letters. It returns "" when no entry matches.
     */
    public static String GetCountryZipCode(Context vcontext){
        String CountryID="";
        String CountryZipCode="";

        TelephonyManager manager = (TelephonyManager)vcontext.getSystemService(Context.TELEPHONY_SERVICE);
        CountryID= manager.getSimCountryIso().toUpperCase();
        if (CountryID==null || CountryID.length()!=2) {
            String networkCountryID= manager.getNetworkCountryIso();
            if (networkCountryID!=null && networkCountryID.length()==2) {
                CountryID= networkCountryID.toUpperCase();
            }

        }

        // Each CountryCodes entry is read as "code,ISO". The first entry whose second field equals
        // the upper-case ISO code wins. Every entry needs at least one comma, or g[1] throws.
        String[] rl=vcontext.getResources().getStringArray(R.array.CountryCodes);
        for(int i=0;i<rl.length;i++){
            String[] g=rl[i].split(",");
            if(g[1].trim().equals(CountryID.trim())){
                CountryZipCode=g[0];
                break;
            }
        }
        return CountryZipCode;
    }

    /**
     * Builds the current local time as "yyyy/MM/dd#HH:mm:ss" and zero-pads every part but the
     * year, e.g. hour 7, minute 5 and second 9 become "07:05:09".
     */
    public static String LibFechayhoraActual(Context vcontext)
    {
        String fecha="";

        Calendar c = Calendar.getInstance();

        //obtenemos el dia, mes, agno, hora, minutos y segundos
        int dd = c.get(Calendar.DAY_OF_MONTH);
        // Calendar months are zero-based, so 1 is added.
        int mm = c.get(Calendar.MONTH)+1;
        int aa = c.get(Calendar.YEAR);

        int hh=c.get(Calendar.HOUR_OF_DAY);
        int mi=c.get(Calendar.MINUTE);
        int se=c.get(Calendar.SECOND);

        String shh= "";
        String smi= "";
        String sse= "";
        if (hh<10) {
            shh="0"+hh;
        } else {
            shh=""+hh;
        }
        if (mi<10) {
            smi="0"+mi;
        } else {
            smi=""+mi;
        }
        if (se<10) {
            sse="0"+se;
        } else {
            sse=""+se;
        }

        String sdd="";
        String smm="";
        String saa="";
        if (dd<10) {
            sdd="0"+dd;
        } else {
            sdd=""+dd;
        }
        if (mm<10) {
            smm="0"+mm;
        } else {
            smm=""+mm;
        }
        saa=""+aa;
        fecha=saa+"/"+smm+"/"+sdd+"#"+shh+":"+smi+":"+sse;

        return fecha;
    }

    /**
     * Reads year, month, day, hour and minute at fixed positions 0-4, 5-7, 8-10, 11-13 and 14-16.
     * Any one-character separators work, so both the "#" and "@" layouts parse. Text shorter than
     * 16 characters or with non-digits in those spots throws.
     */
    public static  long LibFechaenmilisegundos(Context vcontext, String fechayhora)
    {
        long milis;

        int aa=Integer.parseInt(fechayhora.substring(0,4));
        int mm=Integer.parseInt(fechayhora.substring(5,7));
        int dd=Integer.parseInt(fechayhora.substring(8,10));
        int hh=Integer.parseInt(fechayhora.substring(11,13));
        int maa=Integer.parseInt(fechayhora.substring(14,16));

        // Only year through minute are set, so seconds and milliseconds come from the moment
        // getInstance was called.
        Calendar c=Calendar.getInstance();
        c.set(Calendar.YEAR, aa);
        c.set(Calendar.MONTH, mm-1);
        c.set(Calendar.DAY_OF_MONTH, dd);
        c.set(Calendar.HOUR_OF_DAY, hh);
        c.set(Calendar.MINUTE, maa);

        milis=c.getTimeInMillis();

        return milis;
    }

    /**
     * Returns the current local time as "yyyy/MM/dd@HH:mm", without seconds. Each part except the
     * year is padded to two digits.
     */
    public static  String GetFechayHora() {
        Date ahora = new Date();

        Calendar c = Calendar.getInstance();

        //obtenemos el dia, mes, agno, hora y minutos
        String dd = c.get(Calendar.DAY_OF_MONTH)+"";
        String mm = (c.get(Calendar.MONTH)+1)+"";
        String aa = c.get(Calendar.YEAR)+"";
        String hh = c.get(Calendar.HOUR_OF_DAY) + "";
        String mi = c.get(Calendar.MINUTE)+"";

        mm=mm.length()<2? "0"+mm:mm;
        dd=dd.length()<2? "0"+dd:dd;
        hh=hh.length()<2? "0"+hh:hh;
        mi=mi.length()<2? "0"+mi:mi;

        String nfecha=aa+"/"+mm+"/"+dd+"@"+hh+":"+mi;
        return nfecha;
    }


    /**
     * Returns only the date from a "yyyy?MM?dd?HH?mm" string: "IN" gives MM-dd-yyyy and any other
     * format gives dd-MM-yyyy. The input still needs 16 characters, because the hour and minute
     * are also cut.
     */
    public static  String SoloFecha(String Wfechayhora,String Wformato) {
        // Formato IN = mm-dd-aaaa
        // Otro formato = dd-mm-aaaa

        String wanno;
        String wmes;
        String wdia;
        String whora;
        String wminutos;

        wanno=Wfechayhora.substring(0,4);
        wmes= Wfechayhora.substring(5,7);
        wdia= Wfechayhora.substring(8,10);
        whora= Wfechayhora.substring(11,13);
        wminutos= Wfechayhora.substring(14,16);

        if (Wformato.equals("IN")) {
            return wmes+"-"+wdia+"-"+wanno;
        } else {
            return wdia+"-"+wmes+"-"+wanno;
        }
    }

    /**
     * Same field positions as SoloFecha, with " HH:mm" added after the reordered date.
     */
    public static  String Fechayhoradetrabajo(String Wfechayhora,String Wformato) {
        // Formato IN = mm-dd-aaaa hh:mi
        // Otro formato = dd-mm-aaaa hh:mi

        String wanno;
        String wmes;
        String wdia;
        String whora;
        String wminutos;

        wanno=Wfechayhora.substring(0,4);
        wmes= Wfechayhora.substring(5,7);
        wdia= Wfechayhora.substring(8,10);
        whora= Wfechayhora.substring(11,13);
        wminutos= Wfechayhora.substring(14,16);

        if (Wformato.equals("IN")) {
            return wmes+"-"+wdia+"-"+wanno+" "+whora+":"+wminutos;
        } else {
            return wdia+"-"+wmes+"-"+wanno+" "+whora+":"+wminutos;
        }
    }

    /**
     * Reads a "yyyy?MM?dd" string, which needs at least 10 characters. "IN" gives MM-dd-yyyy and
     * other formats give dd/MM/yyyy with slashes.
     */
    public static  String FechaYMDaTrabajo(String WfechaAAAAMMDD,String Wformato) {
        // Formato IN = mm-dd-aaaa
        // Otro formato = dd/mm/aaaa

        String wanno;
        String wmes;
        String wdia;


        wanno=WfechaAAAAMMDD.substring(0,4);
        wmes= WfechaAAAAMMDD.substring(5,7);
        wdia= WfechaAAAAMMDD.substring(8,10);


        if (Wformato.equals("IN")) {
            return wmes+"-"+wdia+"-"+wanno;
        } else {
            return wdia+"/"+wmes+"/"+wanno;
        }
    }

    /**
     * Reverses the work-date layouts: "IN" input is read as MM?dd?yyyy and other input as
     * dd?MM?yyyy. Both return yyyy-MM-dd, and the input needs at least 10 characters.
     */
    public static  String FechaTrabajoaYMD(String WfechaAAAAMMDD,String Wformato) {
        // Entrada formato IN = mm-dd-aaaa
        // Entrada otro formato = dd-mm-aaaa
        // Salida aaaa-mm-dd

        String wanno;
        String wmes;
        String wdia;


        wanno=WfechaAAAAMMDD.substring(0,4);
        wmes= WfechaAAAAMMDD.substring(5,7);
        wdia= WfechaAAAAMMDD.substring(8,10);

        String WfechaNueva;

        // The fields cut above are replaced in both branches, because the input order depends on
        // the format.
        if (Wformato.equals("IN")) {
            wmes=WfechaAAAAMMDD.substring(0,2);
            wdia= WfechaAAAAMMDD.substring(3,5);
            wanno= WfechaAAAAMMDD.substring(6,10);

            WfechaNueva = wanno + "-" + wmes + "-" + wdia;
        } else {
            wdia=WfechaAAAAMMDD.substring(0,2);
            wmes= WfechaAAAAMMDD.substring(3,5);
            wanno= WfechaAAAAMMDD.substring(6,10);
            WfechaNueva = wanno + "-" + wmes + "-" + wdia;
        }
        return WfechaNueva;
    }

    /**
     * Parses "yyyy-MM-dd" at midnight in the default time zone with a lenient SimpleDateFormat. On
     * a parse failure it prints the exception and returns null, so callers must check for null.
     */
    public static Date ParseFecha(String fecha)
    {
        SimpleDateFormat formatoDelTexto = new SimpleDateFormat("yyyy-MM-dd");
        Date fechaDate = null;
        try {
            fechaDate = formatoDelTexto.parse(fecha);
        }
        catch (ParseException ex)
        {
            System.out.println(ex);
        }
        return fechaDate;
    }

    /**
     * Formats a Date back to "yyyy-MM-dd", the layout ParseFecha reads. A new formatter is made on
     * each call.
     */
    public static String FechaYMD(Date Wfecha) {

        SimpleDateFormat formatofechayhora = new SimpleDateFormat("yyyy-MM-dd");
        String fechaActualString = formatofechayhora.format(Wfecha);


        return fechaActualString;
    }

    /**
     * Returns start minus end in whole days, so the result is positive when the first date is
     * later. Integer division truncates toward zero: 36 hours gives 1 and -36 hours gives -1. A
     * day counts as exactly 86,400,000 ms, which fits in an int.
     */
    public static int  difFechas(Date vfechainicial, Date vfechafinal){
        final int MILLSECS_PER_DAY = 24 * 60 * 60* 1000; //Milliseconds in a day
        int resultado;
        long diff = vfechainicial.getTime() - vfechafinal.getTime();
        resultado=(int) (diff / MILLSECS_PER_DAY);
        return resultado;
    }

    /**
     * Calendar.add carries across month and year ends, e.g. adding 1 to the last day of a month
     * gives the first day of the next. The time of day is kept.
     */
    public static Date Fechamasdias(Date vviejafecha, int vdias) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(vviejafecha); // Configuramos la fecha que se recibe
        calendar.add(Calendar.DAY_OF_YEAR, vdias);  // numero de días a añadir, o restar en caso de días<0
        return calendar.getTime(); // Devuelve el objeto Date con los nuevos días añadidos
    }


}
