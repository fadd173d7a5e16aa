/*
 * Drives the app's push messages end to end: a screen sends through the local server, the test
 * finds the push recorded for a device token, hands its data to MyFirebaseMessagingService as a
 * RemoteMessage, then checks the notification and the screen its Intent opens. preparar registers
 * A and B with the server, giving B the device's own Firebase token, so pushes meant for B can be
 * found under propio. A is made the current user with a saved position. The helpers run in the
 * order send, buscar or push, recibir, then notif and abrir.
 */
package com.galroto.alertamunicipal;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.galroto.alertamunicipal.stubs.Servidor;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends PruebaBase {
    /**
     * A and B are registered as both telephone and email in preparar; LAT and LON are the position
     * sent for both and saved as the current user's, and several asserts read them back.
     */
    private static final String A = "549116000011", B = "549116000031", LAT = "-34.6037", LON = "-58.3816";
    /**
     * The device's own Firebase token; B is registered with it, so a push the app sends to B is
     * looked up by this value.
     */
    private String propio;
    private NotificationManager nm;

    @Before
    public void preparar() throws Exception {
        propio = FirebaseInstanceId.getInstance().getToken();
        nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // A gets the token "t-" plus its number, so pushes to A are recorded apart from the
        // device's own token.
        registrar(A, "t-" + A);
        registrar(B, propio);
        // The static email and token on Mainmsgmod identify the sender, so they are set before any
        // screen sends.
        Mainmsgmod.email = A;
        Mainmsgmod.token = "t-" + A;
        // The saved position is what fueraDeLaDistancia measures alerts against.
        SharedPrefManager.saveUsuario(ctx, A);
        SharedPrefManager.saveLatLonActual(ctx, LAT, LON);
    }

    @Test
    public void saludo() throws Exception {
        // A greets; the push recorded for B's token is then delivered back to this same device.
        Saludar s = Robolectric.buildActivity(Saludar.class).setup().get();
        ((EditText) s.findViewById(R.id.edsaludonombre)).setText("Marta");
        ((EditText) s.findViewById(R.id.edsaludomensaje)).setText("Hola vecinos 6");
        ((CheckBox) s.findViewById(R.id.chksaludo)).setChecked(true);
        s.findViewById(R.id.btnEnviarsaludo).performClick();
        // Waits, running the main looper, until the screen finishes itself after the send.
        esperar(s::isFinishing);
        recibir(push(propio, "Hola vecinos 6"));

        Notification n = notif(MyNotificationManager.ID_SMALL_NOTIFICATION);
        assertEquals("Saludo/Mensaje", titulo(n));
        // The notification text packs the greeting as VE: name followed by ME: message.
        assertTrue(texto(n).contains("VE:MartaME:Hola vecinos 6"));
        String pantalla = abrir(n, Previosaludo.class);
        assertTrue(pantalla, pantalla.contains("Marta\nHola vecinos 6\nResponder\nVer ubicación\n"));
        // Opening the greeting records A as the one who greeted and leaves Mensaje01 at "NADA".
        assertEquals(A, SharedPrefManager.getQuiensaluda(ctx));
        assertEquals("NADA", SharedPrefManager.getMensaje01(ctx));
        // A second screen is built from the same saved Intent, so its buttons can be clicked.
        Activity p = Robolectric.buildActivity(Previosaludo.class, shadowOf(n.contentIntent).getSavedIntent()).setup().get();
        pulsar(p, "Ver ubicación");
        assertEquals(Ubicamensaje.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
        // The greeting's saved position is joined with "=", so one assert checks latitude and
        // longitude together against the registered LAT and LON.
        assertEquals(LAT + "=" + LON, SharedPrefManager.getLatitudSaludo(ctx) + "=" + SharedPrefManager.getLongitudSaludo(ctx));
    }

    @Test
    public void respuesta() throws Exception {
        // With B recorded as the one who greeted, the reply is addressed to B and its push lands
        // under propio.
        SharedPrefManager.Grabarquiensaluda(ctx, B);
        Respuesta r = Robolectric.buildActivity(Respuesta.class).setup().get();
        ((EditText) r.findViewById(R.id.edrespuestanombre)).setText("Jorge");
        ((EditText) r.findViewById(R.id.edrespuestamensaje)).setText("Te leo 6");
        r.findViewById(R.id.btnrespuesta).performClick();
        esperar(r::isFinishing);
        // A reply travels with the RE: prefix in front of its text.
        recibir(push(propio, "RE:Te leo 6"));

        Notification n = notif(MyNotificationManager.ID_SMALL_NOTIFICATION);
        assertEquals("Respuesta Recibida", titulo(n));
        String pantalla = abrir(n, Previosaludo.class);
        assertTrue(pantalla, pantalla.contains("Jorge\nTe leo 6\n"));
        // After the reply is opened, quiensaluda holds A, the sender of the reply.
        assertEquals(A, SharedPrefManager.getQuiensaluda(ctx));
    }

    @Test
    public void situacionSospechosa() throws Exception {
        // The destinoalarma extra "Vecinos" picks who receives the alert.
        Intent i = new Intent(ctx, SituacionSospechosa.class).putExtra("destinoalarma", "Vecinos");
        SituacionSospechosa s = Robolectric.buildActivity(SituacionSospechosa.class, i).setup().get();
        ((EditText) s.findViewById(R.id.edsituacion)).setText("Auto sin patente 6");
        s.findViewById(R.id.btnEnviarsospecha).performClick();
        esperar(s::isFinishing);
        // The push is kept so its message field can be compared with what the app stores.
        Servidor.Push p = push(propio, "SI:Auto sin patente 6");
        recibir(p);

        Notification n = notif(MyNotificationManager.ID_SMALL_NOTIFICATION);
        assertEquals("Situación Sospechosa", titulo(n));
        // The notification text begins with G and ends with the SI: message as sent.
        assertTrue(texto(n).startsWith("G") && texto(n).endsWith("SI:Auto sin patente 6"));
        String pantalla = abrir(n, Previosospechoso.class);
        assertTrue(pantalla, pantalla.contains("Auto sin patente 6"));
        // Mensaje01 holds the push's message field unchanged.
        assertEquals(p.data.get("message"), SharedPrefManager.getMensaje01(ctx));

        // The alert stored while the test ran appears in Historial under the "Hoy" heading.
        Activity h = Robolectric.buildActivity(Historial.class).setup().get();
        String lista = textos(h.getWindow().getDecorView());
        assertTrue(lista, lista.contains("Hoy\n") && lista.contains("Alerta\nAuto sin patente 6\n"));
    }

    @Test
    public void historial() throws Exception {
        // A Tan alarm whose tail carries XU: number, VE: name, ME: text and UB: SI is shown as an
        // activated panic alarm.
        recibir(alerta("Tan", "Antipánico activado", LAT, LON, "F05/03/2020#10:00:00", "XU:" + A + "VE:LuisME:AyudaUB:SI"));
        Notification n = notif(MyNotificationManager.ID_SMALL_NOTIFICATION);
        assertEquals("Alarma Activada", titulo(n));
        Intent abre = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Previoantipanico.class.getName(), abre.getComponent().getClassName());
        assertNull(abre.getExtras());
        recibir(alerta("Tal", "Alerta vecinal", "-34.6", "-58.38", "F06/03/2020#11:30:00", "XUSI:Ruidos 6"));

        Activity h = Robolectric.buildActivity(Historial.class).setup().get();
        ListView lista = h.findViewById(R.id.listahistorial);
        String filas = textos(lista);
        // The alert with the later date comes before the earlier panic alarm, so indexOf of the
        // first is smaller: rows are listed newest first.
        assertTrue(filas, filas.indexOf("06/03/2020\n11:30:00\nAlerta\nRuidos 6") < filas.indexOf("05/03/2020\n10:00:00\nAntipánico"));

        // Row 0 is the later Ruidos alert; clicking it opens Previosospechoso under the history
        // title.
        lista.performItemClick(lista.getChildAt(0), 0, 0);
        Intent sig = shadowOf(h).getNextStartedActivity();
        String pantalla = textos(Robolectric.buildActivity(Previosospechoso.class, sig).setup().get().getWindow().getDecorView());
        assertTrue(pantalla, pantalla.contains("Historial de Alerta") && pantalla.contains("Ruidos 6"));

        // The map position is set to "0" first, so the assert below proves that clicking the panic
        // row stored the alarm's LAT.
        SharedPrefManager.saveLatLonMapa(ctx, "0", "0");
        lista.performItemClick(lista.getChildAt(1), 1, 1);
        sig = shadowOf(h).getNextStartedActivity();
        pantalla = textos(Robolectric.buildActivity(Previoantipanico.class, sig).setup().get().getWindow().getDecorView());
        assertTrue(pantalla, pantalla.contains("Evento Antipánico ya ocurrido"));
        assertEquals(LAT, SharedPrefManager.getLatitudMapa(ctx));

        // an alarm whose text is only its date
        recibir(mensaje("Antipánico activado", "Lat:" + LAT + "=" + LON + "FN:TanF05/03/2020#10:00:00"));
        // With nothing after the date, the notification text is "A" followed by the date part.
        assertEquals("A05/03/2020#10:00:00", texto(notif(MyNotificationManager.ID_SMALL_NOTIFICATION)));
    }

    @Test
    public void fueraDeLaDistancia() throws Exception {
        // The alarm distance is set to 1000 through the Configuracion screen.
        Activity c = Robolectric.buildActivity(Configuracion.class).setup().get();
        ((EditText) c.findViewById(R.id.confeddistalarma)).setText("1000");
        c.findViewById(R.id.confbtnmts).performClick();

        // At -34.6217 the alert is 0.018 degrees of latitude, about 2 km, from the user at
        // -34.6037, beyond 1000: no notification and Mensaje01 stays "NADA". At -34.6109 the gap
        // is 0.0072 degrees, about 800 m, so it is shown.
        recibir(alerta("Tal", "Alerta vecinal", "-34.6217", LON, "F06/03/2020#11:30:00", "XUSI:Lejos 6"));
        assertEquals(0, shadowOf(nm).size());
        assertEquals("NADA", SharedPrefManager.getMensaje01(ctx));
        recibir(alerta("Tal", "Alerta vecinal", "-34.6109", LON, "F06/03/2020#11:30:00", "XUSI:Cerca 6"));
        assertEquals(1, shadowOf(nm).size());
        assertTrue(SharedPrefManager.getMensaje01(ctx).endsWith("Cerca 6"));
    }

    @Test
    public void pruebaDeAlarma() throws Exception {
        // Every non-digit of the server's answer is stripped, leaving the new group's number.
        String grupo = post("sendCrearGrupo.php", "telefono", A, "nombre", "Cuadra 6", "descrip", "Prueba").replaceAll("\\D", "");
        // B is added to the group, sent as title and message fields.
        post("sendAgregarMiembro.php", "title", B, "message", grupo);
        SharedPrefManager.GrabarNombreApodo(ctx, "Luis");
        SharedPrefManager.Grabarnrotelefono(ctx, A);
        // registrar returns the digits after "id:" in the server's answer, stored as Myid.
        SharedPrefManager.GrabarMyid(ctx, registrar(A, "t-" + A));
        Activity pa = Robolectric.buildActivity(ProbarAppGrupo.class, new Intent(ctx, ProbarAppGrupo.class).putExtra("numerodegrupo", grupo)).setup().get();
        pulsar(pa, "Enviar prueba de alarma");
        // The screen reports one test sent once the send has gone out.
        esperar(() -> textos(pa.getWindow().getDecorView()).contains("Pruebas enviadas: 1"));
        recibir(push(propio, "Prueba de alarma"));

        // notif(-1) requires exactly one notification.
        Notification n = notif(-1);
        assertEquals("Solicitud de test de alarma ", titulo(n));
        // The text is the sender's nickname and A's number joined by ":-".
        assertEquals("Emisor: Luis:-" + A, texto(n));
        Intent abre = shadowOf(n.contentIntent).getSavedIntent();
        Activity t = Robolectric.buildActivity(PrevioTestalarma.class, abre).setup().get();
        assertTrue(textos(t.getWindow().getDecorView()).contains("Enviada por: Luis"));

        // The sender becomes B before replying, so the reply is addressed to A's token.
        Mainmsgmod.email = B;
        ((EditText) t.findViewById(R.id.txttest)).setText("Llegó fuerte 6");
        t.findViewById(R.id.btnVerUbicaTest).performClick();
        esperar(() -> buscar("t-" + A, "RE:Llegó fuerte 6") != null);
        // Clearing the first notification lets notif(-1) find only the reply.
        nm.cancelAll();
        recibir(push("t-" + A, "RE:Llegó fuerte 6"));
        n = notif(-1);
        assertEquals("Respuesta a solicitud de alarma ", titulo(n));
        assertEquals("Así recibiras la alarma", texto(n));
        String pantalla = abrir(n, PrevioRespuestaTestalarma.class);
        assertTrue(pantalla, pantalla.contains("Mensaje de tu contacto: Llegó fuerte 6"));
    }

    @Test
    public void invitacion() throws Exception {
        // Contactos answers the contacts authority and READ_CONTACTS is granted, so Invitar can
        // list the phone's contacts.
        Robolectric.setupContentProvider(Contactos.class, "com.android.contacts");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        SharedPrefManager.Grabarnrotelefono(ctx, A);
        SharedPrefManager.GrabarNombreApodo(ctx, "Luis");
        SharedPrefManager.GrabarSalaActiva(ctx, 16);
        SharedPrefManager.GrabarNombreSala(ctx, "Cuadra 6");
        SharedPrefManager.GrabarObjetivoGrupo(ctx, "Cuidarnos");
        Activity inv = Robolectric.buildActivity(Invitar.class).setup().get();
        ListView lista = inv.findViewById(R.id.invlistacontactos);
        // The one contact row shows its name upper-cased and its number as B.
        assertTrue(textos(lista).contains("VECINA\n" + B));
        lista.getChildAt(1).findViewById(R.id.rowchk).performClick();
        pulsar(inv, "Enviar invitación");
        // The invitation message carries the objective, room number and room name behind the @@,
        // @! and @& markers.
        esperar(() -> buscar(propio, "@@Cuidarnos@!16@&Cuadra 6") != null);
        recibir(push(propio, "@@Cuidarnos@!16@&Cuadra 6"));

        Notification n = notif(-1);
        assertEquals("Te invitan a un grupo", titulo(n));
        assertEquals("Enviada por Luis", texto(n));
        String pantalla = abrir(n, Responderinvitacion.class);
        assertTrue(pantalla, pantalla.contains("Soy Luis") && pantalla.contains("Cuadra 6")
                && pantalla.contains("El objetivo del grupo es Cuidarnos"));
    }

    @Test
    public void chatDeSalaNoVisible() throws Exception {
        // The active room is 1 while the message is for room 9, so the chat comes in as a
        // notification.
        SharedPrefManager.GrabarSalaActiva(ctx, 1);
        SharedPrefManager.GrabarNombreSala(ctx, "Cuadra 6");
        Map<String, String> d = new HashMap<>();
        d.put("title", "");
        d.put("message", "Tipo=CHAT2-7@@Hola sala!|10:00!|9!|Luis@Centro!|Lat:" + LAT + "=" + LON + "FN:F06/03/2020#10:00:00 Alarma activada:10:0:0XU:" + A);
        recibir(new RemoteMessage(d));
        // Chat notifications are posted with id 0.
        Notification n = notif(0);
        assertEquals("Mensaje deCuadra 6", titulo(n));
        assertEquals("Tiene 1 mensaje pendiente", texto(n));
        Intent abre = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Mensajeria.class.getName(), abre.getComponent().getClassName());
        // The Intent's extras are cut from the message: room "9" from the third !|-separated field
        // and admin "2" from CHAT2.
        assertEquals("9", abre.getStringExtra("sala"));
        assertEquals("2", abre.getStringExtra("idadmin"));
        assertEquals("Notificacion", abre.getStringExtra("vienede"));
    }

    @Test
    public void localizar() throws Exception {
        // The device's own number becomes B, because the locate request below is made for B.
        SharedPrefManager.Grabarnrotelefono(ctx, B);
        Activity c = Robolectric.buildActivity(CodigoLocalizar.class).setup().get();
        ((EditText) c.findViewById(R.id.edlocalizapass)).setText("clave6");
        ((EditText) c.findViewById(R.id.laylocedpreg)).setText("Color favorito");
        ((EditText) c.findViewById(R.id.laylocedrespu)).setText("Verde");
        pulsar(c, "Grabar código");
        esperar(c::isFinishing);
        assertEquals("Código grabado", ShadowToast.getTextOfLatestToast());
        assertEquals("clave6", SharedPrefManager.getCodigotelefonoloc(ctx));

        // The server records a locate request for B with answer "verde", in lower case unlike the
        // saved "Verde", and returns its id.
        int id = servidor.pedirLocalizacion(B, "verde");
        // The LOCA push carries the request id and the code saved above.
        recibir(push(propio, "Tipo=LOCA" + id + "@clave6"));
        // No notification is shown; instead id, code and the current position are stored joined by
        // "@" and SendDataService is started.
        assertEquals(0, shadowOf(nm).size());
        assertEquals(id + "@clave6@" + LAT + "@" + LON, SharedPrefManager.getDatosLocalizacion(ctx));
        Intent servicio = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(SendDataService.class.getName(), servicio.getComponent().getClassName());

        // The captured service Intent is run by hand; once the service stops itself the server
        // holds the position for that id as "lat,lon".
        ServiceController<SendDataService> sc = Robolectric.buildService(SendDataService.class, servicio).create().startCommand(0, 1);
        esperar(() -> shadowOf(sc.get()).isStoppedBySelf());
        assertEquals(LAT + "," + LON, servidor.posicion(id));
    }

    @Test
    public void codigoCorto() throws Exception {
        Activity c = Robolectric.buildActivity(CodigoLocalizar.class).setup().get();
        // Each case breaks one rule with three characters: the code, then the question, then the
        // answer.
        String[][] casos = {{"abc", "Color", "Verde", "Error. Debe ingresar un código de 4 letras/numeros o mas."},
                {"abcd", "Col", "Verde", "Error. Inventa una pregunta de mas de 4 letras"},
                {"abcd", "Color", "Ver", "Error. Inventa una respuesta de mas de 4 letras"}};
        for (String[] caso : casos) {
            ((EditText) c.findViewById(R.id.edlocalizapass)).setText(caso[0]);
            ((EditText) c.findViewById(R.id.laylocedpreg)).setText(caso[1]);
            ((EditText) c.findViewById(R.id.laylocedrespu)).setText(caso[2]);
            pulsar(c, "Grabar código");
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(caso[3], ShadowToast.getTextOfLatestToast());
        }
        // After all three errors the screen stays open and the stored code is still "NO".
        assertFalse(c.isFinishing());
        assertEquals("NO", SharedPrefManager.getCodigotelefonoloc(ctx));
    }

    @Test
    public void otroAviso() throws Exception {
        // Messages with any other title are shown as plain notices.
        Map<String, String> d = new HashMap<>();
        d.put("title", "Verificación");
        d.put("message", "Tu teléfono fue verificado");
        recibir(new RemoteMessage(d));
        Map<String, String> e = new HashMap<>();
        e.put("title", "Aviso");
        e.put("message", "Mañana corte de luz");
        recibir(new RemoteMessage(e));
        // Each notice's notification id is its message's hashCode.
        int id1 = d.get("message").hashCode(), id2 = e.get("message").hashCode();
        assertEquals("Tu teléfono fue verificado", texto(notif(id1)));
        assertEquals("Aviso", titulo(notif(id2)));
        SharedPreferences prefs = ctx.getSharedPreferences("prefdatos", Context.MODE_PRIVATE);
        // codnot collects the posted ids, each followed by "A": "A" id1 "A" id2 "A".
        assertEquals("A" + id1 + "A" + id2 + "A", prefs.getString("codnot", ""));

        Intent abre = shadowOf(notif(id2).contentIntent).getSavedIntent();
        assertEquals(id2, abre.getIntExtra("notificationID", 0));
        // Notific, opened from the second notice, shows both messages one per line, cancels every
        // notification, empties txtnotificacion and resets codnot to "A".
        Activity no = Robolectric.buildActivity(Notific.class, abre).setup().get();
        assertEquals("Tu teléfono fue verificado\nMañana corte de luz\n", ((EditText) no.findViewById(R.id.laynotitxt02)).getText().toString());
        assertEquals(0, shadowOf(nm).size());
        assertEquals("", prefs.getString("txtnotificacion", null));
        assertEquals("A", prefs.getString("codnot", null));
    }

    /**
     * Returns one fixed contact for any query; the columns come from the caller's projection, so
     * MatrixCursor.addRow throws unless the projection has exactly five columns.
     */
    public static class Contactos extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(p);
            c.addRow(new Object[]{"Vecina", "+54 9 911600 0031", "2", "0", "77"});
            return c;
        }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    private static RemoteMessage alerta(String tipo, String titulo, String lat, String lon, String fecha, String resto) {
        // Builds "Lat:lat=lonFN:" then type, date, the fixed " Alarma activada:10:0:0" and the
        // remaining fields, the layout the service parses.
        return mensaje(titulo, "Lat:" + lat + "=" + lon + "FN:" + tipo + fecha + " Alarma activada:10:0:0" + resto);
    }

    private static RemoteMessage mensaje(String titulo, String texto) {
        Map<String, String> d = new HashMap<>();
        d.put("title", titulo);
        d.put("message", texto);
        return new RemoteMessage(d);
    }

    private void recibir(Servidor.Push p) { recibir(new RemoteMessage(p.data)); }

    private void recibir(RemoteMessage m) {
        // A fresh service handles each message; idling the main looper then runs work it posted.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(m);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the newest recorded push whose tokens include token and whose message contains
     * texto, or null. Scanning from the end matters because the static server keeps the pushes of
     * earlier tests.
     */
    private Servidor.Push buscar(String token, String texto) {
        synchronized (servidor.pushes) {
            for (int i = servidor.pushes.size() - 1; i >= 0; i--) {
                Servidor.Push p = servidor.pushes.get(i);
                if (p.tokens.contains(token) && p.data.get("message").contains(texto)) {
                    return p;
                }
            }
        }
        return null;
    }

    /**
     * Fails with the text when no push matches.
     */
    private Servidor.Push push(String token, String texto) {
        Servidor.Push p = buscar(token, texto);
        assertNotNull("sin push " + texto, p);
        return p;
    }

    /** The notification posted with this id, or the only one posted when id is -1. */
    private Notification notif(int id) {
        if (id == -1) {
            assertEquals(1, shadowOf(nm).size());
            return shadowOf(nm).getAllNotifications().get(0);
        }
        Notification n = shadowOf(nm).getNotification(id);
        assertNotNull(n);
        return n;
    }

    /**
     * String.valueOf turns a missing title into "null" rather than throwing.
     */
    private static String titulo(Notification n) { return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)); }

    private static String texto(Notification n) { return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)); }

    /** Opens the screen that the notification's Intent names and returns its texts. */
    private String abrir(Notification n, Class<? extends Activity> clase) {
        Intent i = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(clase.getName(), i.getComponent().getClassName());
        return textos(Robolectric.buildActivity(clase, i).setup().get().getWindow().getDecorView());
    }

    /**
     * Registers a number as both telephone and email; the regex keeps the digits after "id:", and
     * an answer without "id:" comes back whole.
     */
    private static String registrar(String tel, String token) throws Exception {
        return post("RegisterDevice.php", "telefono", tel, "email", tel, "token", token, "validado", "S",
                "latitud", LAT, "longitud", LON).replaceAll(".*id:(\\d+).*", "$1");
    }

}
