/*
 * End-to-end tests of greetings, suspicious-situation alerts, replies, the preview screens and
 * alarm-test messages, run against the stub push server. Before each test, both numbers are
 * registered and the static identity is set. Each test then presses a send button and polls
 * servidor.pushes for the push whose message contains a marker text. The encoded message is
 * checked field by field: "Lat:" with latitude "=" longitude, "FN:" with a type code, a date after
 * "F", then fields tagged XU, VE, ME, SI, RE or NO. Sending needs a saved position (posicion);
 * without one the screens ask for a location instead.
 */
package com.galroto.alertamunicipal;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.galroto.alertamunicipal.stubs.Servidor;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AlertasTest extends PruebaBase {
    /**
     * Pushes list the tokens registered by registrar, which are "tok" followed by the number, so
     * tests look for "tok" + YO or "tok" + VECINO.
     */
    private static final String YO = "5491130001", VECINO = "5491130002";

    @Before
    public void identidad() throws Exception {
        Mainmsgmod.email = YO;
        Mainmsgmod.token = "tok" + YO;
        SharedPrefManager.saveUsuario(ctx, YO);
        registrar(YO);
        registrar(VECINO);
    }

    @Test
    public void saludoLlegaAlVecino() throws Exception {
        // The saved position shows up at the start of the message as "Lat:-34.61=-58.38".
        posicion();
        Activity a = lanzar(Saludar.class);
        escribir(a, R.id.edsaludonombre, "Marta");
        escribir(a, R.id.edsaludomensaje, "Hola t3");
        a.findViewById(R.id.btnEnviarsaludo).performClick();
        // "UB:" follows the message text, so this marker only matches the push carrying this
        // greeting.
        Servidor.Push p = esperarPush("ME:Hola t3UB:");
        esperar(a::isFinishing);
        assertEquals("Mensaje Enviado", ShadowToast.getTextOfLatestToast());
        assertEquals("Saludo/Mensaje", p.data.get("title"));
        assertTrue(p.tokens.contains("tok" + VECINO));
        // The greeting reaches the neighbour's token but not the sender's own token.
        assertFalse(p.tokens.contains("tok" + YO));
        String m = p.data.get("message");
        assertTrue(m, m.startsWith("Lat:-34.61=-58.38FN:Tve") && m.contains("XU:" + YO + "VE:MartaME:"));
        assertFechaHoy(m, "Tve");

        // A separate mutable copy, so that adding "image" does not alter the recorded push.
        Map<String, String> d = new HashMap<>(p.data);
        MyFirebaseMessagingService receptor = Robolectric.setupService(MyFirebaseMessagingService.class);
        receptor.onMessageReceived(new RemoteMessage(d));
        d.put("image", "https://www.servidor.example/uploads/foto.png");
        // Without "image" the service posts the small notification, and with it the big one. The
        // checks after this line find both, each on the same channel.
        receptor.onMessageReceived(new RemoteMessage(d));
        ShadowNotificationManager nm = shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE));
        assertEquals("my_channel_id_01", nm.getNotification(MyNotificationManager.ID_SMALL_NOTIFICATION).getChannelId());
        assertEquals("my_channel_id_01", nm.getNotification(MyNotificationManager.ID_BIG_NOTIFICATION).getChannelId());
    }

    @Test
    public void situacionListaGruposYEnvia() throws Exception {
        posicion();
        int v = Integer.parseInt(ctx.getString(R.string.versionBD));
        // Group 42 is stored with state 1 and then again with state 3. The spinner later lists
        // only group 41, so the state-3 call replaced the earlier one and hid the group.
        LibreriaJRA.ActualizaGrupos(ctx, v, 41, "Barrio Norte", 3, 0, 1, "", "");
        LibreriaJRA.ActualizaGrupos(ctx, v, 42, "Callado", 3, 0, 1, "", "");
        LibreriaJRA.ActualizaGrupos(ctx, v, 42, "Callado", 3, 0, 3, "", "");
        Activity a = lanzar(SituacionSospechosa.class);
        Spinner sp = a.findViewById(R.id.spgrupos);
        List<String> nombres = new ArrayList<>();
        for (int i = 0; i < sp.getCount(); i++) {
            // Column 1 of each spinner row's cursor holds the group name.
            nombres.add(((Cursor) sp.getItemAtPosition(i)).getString(1));
        }
        assertEquals(List.of("Barrio Norte", "Vecinos"), nombres);
        sp.setSelection(1);
        escribir(a, R.id.edsituacion, "Auto sin patente t3");
        a.findViewById(R.id.btnEnviarsospecha).performClick();
        Servidor.Push p = esperarPush("SI:Auto sin patente t3");
        esperar(a::isFinishing);
        assertEquals("Situación Enviada", ShadowToast.getTextOfLatestToast());
        assertEquals("Alerta vecinal", p.data.get("title"));
        assertTrue(p.tokens.contains("tok" + VECINO) && !p.tokens.contains("tok" + YO));
        String m = p.data.get("message");
        // In this message type, XU is followed directly by the number, with no colon, and then by
        // "SI:" and the situation text.
        assertTrue(m, m.startsWith("Lat:-34.61=-58.38FN:Tal") && m.contains("XU" + YO + "SI:"));
        assertFechaHoy(m, "Tal");
    }

    @Test
    public void respuestaVaAQuienSaludo() throws Exception {
        posicion();
        // The reply goes to the number saved here as the last one who greeted, so the push must
        // list that token alone.
        SharedPrefManager.Grabarquiensaluda(ctx, VECINO);
        sinRedMovil(true);
        Activity a = lanzar(Respuesta.class);
        escribir(a, R.id.edrespuestanombre, "Luis");
        escribir(a, R.id.edrespuestamensaje, "Gracias t3");
        a.findViewById(R.id.btnrespuesta).performClick();
        Servidor.Push p = esperarPush("RE:Gracias t3");
        esperar(a::isFinishing);
        assertEquals("Respuesta Enviada", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("tok" + VECINO), p.tokens);
        assertEquals("Respuesta Recibida", p.data.get("title"));
        String m = p.data.get("message");
        // The message ends with the sender's number after "XU:", the typed name after "NO:" and
        // the text after "RE:".
        assertTrue(m, m.startsWith("Lat:-34.61=-58.38FN:Tre") && m.endsWith("XU:" + YO + "NO:LuisRE:Gracias t3"));
        assertFechaHoy(m, "Tre");
    }

    @Test
    public void sinPosicionPideUbicacion() throws Exception {
        // The count is taken first so the end of the test can prove that none of the three presses
        // sent anything.
        int antes = servidor.pushes.size();
        int[] botones = {R.id.btnEnviarsaludo, R.id.btnEnviarsospecha, R.id.btnrespuesta};
        Class<?>[] clases = {Saludar.class, SituacionSospechosa.class, Respuesta.class};
        for (int i = 0; i < 3; i++) {
            Activity a = lanzar(clases[i].asSubclass(Activity.class));
            a.findViewById(botones[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Error. Actualice su posición", ShadowToast.getTextOfLatestToast());
            // Each screen starts the location screen and stays open, rather than finishing as it
            // does after a successful send.
            assertEquals(UbicacionFast.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
            assertFalse(a.isFinishing());
        }
        // The pause gives any stray background send time to reach the server before the count is
        // compared.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(antes, servidor.pushes.size());
    }

    @Test
    public void errorDeConexionAvisaYQueda() throws Exception {
        posicion();
        SharedPrefManager.Grabarquiensaluda(ctx, VECINO);
        String url = System.getProperty("alertamunicipal.servidor");
        // Binding to port 0 picks a free port. Closing the socket at the end of this block leaves
        // nothing listening there, so requests to it are refused.
        try (ServerSocket cerrado = new ServerSocket(0)) {
            System.setProperty("alertamunicipal.servidor", "http://127.0.0.1:" + cerrado.getLocalPort());
        }
        try {
            int[] botones = {R.id.btnEnviarsaludo, R.id.btnEnviarsospecha, R.id.btnrespuesta};
            Class<?>[] clases = {Saludar.class, SituacionSospechosa.class, Respuesta.class};
            // The reply screen shows a toast that starts with just "Error"; the other two show the
            // connection message.
            String[] avisos = {"Error al enviar.Problema de conexion", "Error al enviar.Problema de conexion", "Error"};
            for (int i = 0; i < 3; i++) {
                // Clearing old toasts keeps the wait from matching the toast left by the previous
                // screen.
                ShadowToast.reset();
                Activity a = lanzar(clases[i].asSubclass(Activity.class));
                a.findViewById(botones[i]).performClick();
                String aviso = avisos[i];
                // String.valueOf turns the null toast text seen before any toast into "null", so
                // startsWith can be called safely.
                esperar(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(aviso));
                assertFalse(a.isFinishing());
            }
        } finally {
            // Restoring the property in finally keeps later tests pointed at the stub server even
            // if a check fails.
            System.setProperty("alertamunicipal.servidor", url);
        }
    }

    @Test
    public void previosMuestranYAbren() throws Exception {
        Activity s = lanzar(Previosaludo.class, "titulo", "Marta", "mensaje", "Buen día");
        assertTrue(textos(s.getWindow().getDecorView()).startsWith("Marta\nBuen día\nResponder\n"));
        s.findViewById(R.id.btnresponder).performClick();
        assertEquals(Respuesta.class.getName(), abierta(s));
        // An empty title makes the screen show its default sender and default message, even though
        // a message "x" was passed.
        String vacio = textos(lanzar(Previosaludo.class, "titulo", "", "mensaje", "x").getWindow().getDecorView());
        assertTrue(vacio, vacio.startsWith("Un vecino\nQuiero saber cuantos reciben mi saludo\n"));

        Activity n = lanzar(PreviosospechosoAnnt.class, "situacion", "Gente rara");
        assertEquals("Gente rara", texto(n, R.id.txtsituacionsospechosa));
        n.findViewById(R.id.btnVersituacion).performClick();
        assertEquals(FirstMapActivity.class.getName(), abierta(n));

        Activity p = lanzar(Previoantipanico.class, "mensaje", "x");
        // With a "mensaje" extra the panic preview is titled as a past event; opened with no
        // extras, it shows the plain alert title.
        assertEquals("Evento Antipánico ya ocurrido", texto(p, R.id.antitit));
        p.findViewById(R.id.btnVerUbicapanico).performClick();
        assertEquals(FirstMapActivity.class.getName(), abierta(p));
        assertEquals("Alerta antipánico", texto(lanzar(Previoantipanico.class), R.id.antitit));
    }

    @Test
    public void previosospechosoTextoVozEHistorial() throws Exception {
        Activity t = lanzar(Previosospechoso.class, "situacion", "Auto raro", "cadena", "");
        assertEquals("Auto raro", texto(t, R.id.txtsituacionsospechosa));
        t.findViewById(R.id.btnVersituacion).performClick();
        assertEquals(FirstMapActivity.class.getName(), abierta(t));

        List<MediaPlayer> creados = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((mp, sombra) -> creados.add(mp));
        // When the situation is "voz:", the text before "Lat:" in "cadena" is a file name. The
        // play button appends it to the uploads URL and starts one player.
        Activity v = lanzar(Previosospechoso.class, "situacion", "voz:", "cadena", "a7.3gpLat:-34=-58");
        View play = v.findViewById(R.id.imgplayrecibida);
        assertEquals(View.VISIBLE, play.getVisibility());
        play.performClick();
        assertEquals(1, creados.size());
        assertEquals(DataSource.toDataSource("https://www.servidor.example/uploads/a7.3gp"), shadowOf(creados.get(0)).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(creados.get(0)).getState());

        Activity h = lanzar(Previosospechoso.class, "mensaje",
                "Lat:-34.55=-58.45FN:TalF01/02/2024#10:00:00 Alarma activada:10:0:0XU" + VECINO + "SI:Robo");
        assertEquals("Historial de Alerta", texto(h, R.id.previotit));
        assertEquals("Robo", texto(h, R.id.txtsituacionsospechosa));
        assertEquals("-34.55", SharedPrefManager.getLatitudMapa(ctx));
        assertEquals("-58.45", SharedPrefManager.getLongitudMapa(ctx));
    }

    @Test
    public void testDeAlarmaSeRespondeODescarta() throws Exception {
        posicion();
        String prueba = "Tipo=TESLat:-34.5=-58.5FN:F01/02/2024#10:00:00 Prueba de alarmaXU:" + VECINO + "VE:Ana";
        // The title has the form "<name>:-<number>", and only the name part is shown after
        // "Enviada por: ".
        Activity a = lanzar(PrevioTestalarma.class, "titulo", "Ana:-" + VECINO, "mensaje", prueba);
        assertEquals("Enviada por: Ana", texto(a, R.id.previotestquien));
        assertEquals("-34.5", SharedPrefManager.getLatitudMapa(ctx));
        assertEquals("-58.5", SharedPrefManager.getLongitudMapa(ctx));
        a.findViewById(R.id.btntestubica).performClick();
        assertEquals(FirstMapActivity.class.getName(), abierta(a));
        escribir(a, R.id.txttest, "Llegó t3");
        sinRedMovil(true);
        a.findViewById(R.id.btnVerUbicaTest).performClick();
        Servidor.Push p = esperarPush("RE:Llegó t3");
        assertTrue(a.isFinishing());
        assertEquals(List.of("tok" + VECINO), p.tokens);
        assertEquals("Respuesta Recibida", p.data.get("title"));
        String m = p.data.get("message");
        // The reply to a test is typed "Tipo=RTES". It carries this device's own position, not the
        // position from the test message.
        assertTrue(m, m.startsWith("Tipo=RTESLat:-34.61=-58.38FN:Tre") && m.contains("XU:" + YO + "NO:"));
        assertFechaHoy(m, "Tre");

        Activity d = lanzar(PrevioTestalarma.class, "titulo", "Ana:-" + VECINO, "mensaje", prueba);
        // Discarding shows a toast and closes the screen.
        d.findViewById(R.id.btnDescartartest).performClick();
        assertEquals("El test fue descartado", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isFinishing());
    }

    @Test
    public void respuestaDeTestMuestraYSuena() throws Exception {
        List<MediaPlayer> creados = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((mp, sombra) -> creados.add(mp));
        // On open, the screen shows the text after "RE:", saves the message's position and starts
        // one sound that does not loop.
        Activity a = lanzar(PrevioRespuestaTestalarma.class, "titulo", "Respuesta Recibida", "mensaje",
                "Tipo=RTESLat:-34.7=-58.7FN:TreF01/02/2024#10:00:00 Respuesta Enviada10:0:0XU:" + VECINO + "NO:Mi contactoRE:Todo bien");
        assertEquals("Mensaje de tu contacto: Todo bien", texto(a, R.id.rtextView20));
        assertEquals("Enviada por: Respuesta Recibida", texto(a, R.id.rpreviotestquien));
        assertEquals("-34.7", SharedPrefManager.getLatitudMapa(ctx));
        assertEquals("-58.7", SharedPrefManager.getLongitudMapa(ctx));
        assertEquals(1, creados.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(creados.get(0)).getState());
        assertFalse(creados.get(0).isLooping());
        a.findViewById(R.id.rbtntestubica).performClick();
        assertEquals(FirstMapActivity.class.getName(), abierta(a));
    }

    private void posicion() {
        SharedPrefManager.saveLatLonActual(ctx, "-34.61", "-58.38");
    }

    /**
     * The extras are read as alternating key and value, so an odd count throws at extras[k + 1].
     * SituacionSospechosa always gets its "destinoalarma" extra, which that screen is opened with
     * in every test.
     */
    private Activity lanzar(Class<? extends Activity> clase, String... extras) {
        Intent i = new Intent(ctx, clase);
        if (clase == SituacionSospechosa.class) {
            i.putExtra("destinoalarma", "Vecinos");
        }
        for (int k = 0; k < extras.length; k += 2) {
            i.putExtra(extras[k], extras[k + 1]);
        }
        return Robolectric.buildActivity(clase, i).setup().get();
    }

    private static void escribir(Activity a, int id, String texto) {
        ((EditText) a.findViewById(id)).setText(texto);
    }

    private static String texto(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Runs the main looper so that any posted activity start happens, then takes that start from
     * the queue. Calling it again sees the next start. If nothing was started,
     * getNextStartedActivity returns null and the call fails.
     */
    private static String abierta(Activity a) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Polls until any recorded push contains marca, keeping the last match. The list is read while
     * holding its lock, which the synchronized block takes on the same object the stub server's
     * list is.
     */
    private Servidor.Push esperarPush(String marca) throws InterruptedException {
        Servidor.Push[] hallado = new Servidor.Push[1];
        esperar(() -> {
            synchronized (servidor.pushes) {
                for (Servidor.Push p : servidor.pushes) {
                    if (p.data.get("message").contains(marca)) {
                        hallado[0] = p;
                    }
                }
            }
            return hallado[0] != null;
        });
        return hallado[0];
    }

    /** "FN:" + type is followed by "Fdd/MM/yyyy#hh:mm:ss", with today's day and month. */
    private static void assertFechaHoy(String m, String tipo) {
        // The date must be today, or the date of one minute ago, so that a send made just before
        // midnight still passes.
        Matcher f = Pattern.compile("FN:" + tipo + "F(\\d\\d/\\d\\d/\\d{4})#\\d\\d:\\d\\d:\\d\\d").matcher(m);
        assertTrue(m, f.find());
        SimpleDateFormat dia = new SimpleDateFormat("dd/MM/yyyy");
        long ahora = System.currentTimeMillis();
        assertTrue(m, f.group(1).equals(dia.format(new Date(ahora))) || f.group(1).equals(dia.format(new Date(ahora - 60000))));
    }

    private static void registrar(String tel) throws Exception {
        // The email is set to the phone number and the token to "tok" + number, which is the form
        // of token that the push checks rely on.
        post("RegisterDevice.php", "telefono", tel, "email", tel, "token", "tok" + tel, "validado", "S", "latitud", "-34.6", "longitud", "-58.4");
    }
}
