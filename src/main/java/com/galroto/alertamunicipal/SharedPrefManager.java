package com.galroto.alertamunicipal;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Esta clase se utiliza para guardar información en las preferencias del celular
 */
@SuppressWarnings({"NullableProblems", "WeakerAccess"})
public class SharedPrefManager {

    //the constants
    private static final String SHARED_PREF_NAME = "pref";
    // This holds the same text as the key literal in saveDeviceToken and getDeviceToken. Those
    // methods use the literal rather than this constant, so renaming one does not rename the
    // others.
    private static final String TAG_TOKEN = "tagtoken";
    public static final String STRING_PREFERENCES = "michattimereal.Mensajes.Mensajeria";
    public static final String PREFERENCE_USUARIO_LOGIN = "usuario.login";
    public static final String PREFERENCE_ESTADO_BUTTON_SESION = "estado.button.sesion";

    private static Context mCtx;

    // Any instance needs the static mCtx to be non-null when it is constructed, because this
    // initializer dereferences it. It opens the same "prefdatosalerta" file that every static
    // method in this class uses.
    SharedPreferences preferencias = mCtx.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);


    /**
     * En esta variable se guarda si ya se ley la intro de la app para que no salga todo el tiempo
     * @param intro
     * @return
     */
    public static boolean introleido(Context context, String intro) {

        // Every writer in this class follows the same steps: edit, put, apply. apply() updates the
        // in-memory values at once and writes to disk in the background. A getter called right
        // after sees the new value, but the write can be lost if the process dies before it
        // finishes. The returned true is constant and says nothing about the disk write.
        SharedPreferences sharedPref = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // Passing null removes "introleido", so getIntroleido returns "NO" again.
        editor.putString("introleido", intro);
        editor.apply();
        return true;

    }
    /**
     * En esta variable se guarda el Device Token que se genera al entrar en firebase
     * @param tagtoken
     * @return
     */
    public static boolean saveDeviceToken(Context context, String tagtoken) {

        SharedPreferences sharedPref = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // A null token removes the key, and getDeviceToken then returns null.
        editor.putString("tagtoken", tagtoken);
        editor.apply();
        return true;
    }
    /**
     * Se guarda el usuario actuai que inicio la app S o N (si finalizo la ultima session utilizando la app )
     * @return
     */
    public static boolean saveUsuario(Context context, String usuario) {

        SharedPreferences sharedPref = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("usuario", usuario);
        editor.apply();
        return true;

    }

    /**
     * Con esta funcion se guarda la ult ima latitud y longitud de su destino que tocho en el mapa
     * @param latiStr
     * @param longiStr
     * @return
     */
    public static boolean saveLatLonGuardada(Context context, String latiStr, String longiStr) {
        SharedPreferences sharedPref = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // Both coordinates go into one editor and one apply(), so a reader never sees a new
        // latitude paired with an old longitude. Splitting them into separate applies would lose
        // that.
        editor.putString("latit", latiStr);
        editor.putString("longi", longiStr);
        editor.apply();
        return true;
    }

    /**
     * Guarda latitud y longitud actual
     * @param actuallatStr
     * @param actuallongStr
     * @return
     */
    public static boolean saveLatLonActual(Context context, String actuallatStr, String actuallongStr) {
        SharedPreferences sharedPref = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // Latitude and longitude are applied together so the pair stays consistent.
        editor.putString("Actuallatit", actuallatStr);
        editor.putString("Actuallongi", actuallongStr);
        editor.apply();
        return true;
    }
    /**
     * Guarda latitud y longitud que eligio en el mapa
     * @param mapalatStr
     * @param mapalongStr
     * @return
     */
    public static boolean saveLatLonMapa(Context context, String mapalatStr, String mapalongStr) {
        SharedPreferences sharedPref = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // Both map coordinates share one apply() so the pair is never half updated.
        editor.putString("Mapalatit", mapalatStr);
        editor.putString("Mapalongi", mapalongStr);

        editor.apply();
        return true;
    }

    /**
     * Guarda latitud y longitud de un saludo recibido
     * @param Saludolatstr
     * @param Saludolongstr
     * @return
     */
    public static boolean saveLatLonSaludo(Context context, String Saludolatstr, String Saludolongstr) {
        SharedPreferences sharedPref = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // Both greeting coordinates share one apply() so the pair is never half updated.
        editor.putString("Saludolatit", Saludolatstr);
        editor.putString("Saludolongi", Saludolongstr);

        editor.apply();
        return true;
    }
    //manual

    public static boolean saveLatLonManual(Context context, String Manuallatstr, String Manuallongstr) {
        // Both coordinates are applied together. The manual time is saved by saveHoraManual in its
        // own apply, so the time and the coordinates are updated separately.
        SharedPreferences sharedPref = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("Manuallatit", Manuallatstr);
        editor.putString("Manuallongi", Manuallongstr);

        editor.apply();
        return true;
    }
    public static boolean saveHoraManual(Context context, Long hora) {
        SharedPreferences sharedPref = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // A null Long is unboxed for putLong and throws NullPointerException before anything is
        // written.
        editor.putLong("Manualhora", hora);
        editor.apply();
        return true;
    }


    /**
     * Graba la ult fecha y hora de la ubicacion registrada en el celular
     * @param fechayhora
     * @return
     */
    public static boolean saveUltimaFechayhora(Context context, String fechayhora) {

        SharedPreferences sharedPref = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("ultimaFechayHora", fechayhora);
        editor.apply();
        return true;

    }
    /**
     * Guarda la ultima localizacion del Usuario
     * @param UltimaDireccion
     * @return
     */
    public static boolean saveNombreUbicacion(Context context, String UltimaDireccion) {

        SharedPreferences sharedPref = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("UltimaDireccion", UltimaDireccion);
        editor.apply();
        return true;

    }
    /**
     * Guarda si ya se dijo o no la ult posicion en la dir, para no volver a hacerlo si es el mismo lugar
     * @param status
     * @return
     */
    public static boolean GrabarPosicion (Context context, String status) {

        SharedPreferences sharedPref = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // A null status removes the key, and getEstadoPosicion then returns "NO".
        editor.putString("Posiciongrabada", status);
        editor.apply();
        return true;

    }

    /**
     * Guarda el estado que otorgaste permiso a la App darte email
     * @return
     */
    public static boolean GrabarPermisoEmail (Context context) {

        SharedPreferences sharedPref = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // Among this class's fixed methods, only the literal "SI" is ever written under
        // "permisoemail". Reading "NO" again requires savePreferenceString with this key or
        // cleared app data, since getPermisoEmail defaults to "NO".
        editor.putString("permisoemail", "SI");
        editor.apply();
        return true;

    }

    /**
     * Guarda el estado que otorgaste permiso a la App ver los contactos de tu celular
     * @return
     */
    public static boolean GrabarPermisoContacto (Context context) {

        SharedPreferences sharedPref = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // Only "SI" is written here. getPermisoContacto reads "NO" until this method has run.
        editor.putString("permisocontacto", "SI");
        editor.apply();
        return true;

    }

    /**
     * Guarda si la app esta activa o no
     * @return
     */
    public static boolean AppActiva (Context context, String status) {

        SharedPreferences sharedPref = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // A null status removes "AppActiva", so getAppActiva returns "SI" again.
        editor.putString("AppActiva", status);
        editor.apply();
        return true;

    }
    /**
     * Guarda si se apaga o enciende la App
     * @return
     */
    public static boolean AppOnOff (Context context, String status) {

        SharedPreferences sharedPref = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // The key is "Disponible", not the method name. getAppOnOff reads the same key with
        // default "SI".
        editor.putString("Disponible", status);
        editor.apply();
        return true;

    }
    /**
     * Guarda el tiempo de refresco del GPS (5 min default)
     * @return
     */
    public static boolean TiempoGPS (Context context, String tiempo) {

        SharedPreferences sharedPref = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("TiempoGPS", tiempo);
        editor.apply();
        return true;

    }
    /**
     * Guarda la distancia del destino a la que se avisa la llegada
     * @return
     */
    public static boolean DistanciaGPS (Context context, String distancia) {

        // The note matches the one on DistanciaAlarma, but this method writes "DistanciaGPS". The
        // two values are stored under separate keys and saving one never changes the other.
        SharedPreferences sharedPref = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("DistanciaGPS", distancia);
        editor.apply();
        return true;

    }
    /**
     * Guarda la distancia del destino a la que se avisa la llegada
     * @return
     */
    public static boolean DistanciaAlarma (Context context, String distancia) {

        SharedPreferences sharedPref = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("DistanciaAlarma", distancia);
        editor.apply();
        return true;

    }

    /**
     * Guarda si se activo el Sonido para las alarmas
     * @param status
     * @return
     */
    public static boolean GrabarSonido (Context context, String status) {

        SharedPreferences sharedPref = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("sonido", status);
        editor.apply();
        return true;

    }
    /**
     * Guarda si se activo la Vibracion para las alarmas
     * @param status
     * @return
     */
    public static boolean GrabarVibrar (Context context, String status) {

        SharedPreferences sharedPref = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("vibrar", status);
        editor.apply();
        return true;

    }
    /**
     * Guarda si cambio la Configuracion del GPS en el celular
     * @param status
     * @return
     */
    public static boolean ConfiGPS (Context context, String status) {

        SharedPreferences sharedPref = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // The key "GPSmodificado" is read by getConfiGPS with default "NO".
        editor.putString("GPSmodificado", status);

        editor.apply();
        return true;

    }

    /**
     * Graba que el servicio se esta ejecutando
     * @param context
     * @return
     */
    public static boolean GrabarServicioActivo (Context context){
        SharedPreferences sharedPref = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // "ServicioActivo" holds one of three strings, each written by its own method: "SI", "NO"
        // or "XX".
        editor.putString("ServicioActivo", "SI");
        editor.apply();
        return true;
    }
    /**
     * Graba que el servicio no esta activo
     * @param context
     * @return
     */
    public static boolean GrabarServicioInActivo (Context context){
        SharedPreferences sharedPref = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("ServicioActivo", "NO");
        editor.apply();
        return true;
    }
    /**
     * Graba que el servicio fue cerrado
     * @param context
     * @return
     */
    public static boolean GrabarServicioCerrado (Context context){
        SharedPreferences sharedPref = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // "XX" is also the default that getEstadoServicio returns for a missing key. After this
        // call the state reads the same as an app that was never entered.
        editor.putString("ServicioActivo", "XX");
        editor.apply();
        return true;
    }

    /**
     * Guarda como se cerro la App
     * @param como
     * @return
     */
    public static boolean Grabarcomohacerrado (Context context, String como) {
        SharedPreferences sharedPref = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // The key "comohacerrado" is read by getComohacerrado, which defaults to "MAL".
        editor.putString("comohacerrado", como);
        editor.apply();
        return true;

    }
    /**
     * Dejo el tiempo en Milliseg que le pidio enviar la ubicacion, 60000 =1min, 300000 = 5min, 600000 = 10 min
     * @return
     */
    public static boolean Grabarubicacionrapida (Context context, long tiempo) {

        SharedPreferences sharedPref = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // The value is in milliseconds, for example 300000 ms = 5 min. getUbicacionrapida returns
        // 0 when nothing was saved.
        editor.putLong("tiempoubicacionrapida", tiempo);
        editor.apply();
        return true;

    }

    /**
     * Guarda el telefono del numero que saludo al celular del usuario
     * @param telefono
     * @return
     */
    public static boolean Grabarquiensaluda (Context context, String telefono) {

        SharedPreferences sharedPref = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("quiensaluda", telefono);
        editor.apply();
        return true;

    }

    /**
     * Graba los mensajes seleccionados por el usuario que entro a la App
     * @param mensaje
     * @return
     */
    public static boolean GrabarMensaje01 (Context context, String mensaje) {

        SharedPreferences sharedPref = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // Message keys run from "mensaje01" to "mensaje20", two digits with a leading zero. Each
        // getter pairs with its writer by that exact name.
        editor.putString("mensaje01", mensaje);
        editor.apply();
        return true;
    }
    public static boolean GrabarMensaje02 (Context context, String mensaje) {

        SharedPreferences sharedPref = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("mensaje02", mensaje);
        editor.apply();
        return true;

    }
    public static boolean GrabarMensaje03 (Context context, String mensaje) {

        SharedPreferences sharedPref = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("mensaje03", mensaje);
        editor.apply();
        return true;

    }
    public static boolean GrabarMensaje04 (Context context, String mensaje) {

        SharedPreferences sharedPref = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("mensaje04", mensaje);
        editor.apply();
        return true;

    }
    public static boolean GrabarMensaje05 (Context context, String mensaje) {

        SharedPreferences sharedPref = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("mensaje05", mensaje);
        editor.apply();
        return true;

    }
    public static boolean GrabarMensaje06 (Context context, String mensaje) {

        SharedPreferences sharedPref = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("mensaje06", mensaje);
        editor.apply();
        return true;

    }
    public static boolean GrabarMensaje07 (Context context, String mensaje) {

        SharedPreferences sharedPref = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("mensaje07", mensaje);
        editor.apply();
        return true;

    }
    public static boolean GrabarMensaje08 (Context context, String mensaje) {

        SharedPreferences sharedPref = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("mensaje08", mensaje);
        editor.apply();
        return true;

    }
    public static boolean GrabarMensaje09 (Context context, String mensaje) {

        SharedPreferences sharedPref = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("mensaje09", mensaje);
        editor.apply();
        return true;

    }
    public static boolean GrabarMensaje10 (Context context, String mensaje) {

        SharedPreferences sharedPref = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("mensaje10", mensaje);
        editor.apply();
        return true;

    }
    public static boolean GrabarMensaje11 (Context context, String mensaje) {

        SharedPreferences sharedPref = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("mensaje11", mensaje);
        editor.apply();
        return true;

    }
    public static boolean GrabarMensaje12 (Context context, String mensaje) {

        SharedPreferences sharedPref = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("mensaje12", mensaje);
        editor.apply();
        return true;

    }
    public static boolean GrabarMensaje13 (Context context, String mensaje) {

        SharedPreferences sharedPref = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("mensaje13", mensaje);
        editor.apply();
        return true;

    }
    public static boolean GrabarMensaje14 (Context context, String mensaje) {

        SharedPreferences sharedPref = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("mensaje14", mensaje);
        editor.apply();
        return true;

    }
    public static boolean GrabarMensaje15 (Context context, String mensaje) {

        SharedPreferences sharedPref = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("mensaje15", mensaje);
        editor.apply();
        return true;

    }
    public static boolean GrabarMensaje16 (Context context, String mensaje) {

        SharedPreferences sharedPref = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("mensaje16", mensaje);
        editor.apply();
        return true;

    }
    public static boolean GrabarMensaje17 (Context context, String mensaje) {

        SharedPreferences sharedPref = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("mensaje17", mensaje);
        editor.apply();
        return true;

    }
    public static boolean GrabarMensaje18 (Context context, String mensaje) {

        SharedPreferences sharedPref = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("mensaje18", mensaje);
        editor.apply();
        return true;

    }
    public static boolean GrabarMensaje19 (Context context, String mensaje) {

        SharedPreferences sharedPref = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("mensaje19", mensaje);
        editor.apply();
        return true;

    }
    public static boolean GrabarMensaje20 (Context context, String mensaje) {

        SharedPreferences sharedPref = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("mensaje20", mensaje);
        editor.apply();
        return true;

    }
    /**
     * Cuando el usuario accede a la app y en login for demo se cuenta cuantos usuarios ingresaron
     * @param nropruebas
     * @return
     */
    public static boolean GrabarNroPruebas (Context context, int nropruebas) {
        SharedPreferences sharedPref = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // Stores the count exactly as given and does not add to the stored value. Callers compute
        // the new count from getNroPruebas.
        editor.putInt("nropruebas", nropruebas);
        editor.apply();
        return true;
    }

    /**
     * Guarda el Nombre / apodo ejemplo Juan o Mama
     * @param nombreapodo
     * @return
     */
    public static boolean GrabarNombreApodo (Context context, String nombreapodo) {

        SharedPreferences sharedPref = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // A null value removes the key, so getNombreApodo returns an empty string.
        editor.putString("nombreapodo", nombreapodo);
        editor.apply();
        return true;

    }

    /**
     * Guarda la ciudad / provincia del usuario
     * @param localidad
     * @return
     */
    public static boolean GrabarLocalidad (Context context, String localidad) {

        SharedPreferences sharedPref = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("localidad", localidad);
        editor.apply();
        return true;

    }
    /**
     * Guarda el nombre de la sala que creo o ingreso (grupal)
     * @param sala
     * @return
     */
    public static boolean GrabarNombreSala (Context context, String sala) {

        SharedPreferences sharedPref = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("nombresala", sala);
        editor.apply();
        return true;

    }
    /**
     * Guarda el id de la sala que creo o ingreso (grupal)
     * @param sala
     * @return
     */
    public static boolean GrabarIdSala (Context context, int sala) {

        SharedPreferences sharedPref = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // The id is stored as an int. getIdSala defaults to 1, while getSalaActiva, which holds an
        // index, defaults to 0.
        editor.putInt("idsala", sala);
        editor.apply();
        return true;

    }

    /**
     * Graba el indice de la sala activa (en la que va a enviar msj)
     * @param indice
     * @return
     */
    public static boolean GrabarSalaActiva (Context context, int indice) {

        SharedPreferences sharedPref = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // This is stored under "salaactiva", separate from "idsala". Saving one never updates the
        // other.
        editor.putInt("salaactiva", indice);
        editor.apply();
        return true;

    }

    /**
     * Graba el estado de la sala
     * @param estado
     * @return
     */
    public static boolean GrabarSalaPrimerPlano (Context context, String estado) {

        SharedPreferences sharedPref = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // getSalaPrimerPlano reads this key with default "NO".
        editor.putString("primerplano", estado);
        editor.apply();
        return true;

    }
    /**
     * Guarda la confirmacion del acuerdo de privacidad Y o N (si acepto o no)
     * @param acuerdo
     * @return
     */
    public static boolean Grabaracuerdoprivacidad (Context context, String acuerdo) {

        SharedPreferences sharedPref = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // A null value removes the key, so getAcuerdoprivacidad returns "N".
        editor.putString("privacidad", acuerdo);
        editor.apply();
        return true;

    }

    /**
     * Guarda el numero de telefono del celular
     * @param nrotelefono
     * @return
     */
    public static boolean Grabarnrotelefono (Context context, String nrotelefono) {

        SharedPreferences sharedPref = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("nrotelefono", nrotelefono);
        editor.apply();
        return true;

    }

    /**
     * Guarda el mes de la ult vez que hizo una actualizacion
     * @param mes
     * @return
     */
    public static boolean Grabardiaactualizado (Context context, String mes) {

        // The key is "diaactualizado", which getDiaactualizado reads with default "0".
        SharedPreferences sharedPref = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("diaactualizado", mes);
        editor.apply();
        return true;

    }
    /**
     * Si ya no valido el telefono S o NO
     * @param valida
     * @return
     */
    public static boolean Grabartelvalidado (Context context, String valida) {

        SharedPreferences sharedPref = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // A null value removes the key, so getTelvalidado returns "N".
        editor.putString("telvalidado", valida);
        editor.apply();
        return true;

    }
    // The key "fechaingreso" is read by getFechaIngreso with default "NO".
    public static boolean Grabarfechaingreso (Context context, String fecha) {

        SharedPreferences sharedPref = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("fechaingreso", fecha);
        editor.apply();
        return true;

    }
    // The key is "fechaalarma", which getFechaAlarmaemitida reads with default "NO".
    public static boolean GrabarfechaAlarmaemitida (Context context, String fecha) {

        SharedPreferences sharedPref = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("fechaalarma", fecha);
        editor.apply();
        return true;

    }
    // The key "nroversion" is read by getNroversion with default "NO".
    public static boolean Grabarnroversion (Context context, String nroversion) {

        SharedPreferences sharedPref = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("nroversion", nroversion);
        editor.apply();
        return true;

    }
    // The key "codigotelefonoloc" is read by getCodigotelefonoloc with default "NO".
    public static boolean Grabarcodigotelefonoloc (Context context, String codigotelefono) {

        SharedPreferences sharedPref = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("codigotelefonoloc", codigotelefono);
        editor.apply();
        return true;

    }
    public static boolean GrabarErrorEnviobuscar (Context context, String error) {
        SharedPreferences sharedPref = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // A null error removes the key, so getErrorEnviobuscar returns its default message again.
        editor.putString("errorenviobuscar", error);
        editor.apply();
        return true;
    }

    /**
     * En esta variable se guarda de que sector fue creado el chat privado P= privado C = de contacto
     * @param chat
     * @return
     */
    public static boolean GrabarOrigenChat (Context context, String chat) {

        SharedPreferences sharedPref = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // The note describes "P" and "C". getOrigenChat returns "P" when nothing has been saved.
        editor.putString("origenchat", chat);
        editor.apply();
        return true;

    }
    public static boolean GrabarPrimerContacto (Context context) {

        SharedPreferences sharedPref = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // Only "SI" is written here. getPrimerContacto reads "NO" until this method has run.
        editor.putString("primercontacto", "SI");
        editor.apply();
        return true;

    }
    public static boolean GrabarDatosLocalizacion (Context context, String estado) {

        SharedPreferences sharedPref = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("datoslocalizacion", estado);
        editor.apply();
        return true;

    }

    public static boolean GrabarObjetivoGrupo (Context context, String grupo) {

        SharedPreferences sharedPref = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // A null value removes the key, and getObjetivoGrupo then returns "NINGUNO".
        editor.putString("objetivogrupo", grupo);
        editor.apply();
        return true;

    }
    public static boolean GrabarMyid (Context context, String myid) {

        SharedPreferences sharedPref = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // Keys are case-sensitive, so "Myid" must match getMyid exactly.
        editor.putString("Myid", myid);
        editor.apply();
        return true;

    }

    public static boolean GrabarNotifpendientes(Context context, int nroNotif) {

        SharedPreferences sharedPref = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPref.edit();
        // Replaces the stored count with nroNotif rather than adding to it.
        editor.putInt("notifpendientes", nroNotif);
        editor.apply();
        return true;

    }

    /**
     * Graba un Boolean
     * @param value
     * @param preference
     * @return
     */
    public static boolean savePreferenceBoolean(Context context, boolean value, String preference) {
        // The caller supplies the key, and it shares the "prefdatosalerta" file with every fixed
        // key in this class. A name such as "sonido" would replace the string stored there with a
        // boolean, and the typed getter for that key would then throw ClassCastException.
        SharedPreferences sharedPreferences = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(preference, value).apply();
        return true;
    }

    public static void savePreferenceString(Context context, String value, String preference) {
        // This writes to the same shared namespace as savePreferenceBoolean. Writing a key that a
        // typed method stores as int or long changes its type, and getInt or getLong on it then
        // throws ClassCastException. A null value removes the key, so the matching getter falls
        // back to its default.
        SharedPreferences sharedPreferences = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(preference, value).apply();
    }
    /**
     * Obtiene la información de si esta leida la intro
     */
    public static String getIntroleido(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        String carga = preferences.getString("introleido", "NO");
        return carga;
    }
    public static String getUsuario(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // The default "A" differs from the "S"/"N" values described for saveUsuario, so an unset
        // user can be told apart from either.
        String carga = preferences.getString("usuario", "A");
        return carga;
    }
    /**
     * Obtiene la información si se cerro antes de tiempo la App
     */
    public static String getComohacerrado(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // A missing key reads as "MAL", so an app that never recorded how it closed is treated the
        // same as one that closed early.
        String carga = preferences.getString("comohacerrado", "MAL");
        return carga;
    }

    /**
     * En esta función se le envia el valor que tiene el estado del servicio= SI el servicio esta corriendo, NO la app si entro y el serv se cayo,
     * XX= es que nunca entro a la app
     */
    public static String getEstadoServicio(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // A missing key reads as "XX", the same value GrabarServicioCerrado writes.
        String carga = preferences.getString("ServicioActivo", "XX");
        return carga;
    }

    public static String getDeviceToken(Context context) {

        SharedPreferences sharedPref = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        // This is the only getter here with a null default. Callers must handle null when no token
        // has been saved or when it was saved as null.
        return sharedPref.getString("tagtoken", null);
    }

    /**
     * Obtiene la información de la ultima latitud guardada
     */
    public static String getLatitudGuardada(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        // Coordinates are stored as text, and a missing key reads as "0.00", the "no position yet"
        // that the senders check.
        String latitud = preferences.getString("latit", "0.00");
        // String.valueOf returns a non-null string unchanged. getString never yields null here,
        // because saving null removes the key and the "0.00" default applies.
        return String.valueOf(latitud);
    }

    /**
     * Obtiene la información de la ultima longitud guardada
     */
    public static String getLongitudGuardada(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        String longitud = preferences.getString("longi", "0.00");
        return String.valueOf(longitud);
    }
    /**
     * Obtiene la información de la latitud actual
     */
    public static String getLatitudActual(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        String latitud = preferences.getString("Actuallatit", "0.00");
        return String.valueOf(latitud);
    }

    /**
     * Obtiene la información de la longitud actual
     */
    public static String getLongitudActual(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        String longitud = preferences.getString("Actuallongi", "0.00");
        return String.valueOf(longitud);
    }
    /**
     * Obtiene la información de la ultima latitud guardada por el mapa
     */
    public static String getLatitudMapa(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        String latitud = preferences.getString("Mapalatit", "0");
        return String.valueOf(latitud);
    }

    /**
     * Obtiene la información de la ultima longitud guardada por el mapa
     */
    public static String getLongitudMapa(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        String longitud = preferences.getString("Mapalongi", "0");
        return String.valueOf(longitud);
    }

    /**
     * Obtiene la información de la ultima latitud del saludo recibido
     */
    public static String getLatitudSaludo(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        String latitud = preferences.getString("Saludolatit", "0");
        return String.valueOf(latitud);
    }

    /**
     * Obtiene la información de la ultima longitud del saludo recibido
     */
    public static String getLongitudSaludo(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        String longitud = preferences.getString("Saludolongi", "0");
        return String.valueOf(longitud);
    }
    /**
     * Obtiene la información de la latitud manual guardada
     */
    public static String getLatitudManual(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        String latitud = preferences.getString("Manuallatit", "0");
        return String.valueOf(latitud);
    }
    /**
     * Obtiene la información de la hora manual guardada
     */
    public static Long getHoraManual(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        // getLong returns the primitive 0 when the key is missing, so the boxed result is never
        // null. A result of 0 means either unset or an explicit 0.
        Long hora = preferences.getLong("Manualhora", 0);
        return hora;
    }

    /**
     * Obtiene la información de la longitud manual guardada
     */
    public static String getLongitudManual(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        String longitud = preferences.getString("Manuallongi", "0");
        return String.valueOf(longitud);
    }

    /**
     * Obtiene la información de la ultima fecha y hora de la ubicacion
     */
    public static String getFechayHora(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        // "00/00/00" is a placeholder meaning no location time has been saved. Callers that parse
        // the date see this text when nothing is stored.
        String fecha = preferences.getString("ultimaFechayHora", "00/00/00");
        return fecha;
    }

    /**
     * Obtiene la información de la ultima dirección guardada
     */
    public static String getNombreUbicacion(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        // "Dir" is returned when no address has been saved.
        String direccion = preferences.getString("UltimaDireccion", "Dir");
        return direccion;
    }

    /**
     * Obtiene la información si ya se dijo la ubicacion o no
     */
    public static String getEstadoPosicion(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        // "Posiciongrabada" is written by GrabarPosicion. It reads "NO" until that method stores
        // something else.
        String posicion = preferences.getString("Posiciongrabada", "NO");// SI ya se grabo, NO aun no se grabo
        return posicion;
    }

    /**
     * Obtiene la información si la app esta activa 1 vez S, en caso de no querer verla mas, o nunca verla N
     */
    public static String getAppActiva(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        // A missing key reads as "SI", so the app counts as active until AppActiva saves another
        // value.
        String activa = preferences.getString("AppActiva", "SI");
        return activa;
    }

    /**
     * Obtiene la información si la app esta Disponible para los demas usuarios
     */
    public static String getAppOnOff(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        String activa = preferences.getString("Disponible", "SI");
        return activa;
    }

    /**
     * Obtiene el tiempo que pidio de refrescar el GPS si es igual a 1800 es 30 minutos
     */
    public static String getTiempoGPS(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        // The default "300" is in seconds, which matches the note above that 1800 is 30 minutes:
        // 300 / 60 = 5 minutes. The value is stored as text, so callers must parse it.
        String tiempo = preferences.getString("TiempoGPS", "300");
        return tiempo;
    }

    /**
     * Obtiene la distancia del destino para que te avise que esta cerca
     */
    public static String getDistanciaGPS(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        // The value is stored and returned as text. Any saved string reaches callers unchanged,
        // including non-numeric text.
        String tiempo = preferences.getString("DistanciaGPS", "25");
        return tiempo;
    }

    /**
     * Obtiene la distancia del destino para que te avise que esta cerca
     */
    public static String getDistanciaAlarma(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        // This key is separate from "DistanciaGPS" and has its own default of "500".
        String tiempo = preferences.getString("DistanciaAlarma", "500");
        return tiempo;
    }

    /**
     * Obtiene si tiene el sonido de alarma activado o desactivado
     */
    public static String getSonido(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        // Sound stays on ("SI") until GrabarSonido saves another value.
        String carga = preferences.getString("sonido", "SI");
        return carga;
    }

    /**
     * Obtiene si tiene la vibracion de alarma activado o desactivado
     */
    public static String getVibrar(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        // Vibration stays on ("SI") until GrabarVibrar saves another value.
        String carga = preferences.getString("vibrar", "SI");
        return carga;
    }
    /**
     * Obtiene la información del temporizador para la ubicacion rapida
     */
    public static Long getUbicacionrapida(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        // A result of 0 means no timer was saved.
        Long carga = preferences.getLong("tiempoubicacionrapida", 0);
        return carga;
    }
    /**
     * Obtiene la información si modifico estados del GPS
     */
    public static String getConfiGPS(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        // A missing key reads as "NO", meaning no GPS change has been recorded.
        String carga = preferences.getString("GPSmodificado", "NO");
        return carga;
    }

    /**
     * Obtiene la información del ultimo contacto que te hizo llegar un saludo
     */
    public static String getQuiensaluda(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        // "NADIE" is returned when no greeting number has been saved.
        String carga = preferences.getString("quiensaluda", "NADIE");
        return carga;
    }
    /**
     * Obtiene el mensaje 01
     */
    public static String getMensaje01(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        // "NADA" marks an unset message. A message whose text is literally "NADA" reads the same
        // way.
        String carga = preferences.getString("mensaje01", "NADA");
        return carga;
    }
    /**
     * Obtiene el mensaje 02
     */
    public static String getMensaje02(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        String carga = preferences.getString("mensaje02", "NADA");
        return carga;
    }
    /**
     * Obtiene el mensaje 03
     */
    public static String getMensaje03(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        String carga = preferences.getString("mensaje03", "NADA");
        return carga;
    }
    /**
     * Obtiene el mensaje 04
     */
    public static String getMensaje04(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        String carga = preferences.getString("mensaje04", "NADA");
        return carga;
    }
    /**
     * Obtiene el mensaje 05
     */
    public static String getMensaje05(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        String carga = preferences.getString("mensaje05", "NADA");
        return carga;
    }
    /**
     * Obtiene el mensaje 06
     */
    public static String getMensaje06(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        String carga = preferences.getString("mensaje06", "NADA");
        return carga;
    }
    /**
     * Obtiene el mensaje 07
     */
    public static String getMensaje07(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        String carga = preferences.getString("mensaje07", "NADA");
        return carga;
    }
    /**
     * Obtiene el mensaje 08
     */
    public static String getMensaje08(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        String carga = preferences.getString("mensaje08", "NADA");
        return carga;
    }
    /**
     * Obtiene el mensaje 09
     */
    public static String getMensaje09(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        String carga = preferences.getString("mensaje09", "NADA");
        return carga;
    }
    /**
     * Obtiene el mensaje 10
     */
    public static String getMensaje10(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        String carga = preferences.getString("mensaje10", "NADA");
        return carga;
    }
    /**
     * Obtiene el mensaje 11
     */
    public static String getMensaje11(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        String carga = preferences.getString("mensaje11", "NADA");
        return carga;
    }
    /**
     * Obtiene el mensaje 12
     */
    public static String getMensaje12(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        String carga = preferences.getString("mensaje12", "NADA");
        return carga;
    }
    /**
     * Obtiene el mensaje 13
     */
    public static String getMensaje13(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        String carga = preferences.getString("mensaje13", "NADA");
        return carga;
    }
    /**
     * Obtiene el mensaje 14
     */
    public static String getMensaje14(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        String carga = preferences.getString("mensaje14", "NADA");
        return carga;
    }
    /**
     * Obtiene el mensaje 15
     */
    public static String getMensaje15(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        String carga = preferences.getString("mensaje15", "NADA");
        return carga;
    }
    /**
     * Obtiene el mensaje 16
     */
    public static String getMensaje16(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        String carga = preferences.getString("mensaje16", "NADA");
        return carga;
    }
    /**
     * Obtiene el mensaje 17
     */
    public static String getMensaje17(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        String carga = preferences.getString("mensaje17", "NADA");
        return carga;
    }
    /**
     * Obtiene el mensaje 18
     */
    public static String getMensaje18(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        String carga = preferences.getString("mensaje18", "NADA");
        return carga;
    }
    /**
     * Obtiene el mensaje 19
     */
    public static String getMensaje19(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        String carga = preferences.getString("mensaje19", "NADA");
        return carga;
    }
    /**
     * Obtiene el mensaje 20
     */
    public static String getMensaje20(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        String carga = preferences.getString("mensaje20", "NADA");
        return carga;
    }
    /**
     * Se utiliza para ver cuantas veces alguien entro a la app correctamente con un nombre
     */
    public static int getNroPruebas(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        // A missing count reads as 0.
        int carga = preferences.getInt("nropruebas", 0);
        return carga;
    }
    /**
     * Se utiliza para ver el nombre / apodo del usuario
     */
    public static String getNombreApodo(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        // An empty string means no nickname has been saved. localidad and nombresala use the same
        // empty default.
        String carga = preferences.getString("nombreapodo", "");
        return carga;
    }
    /**
     * Se utiliza para ver la localidad de cada usuario (Prov=Ciudad)
     */
    public static String getLocalidad(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        String carga = preferences.getString("localidad", "");
        return carga;
    }
    /**
     * Se utiliza para ver el nombre de la sala
     */
    public static String getNombreSala(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        String carga = preferences.getString("nombresala", "");
        return carga;
    }
    /**
     * Se utiliza para ver el id de la sala
     */
    public static int getIdSala(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        // A missing id reads as 1, not 0.
        int carga = preferences.getInt("idsala", 1);
        return carga;
    }

    /**
     * Obtiene el indice de la sala activa
     */
    public static int getSalaActiva(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        // A missing index reads as 0.
        int carga = preferences.getInt("salaactiva", 0);
        return carga;
    }

    /**
     * Se utiliza para ver si la sala esta en Primer plano
     */
    public static String getSalaPrimerPlano(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        // A missing key reads as "NO".
        String carga = preferences.getString("primerplano", "NO");
        return carga;
    }
    /**
     * Se utiliza para ver si acepto el acuerdo de privacidad
     */
    public static String getAcuerdoprivacidad(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        // The default "N" counts as not accepted. The note on Grabaracuerdoprivacidad expects "Y"
        // or "N", so any other stored text is passed through unchanged.
        String carga = preferences.getString("privacidad", "N");
        return carga;
    }
    public static boolean obtenerPreferenceBoolean(Context context, String preference) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        // Returns false both when the key is missing and when it was stored as false, so callers
        // cannot tell the two apart. A key that holds a non-boolean value throws
        // ClassCastException.
        return sharedPreferences.getBoolean(preference, false);
    }
    public static String obtenerPreferenceString(Context context, String preference) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        // An empty result means the key is missing or was saved empty. A key that holds a
        // non-string value throws ClassCastException.
        return sharedPreferences.getString(preference, "");
    }
    /**
     * Se utiliza para ver si el telefono es el mismo que guardo
     */
    public static String getNrotelefono(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        // "NO" stands for no saved number. The stored number is returned as text, exactly as it
        // was saved.
        String carga = preferences.getString("nrotelefono", "NO");
        return carga;
    }
    /**
     * Se utiliza para ver la ultima actualizacion guardada
     */
    public static String getDiaactualizado(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        // The key is "diaactualizado", though the writer's note says it holds a month. A missing
        // key reads as "0".
        String carga = preferences.getString("diaactualizado", "0");
        return carga;
    }

    /**
     * Se utiliza para ver la fecha de ingreso guardada
     */
    public static String getFechaIngreso(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        // "NO" means no entry date has been saved.
        String carga = preferences.getString("fechaingreso", "NO");
        return carga;
    }
    /**
     * Se utiliza para ver la fecha de la ultima alarma emitida
     */
    public static String getFechaAlarmaemitida(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        String carga = preferences.getString("fechaalarma", "NO");
        return carga;
    }
    /**
     * Se utiliza para ver si el telefono fue validado
     */
    public static String getTelvalidado(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        // Reads "N" until Grabartelvalidado stores another value.
        String carga = preferences.getString("telvalidado", "N");
        return carga;
    }

    /**
     * Se utiliza para ver la version cargada
     */
    public static String getNroversion(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        // "NO" means no version has been saved.
        String carga = preferences.getString("nroversion", "NO");
        return carga;
    }
    /**
     * Se utiliza para ver el codigo de telefono, si cambio de pais no tenerlo en cuenta
     */
    public static String getCodigotelefonoloc(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        // "NO" means no phone code has been saved.
        String carga = preferences.getString("codigotelefonoloc", "NO");
        return carga;
    }
    /**
     * Se utiliza para ver el ultimo error al enviar la busqueda del dispositivo
     */
    public static String getErrorEnviobuscar(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        // The default is a readable message rather than an empty string. Callers that display it
        // get text even when no error was ever stored.
        String carga = preferences.getString("errorenviobuscar", "No hay error de buscar dispositivo");
        return carga;
    }

    /**
     * Obtiene de que sector fue creado el chat privado P= privado C = de contacto
     */
    public static String getOrigenChat(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        // A missing origin reads as "P", the private-chat value described above.
        String carga = preferences.getString("origenchat", "P");
        return carga;
    }
    /**
     * Obtiene si ya se grabo el primer contacto
     */
    public static String getPrimerContacto(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        String carga = preferences.getString("primercontacto", "NO");
        return carga;
    }

    public static String getDatosLocalizacion(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        // Reads "NO" until GrabarDatosLocalizacion stores a value.
        String carga = preferences.getString("datoslocalizacion", "NO");
        return carga;
    }

    public static String getObjetivoGrupo(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        // "NINGUNO" is returned when no group target has been saved.
        String carga = preferences.getString("objetivogrupo", "NINGUNO");
        return carga;
    }

    public static String getMyid(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        // "0" is returned when no id has been saved.
        String carga = preferences.getString("Myid", "0");
        return carga;
    }

    public static int getNotifPendientes(Context context) {

        SharedPreferences sharedPref = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        // A missing count reads as 0.
        int nroNotif = sharedPref.getInt("notifpendientes", 0);
        return nroNotif;

    }
    public static String getPermisoEmail(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        String carga = preferences.getString("permisoemail", "NO");
        return carga;
    }
    public static String getPermisoContacto(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("prefdatosalerta", Context.MODE_PRIVATE);
        String carga = preferences.getString("permisocontacto", "NO");
        return carga;
    }
}
