/*
 * Robolectric tests for the Mensajeria chat screen: sending, loading history, the options-menu
 * actions and a chat pushed in while the room is on screen. The helpers first register devices,
 * groups and chats on the stub server through post. abrir then seeds the preferences and the local
 * group row and launches the screen. Results are read back from several places: the adapter, bound
 * one position at a time (burbujas, horas), the local tchat table, the pushes the server recorded,
 * and the group state the server reports. Menu actions restart the activity, so tests build the
 * new instance from its started intent and only then destroy the old one.
 */
package com.galroto.alertamunicipal;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galroto.alertamunicipal.stubs.Servidor;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MensajeriaTest extends PruebaBase {

    @Test
    public void enviarMuestraBurbujaYGuardaChat() throws Exception {
        // The sender is both the current user and the room admin, so its own bubble must sit on
        // the right.
        int a = dispositivo("5491150001");
        dispositivo("5491150002");
        int sala = grupo("5491150001", "5491150002");
        Mensajeria m = abrir(a, sala, a).get();
        sinRedMovil(false);
        escribirYEnviar(m, "Hola vecinos");
        assertEquals(List.of("D:Hola vecinos"), burbujas(m));
        esperar(() -> !chatsLocales(sala).isEmpty());
        String guardado = chatsLocales(sala).get(0);
        // The stored row starts with the sender id, then the same layout detalle builds:
        // "Tipo=CHAT" admin "-" origin "@@" text "!|" and the rest.
        assertTrue(guardado, guardado.startsWith(a + ":Tipo=CHAT" + a + "-" + a + "@@Hola vecinos!|"));
        Servidor.Push push = push("Hola vecinos");
        // Only the other member's token receives the push; the sender's own device is left out.
        assertEquals(List.of("tok5491150002"), push.tokens);
        // The push carries the stored message without its "id:" prefix.
        assertEquals(guardado.substring(guardado.indexOf(':') + 1), push.data.get("message"));
    }

    @Test
    public void historialLocalYLuegoChatsNuevosDelServidor() throws Exception {
        int a = dispositivo("5491150011"), b = dispositivo("5491150012");
        int sala = grupo("5491150011", "5491150012");
        // Today's date, and a date three days ahead, so the time lines differ.
        String hoy = fecha(0), otroDia = fecha(3);
        int mio = chatEnServidor(b, b, sala, "Mio", hoy);
        // The local row is saved under the server's chat id, so the server copy is not shown
        // twice.
        LibreriaJRA.GrabarChat(ctx, 1, mio, sala, b, "G", detalle(b, b, "Mio", hoy, sala), 1, hoy);
        chatEnServidor(a, a, sala, "De Ana", otroDia);
        // The member opens a room the other phone administers: its own chat goes on the right and
        // the admin's on the left.
        Mensajeria m = abrir(b, sala, a).get();
        esperar(() -> burbujas(m).size() == 2);
        assertEquals(List.of("D:Mio", "I:De Ana"), burbujas(m));
        // A chat from another day shows its stored date text followed by the sender's nickname; a
        // chat from today starts with "Hoy - hs:".
        assertEquals(otroDia + "Ana", horas(m).get(1));
        assertTrue(horas(m).get(0), horas(m).get(0).startsWith("Hoy - hs:"));
        // reopened: the same two bubbles, on the same sides, from tchat alone
        Mensajeria otra = abrir(b, sala, a).get();
        // Only the looper is drained here, with no polling for the server, so both bubbles must
        // come from the local table.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("D:Mio", "I:De Ana"), burbujas(otra));
    }

    @Test
    public void silenciarYEscuchar() throws Exception {
        int a = dispositivo("5491150021"), b = dispositivo("5491150022");
        int sala = grupo("5491150021", "5491150022");
        ActivityController<Mensajeria> c = abrir(b, sala, a);
        Mensajeria m = c.get();
        // An active member sees silence and leave in the menu.
        assertEquals(List.of("Vaciar Chat", "Silenciar", "Salir del grupo"), titulos(m));
        elegir(m, "Silenciar");
        // Silencing restarts the screen with vienede "Grupo" and sets state 2 both locally and on
        // the server.
        Intent reinicio = esperarInicio(m);
        assertEquals("Grupo", reinicio.getStringExtra("vienede"));
        assertEquals(2, LibreriaJRA.ObtenerEstado(ctx, 1, "G", sala));
        assertEquals("2", estadoEnServidor("5491150022", sala));
        // as on Android, the old instance is destroyed after the new one is up
        ActivityController<Mensajeria> s = Robolectric.buildActivity(Mensajeria.class, reinicio).setup();
        c.pause().stop().destroy();
        Mensajeria silenciada = s.get();
        assertEquals(List.of("Vaciar Chat", "Escuchar Notif.", "Salir del grupo"), titulos(silenciada));
        elegir(silenciada, "Escuchar Notif.");
        Mensajeria activa = Robolectric.buildActivity(Mensajeria.class, esperarInicio(silenciada)).setup().get();
        s.pause().stop().destroy();
        assertEquals("1", estadoEnServidor("5491150022", sala));
        assertEquals(List.of("Vaciar Chat", "Silenciar", "Salir del grupo"), titulos(activa));
        // After listening again, the room is the active, foreground one.
        assertEquals("SI", SharedPrefManager.getSalaPrimerPlano(ctx));
        assertEquals(sala, SharedPrefManager.getSalaActiva(ctx));
    }

    @Test
    public void salirDelGrupo() throws Exception {
        int a = dispositivo("5491150031"), b = dispositivo("5491150032");
        int sala = grupo("5491150031", "5491150032");
        Mensajeria m = abrir(b, sala, a).get();
        // Leaving finishes the screen at once, while the server reaches state 3 later, which is
        // why it is polled.
        elegir(m, "Salir del grupo");
        assertTrue(m.isFinishing());
        esperar(() -> "3".equals(estadoEnServidor("5491150032", sala)));
        assertEquals(3, LibreriaJRA.ObtenerEstado(ctx, 1, "G", sala));
        // the global room can only be silenced
        Mensajeria global = abrir(b, 2, 2).get();
        elegir(global, "Salir del grupo");
        assertEquals("Esta sala solo puede ser silenciada", ShadowToast.getTextOfLatestToast());
        assertEquals(1, LibreriaJRA.ObtenerEstado(ctx, 1, "G", 2));
    }

    @Test
    public void vaciarDejaElUltimo() throws Exception {
        int a = dispositivo("5491150041");
        int sala = grupo("5491150041");
        // Three local chats with ids 1 to 3; emptying the chat must keep only the last, "m3".
        for (int i = 1; i <= 3; i++) {
            LibreriaJRA.GrabarChat(ctx, 1, i, sala, a, "G", detalle(a, a, "m" + i, fecha(0), sala), 1, fecha(0));
        }
        ActivityController<Mensajeria> c = abrir(a, sala, a);
        Mensajeria m = c.get();
        assertEquals(List.of("D:m1", "D:m2", "D:m3"), burbujas(m));
        elegir(m, "Vaciar Chat");
        Mensajeria vacia = Robolectric.buildActivity(Mensajeria.class, esperarInicio(m)).setup().get();
        c.pause().stop().destroy();
        assertEquals(List.of("D:m3"), burbujas(vacia));
        assertEquals(1, chatsLocales(sala).size());
        assertEquals(sala, SharedPrefManager.getSalaActiva(ctx));
    }

    @Test
    public void chatRecibidoConLaSalaAlFrente() throws Exception {
        int a = dispositivo("5491150051"), b = dispositivo("5491150052");
        int sala = grupo("5491150051", "5491150052");
        chatEnServidor(a, a, sala, "Antes", fecha(0));
        ActivityController<Mensajeria> c = abrir(b, sala, a);
        esperar(() -> burbujas(c.get()).equals(List.of("I:Antes")));
        // A fake running task with Mensajeria on top makes the messaging service treat the room as
        // the foreground screen.
        ActivityManager.RunningTaskInfo tarea = new ActivityManager.RunningTaskInfo();
        tarea.topActivity = new ComponentName(ctx, Mensajeria.class);
        shadowOf(ctx.getSystemService(ActivityManager.class)).setTasks(List.of(tarea));
        chatEnServidor(a, a, sala, "Llegó", fecha(0));
        c.pause().resume();
        // The service gets the same data the server recorded in its push for "Llegó".
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(push("Llegó").data));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("I:Antes", "I:Llegó"), burbujas(c.get()));
        // A chat shown live is formatted as "Hoy -hs:" plus the time and nickname, unlike "Hoy -
        // hs:" in the loaded history.
        assertEquals("Hoy -hs:9:07 Ana", horas(c.get()).get(1));
        escribirYEnviar(c.get(), "Respuesta");
        esperar(() -> chatsLocales(sala).toString().contains("@@Respuesta!|"));
        c.pause().stop().destroy();
        // Destroying the screen clears the foreground flag to "NO" and the active room to 0.
        assertEquals("NO", SharedPrefManager.getSalaPrimerPlano(ctx));
        assertEquals(0, SharedPrefManager.getSalaActiva(ctx));
        // reopened after the reply: the chat shown live is in the history too
        assertEquals(List.of("I:Antes", "I:Llegó", "D:Respuesta"), burbujas(abrir(b, sala, a).get()));
    }

    @Test
    public void enviarSinTextoOSinPosicion() throws Exception {
        int a = dispositivo("5491150061");
        dispositivo("5491150062");
        int sala = grupo("5491150061", "5491150062");
        Mensajeria m = abrir(a, sala, a).get();
        // Blank text is not sent and adds no bubble.
        escribirYEnviar(m, "   ");
        assertTrue(burbujas(m).isEmpty());
        // A position of "0.00","0" counts as none: a toast, UbicacionFast is opened, and nothing
        // is pushed or stored.
        SharedPrefManager.saveLatLonActual(ctx, "0.00", "0");
        escribirYEnviar(m, "Sin GPS");
        assertEquals("Error. Actualice su posición", ShadowToast.getTextOfLatestToast());
        assertEquals(UbicacionFast.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        // The pause gives any background send time to appear before its absence is asserted.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(push("Sin GPS"));
        assertTrue(chatsLocales(sala).isEmpty());
        // a room that the server does not have answers with its error flag
        Mensajeria sinSala = abrir(a, 999, a).get();
        escribirYEnviar(sinSala, "Perdido");
        esperar(() -> "Error al enviar el mensaje".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void desbloquearEnChatAbiertoComoContacto() throws Exception {
        int a = dispositivo("5491150071");
        int sala = grupo("5491150071");
        abrir(a, sala, a);
        // a chat opened before any group chat reads its state as a contact's: here, blocked
        SharedPrefManager.GrabarOrigenChat(ctx, "P");
        // A contact row with the room's id in state 3, plus a local group state of 3, make the
        // screen offer Desbloquear.
        SQLiteDatabase db = new AdminSQLiteOpenHelper(ctx, "administracion", null, 1).getWritableDatabase();
        db.execSQL("insert into tcontactos (id, nombre, estado) values (?, 'ANA', 3)", new Object[]{sala});
        db.close();
        LibreriaJRA.CambiarEstado(ctx, 1, "G", sala, 3);
        Intent i = new Intent(ctx, Mensajeria.class).putExtra("idadmin", "" + a).putExtra("vienede", "Grupo");
        Mensajeria m = Robolectric.buildActivity(Mensajeria.class, i).setup().get();
        assertEquals(List.of("Vaciar Chat", "Desbloquear"), titulos(m));
        elegir(m, "Desbloquear");
        Mensajeria otra = Robolectric.buildActivity(Mensajeria.class, esperarInicio(m)).setup().get();
        // After unblocking, the restarted screen shows the group title "Chat:Barrio" plus the
        // room, and the state is back to 1.
        assertEquals("Chat:Barrio" + sala, ((TextView) otra.findViewById(R.id.titulomensajeria)).getText().toString());
        assertEquals(1, LibreriaJRA.ObtenerEstado(ctx, 1, "G", sala));
    }

    // ---- helpers ----

    private ActivityController<Mensajeria> abrir(int myid, int sala, int idadmin) {
        // The static token and these preferences must be set before setup, because the screen
        // reads them while it is created; a nonzero position lets sends through.
        Mainmsgmod.token = "tokMensajeria";
        SharedPrefManager.GrabarMyid(ctx, "" + myid);
        SharedPrefManager.GrabarSalaActiva(ctx, sala);
        SharedPrefManager.GrabarOrigenChat(ctx, "G");
        // The nickname depends on whether the user is the admin, which decides which side a bubble
        // goes on in the checks.
        SharedPrefManager.GrabarNombreApodo(ctx, myid == idadmin ? "Ana" : "Beto");
        SharedPrefManager.GrabarLocalidad(ctx, "Centro");
        SharedPrefManager.saveLatLonActual(ctx, "-34.60", "-58.38");
        // Seeds the local group row in state 1 with the name "Barrio" plus the room id.
        LibreriaJRA.ActualizaGrupos(ctx, 1, sala, "Barrio" + sala, idadmin, 0, 1, "2026/01/01#10:00", "");
        Intent i = new Intent(ctx, Mensajeria.class).putExtra("idadmin", "" + idadmin).putExtra("vienede", "Grupo");
        ActivityController<Mensajeria> c = Robolectric.buildActivity(Mensajeria.class, i).setup();
        // Drains the looper so loads posted during setup have finished before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    private static Servidor.Push push(String texto) {
        // The pushes list is locked because the server side may append to it while it is read;
        // "@@" and "!|" bound the text, so "Hola" cannot match "Hola vecinos". Returns null when
        // no push matches.
        synchronized (servidor.pushes) {
            return servidor.pushes.stream().filter(p -> p.data.get("message").contains("@@" + texto + "!|")).findFirst().orElse(null);
        }
    }

    private static void escribirYEnviar(Mensajeria m, String texto) {
        ((EditText) m.findViewById(R.id.eTEsribirMensaje)).setText(texto);
        m.findViewById(R.id.bTenviarMensaje).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Each bubble as the adapter binds it: D (right) or I (left), then its text. */
    private static List<String> burbujas(Mensajeria m) {
        List<String> r = new ArrayList<>();
        for (RecyclerView.ViewHolder vh : vistas(m)) {
            // Keeps only the horizontal gravity bits: RIGHT gives "D", LEFT gives "I", anything
            // else gives "?".
            int g = ((LinearLayout) vh.itemView).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;
            // Only the first line of the item's text, from textos, is kept.
            r.add((g == Gravity.RIGHT ? "D:" : g == Gravity.LEFT ? "I:" : "?:") + textos(vh.itemView).split("\n")[0]);
        }
        return r;
    }

    private static List<String> horas(Mensajeria m) {
        List<String> r = new ArrayList<>();
        for (RecyclerView.ViewHolder vh : vistas(m)) {
            // The second line of each item is its time and sender line.
            r.add(textos(vh.itemView).split("\n")[1]);
        }
        return r;
    }

    @SuppressWarnings("unchecked")
    private static List<RecyclerView.ViewHolder> vistas(Mensajeria m) {
        RecyclerView rv = m.findViewById(R.id.rvMensajes);
        RecyclerView.Adapter<RecyclerView.ViewHolder> ad = (RecyclerView.Adapter<RecyclerView.ViewHolder>) rv.getAdapter();
        List<RecyclerView.ViewHolder> r = new ArrayList<>();
        for (int i = 0; i < ad.getItemCount(); i++) {
            // A fresh holder is created and bound for every position, with no layout pass, so
            // every item counts whether or not it would be on screen.
            RecyclerView.ViewHolder vh = ad.createViewHolder(rv, ad.getItemViewType(i));
            ad.bindViewHolder(vh, i);
            r.add(vh);
        }
        return r;
    }

    private static List<String> titulos(Mensajeria m) {
        // Rebuilds the menu and drains the looper, so the titles reflect the current room state.
        m.invalidateOptionsMenu();
        shadowOf(Looper.getMainLooper()).idle();
        Menu menu = shadowOf(m).getOptionsMenu();
        List<String> r = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            r.add(menu.getItem(i).getTitle().toString());
        }
        return r;
    }

    private static void elegir(Mensajeria m, String titulo) {
        titulos(m);
        Menu menu = shadowOf(m).getOptionsMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // contentEquals compares against the CharSequence title without needing it to be a
            // String.
            if (titulo.contentEquals(item.getTitle())) {
                m.onOptionsItemSelected(item);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent esperarInicio(Mensajeria m) throws InterruptedException {
        Intent[] i = new Intent[1];
        // The one-slot array lets the lambda keep the intent it removes from the queue.
        esperar(() -> (i[0] = shadowOf(m).getNextStartedActivity()) != null);
        assertEquals(Mensajeria.class.getName(), i[0].getComponent().getClassName());
        return i[0];
    }

    /** "idorigen:mensaje" of the room's tchat rows, by id. */
    private List<String> chatsLocales(int sala) {
        SQLiteDatabase db = new AdminSQLiteOpenHelper(ctx, "administracion", null, 1).getReadableDatabase();
        List<String> r = new ArrayList<>();
        // Ordering by id keeps rows in insertion order.
        try (Cursor c = db.rawQuery("select idorigen, mensaje from tchat where idsala=? order by id", new String[]{"" + sala})) {
            while (c.moveToNext()) {
                r.add(c.getInt(0) + ":" + c.getString(1));
            }
        }
        db.close();
        return r;
    }

    /** "dd/mm hs:9:07 " of today plus dias. */
    private static String fecha(int dias) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, dias);
        // Calendar months start at 0, hence the +1; on 5 January today gives "05/01 hs:9:07 ".
        return String.format("%02d/%02d hs:9:07 ", c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.MONTH) + 1);
    }

    private static String detalle(int admin, int origen, String texto, String hora, int sala) {
        // Same layout the app stores and pushes; sender and nickname follow from whether origin
        // equals admin.
        return "Tipo=CHAT" + admin + "-" + origen + "@@" + texto + "!|" + hora + "!|" + sala + "!|"
                + (origen == admin ? "Ana" : "Beto") + "@Centro!|Lat:-34.60=-58.38FN:F01/01/2026#09:07:00 XU:A";
    }

    private static int chatEnServidor(int admin, int origen, int sala, String texto, String hora) throws Exception {
        String r = post("sendChatPushv2.php", "title", "", "sala", "" + sala, "idorigen", "" + origen,
                "message", detalle(admin, origen, texto, hora, sala), "latitud", "-34.60", "longitud", "-58.38");
        // Pulls the new chat id out of the "message":"<digits>" field of the JSON reply.
        return Integer.parseInt(r.replaceAll(".*\"message\":\"(\\d+)\".*", "$1"));
    }

    private static int dispositivo(String tel) throws Exception {
        String r = post("RegisterDevice.php", "telefono", tel, "token", "tok" + tel, "latitud", "-34.60", "longitud", "-58.38");
        // The device id is the number after "id:" in the reply.
        return Integer.parseInt(r.replaceAll(".*id:(\\d+).*", "$1"));
    }

    /** A group made by the first phone, with the others as members. */
    private static int grupo(String admin, String... miembros) throws Exception {
        String r = post("sendCrearGrupo.php", "telefono", admin, "nombre", "Barrio", "descrip", "Vecinos");
        // The room number follows "Nro:"; each member is added with its phone as title and the
        // room as message.
        int n = Integer.parseInt(r.replaceAll(".*Nro:(\\d+).*", "$1"));
        for (String tel : miembros) {
            post("sendAgregarMiembro.php", "title", tel, "message", "" + n);
        }
        return n;
    }

    private static String estadoEnServidor(String tel, int sala) {
        try {
            String r = post("getGrupos.php", "listado", tel);
            // Takes the single-digit estado from the object whose nsala is this room; with no
            // match the whole reply comes back, which equals no digit.
            return r.replaceAll(".*\\{\"nsala\":\"" + sala + "\"[^}]*\"estado\":\"(\\d)\".*", "$1");
        } catch (Exception e) {
            // Checked exceptions are wrapped so the method can be called from esperar lambdas.
            throw new AssertionError(e);
        }
    }

}
