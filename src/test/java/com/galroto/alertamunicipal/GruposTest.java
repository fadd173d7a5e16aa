/*
 * Tests the group screens against the stub server: listing, creating groups, editing a member's
 * profile, answering and sending invitations, alarm-test pushes and sharing the app. yo sets this
 * device's number, nickname and contacts and resets the saved id to "0". crear, id and registrar
 * post straight to the server's endpoints. grupos opens the list and waits until the screen has
 * fetched the real id and shows the expected row. menu drives a row's context menu. recibir passes
 * a recorded push through the messaging service and returns the intent of the notification it
 * posts. Preferences, the "administracion" database, Mainmsgmod.email and the server's push list
 * are shared by all of these.
 */
package com.galroto.alertamunicipal;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galroto.alertamunicipal.stubs.Servidor;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class GruposTest extends PruebaBase {

    /**
     * Contacts provider installed by yo. It returns the same two contacts for any query, and each
     * row needs exactly five projection columns.
     */
    public static class Contactos extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(p);
            c.addRow(new Object[]{"Beto", "+54 9 11 4000-0008", 2, 0, 81});
            c.addRow(new Object[]{"Carla", "+54 9 11 4000-0009", 2, 0, 82});
            return c;
        }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    private static String id(String tel) throws Exception {
        // Keeps the server's "message" value from its fourth character onward.
        return new JSONObject(post("getMyid.php", "listado", tel)).getString("message").substring(3);
    }

    private static String crear(String tel, String nombre, String objetivo) throws Exception {
        String m = new JSONObject(post("sendCrearGrupo.php", "telefono", tel, "nombre", nombre, "descrip", objetivo)).getString("message");
        // Returns the text after "Nro:", which is the new group's number. If the marker is
        // missing, indexOf gives -1 and the substring starts at index 3.
        return m.substring(m.indexOf("Nro:") + 4);
    }

    private static void registrar(String tel) throws Exception {
        post("RegisterDevice.php", "telefono", tel, "email", "", "token", "tok" + tel, "validado", "SI", "latitud", "-34.6", "longitud", "-58.4");
    }

    /**
     * Collects every push addressed to the token "tok" + tel. The copy is made under the list's
     * lock so it can be read safely afterwards.
     */
    private List<Servidor.Push> pushesA(String tel) {
        List<Servidor.Push> r = new ArrayList<>();
        synchronized (servidor.pushes) {
            for (Servidor.Push p : servidor.pushes) {
                if (p.tokens.contains("tok" + tel)) r.add(p);
            }
        }
        return r;
    }

    /**
     * The saved id goes back to "0" so that grupos and the test in grupos() can tell when the
     * screen has fetched the real id from the server. Mainmsgmod.email is static, so each call
     * switches which user the app acts as.
     */
    private void yo(String tel, String apodo) {
        Robolectric.setupContentProvider(Contactos.class, ContactsContract.AUTHORITY);
        shadowOf((Application) ctx).grantPermissions(Manifest.permission.READ_CONTACTS);
        SharedPrefManager.Grabarnrotelefono(ctx, tel);
        SharedPrefManager.GrabarNombreApodo(ctx, apodo);
        SharedPrefManager.GrabarMyid(ctx, "0");
        Mainmsgmod.email = tel;
    }

    private static <T extends Activity> T abrir(Class<T> c, Intent i) {
        T a = Robolectric.buildActivity(c, i).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * getView with a null convertView builds each row fresh, so rows that are not laid out on
     * screen are included. Their texts are concatenated in order.
     */
    private static String lista(ListView l) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < l.getAdapter().getCount(); i++) {
            sb.append(textos(l.getAdapter().getView(i, null, l)));
        }
        return sb.toString();
    }

    /** Taps the group's row and picks the context menu item; returns the activity it opened. */
    private static Intent menu(Grupos g, String grupo, int item) {
        ListView l = g.findViewById(R.id.listagrupos);
        for (int i = 0; i < l.getChildCount(); i++) {
            View v = l.getChildAt(i);
            if (((TextView) v.findViewById(R.id.rowgnombre)).getText().toString().equals(grupo)) {
                l.performItemClick(v, i, i);
                final ContextMenu.ContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(v, i, i);
                g.onContextItemSelected(new RoboMenuItem(item) {
                    @Override public ContextMenu.ContextMenuInfo getMenuInfo() { return info; }
                });
                shadowOf(Looper.getMainLooper()).idle();
                return shadowOf(g).getNextStartedActivity();
            }
        }
        throw new AssertionError("sin fila " + grupo);
    }

    private static Grupos grupos(String esperado) throws Exception {
        Grupos g = abrir(Grupos.class, null);
        ListView l = g.findViewById(R.id.listagrupos);
        // Waits for two things: the saved id to change from "0", which the screen does after
        // contacting the server, and the expected group name to appear in the list.
        esperar(() -> !SharedPrefManager.getMyid(g).equals("0") && lista(l).contains(esperado));
        return g;
    }

    /** Hands the push to the app and follows its notification. */
    private Intent recibir(Servidor.Push p) {
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(p.data));
        List<android.app.Notification> n = shadowOf((NotificationManager) ctx.getSystemService(NotificationManager.class)).getAllNotifications();
        // Takes the most recent notification and returns the intent its content PendingIntent
        // would launch.
        return shadowOf(n.get(n.size() - 1).contentIntent).getSavedIntent();
    }

    private Cursor sql(String q, String... a) {
        // Opening at the app's own schema version, read from resources, avoids triggering an
        // upgrade or downgrade here.
        SQLiteDatabase bd = new AdminSQLiteOpenHelper(ctx, "administracion", null,
                Integer.parseInt(ctx.getString(R.string.versionBD))).getReadableDatabase();
        Cursor c = bd.rawQuery(q, a);
        // Fails with the query text if no row matches. Otherwise the cursor is left on the first
        // row, ready to read.
        assertTrue(q, c.moveToFirst());
        return c;
    }

    @Test
    public void grupos() throws Exception {
        String tel = "5491140001";
        yo(tel, "");
        String n = crear(tel, "Vecinos", "Cuidarnos");
        Grupos g = abrir(Grupos.class, null);
        // Right after opening, before the fetch completes, the empty-list view is visible and the
        // two built-in rooms are already listed.
        assertEquals(View.VISIBLE, g.findViewById(R.id.laygrupostxtvacio).getVisibility());
        String t = lista(g.findViewById(R.id.listagrupos));
        assertTrue(t, t.contains("Sala Local") && t.contains("Sala Global"));
        esperar(() -> !SharedPrefManager.getMyid(g).equals("0") && lista(g.findViewById(R.id.listagrupos)).contains("Vecinos"));
        String myid = id(tel);
        // The id handed out for a new device is at least 3.
        assertTrue(Integer.parseInt(myid) >= 3);
        assertEquals(myid, SharedPrefManager.getMyid(ctx));

        Intent i = menu(g, "Vecinos", R.id.mnchatgrupo);
        assertEquals(Salas.class.getName(), i.getComponent().getClassName());
        // While the nickname is empty, the chat item opens the profile screen instead of the chat,
        // with the objetivo field editable.
        assertEquals(View.VISIBLE, abrir(Salas.class, i).findViewById(R.id.salasedobjetivo).getVisibility());
        SharedPrefManager.GrabarNombreApodo(ctx, "Ana");
        i = menu(g, "Vecinos", R.id.mnchatgrupo);
        assertEquals(Mensajeria.class.getName(), i.getComponent().getClassName());
        // Once a nickname exists, the chat item opens the chat and records the group as the active
        // room.
        assertEquals(Integer.parseInt(n), SharedPrefManager.getSalaActiva(ctx));
        i = menu(g, "Vecinos", R.id.mnperfilgrupo);
        assertEquals(Salas.class.getName(), i.getComponent().getClassName());
        assertEquals(n, i.getStringExtra("idsala"));
        assertEquals(myid, i.getStringExtra("idadmin"));
        i = menu(g, "Vecinos", R.id.mninvitargrupo);
        assertEquals(Invitar.class.getName(), i.getComponent().getClassName());
        i = menu(g, "Vecinos", R.id.mnpruebaalerta);
        assertEquals(ProbarAppGrupo.class.getName(), i.getComponent().getClassName());
        assertEquals(n, i.getStringExtra("numerodegrupo"));

        // The built-in rooms refuse inviting, because the user is not their admin, and refuse
        // alarm tests. In both cases they start nothing and show a toast.
        assertNull(menu(g, "Sala Local", R.id.mninvitargrupo));
        assertEquals("Debes ser administrador", ShadowToast.getTextOfLatestToast());
        assertNull(menu(g, "Sala Global", R.id.mnpruebaalerta));
        assertEquals("Las pruebas solo se realizan con grupos personales", ShadowToast.getTextOfLatestToast());

        g.onOptionsItemSelected(new RoboMenuItem(R.id.mnagregagrupo));
        assertEquals(Gruposabm.class.getName(), shadowOf(g).getNextStartedActivity().getComponent().getClassName());

        crear(tel, "Plaza", "");
        // A group created on the server after the screen opened appears only after "Actualizar" is
        // pressed.
        pulsar(g, "Actualizar");
        esperar(() -> lista(g.findViewById(R.id.listagrupos)).contains("Plaza"));
    }

    @Test
    public void gruposabm() throws Exception {
        yo("5491140002", "Ana");
        Grupos g = grupos("Sala Local");
        g.onOptionsItemSelected(new RoboMenuItem(R.id.mnagregagrupo));
        Gruposabm a = abrir(Gruposabm.class, shadowOf(g).getNextStartedActivity());
        ((TextView) a.findViewById(R.id.txtnombreabmgr)).setText("Ab");
        pulsar(a, "Crear grupo");
        assertEquals("Debe ingresar el nombre del grupo", ShadowToast.getTextOfLatestToast());
        ((TextView) a.findViewById(R.id.txtnombreabmgr)).setText("Vecinos del barrio");
        ((TextView) a.findViewById(R.id.txtdescabmgr)).setText("Cuidarnos");
        pulsar(a, "Crear grupo");
        esperar(a::isFinishing);
        assertEquals("Grupo creado con éxito", ShadowToast.getTextOfLatestToast());
        // The created group is stored locally with this device's server id as its admin.
        Cursor f = sql("select idadmin, objetivo, estado from tgrupos where nombregrupo='Vecinos del barrio'");
        assertEquals(id("5491140002"), f.getString(0));
        assertEquals("Cuidarnos", f.getString(1));
        String t = lista(grupos("Vecinos del barrio").findViewById(R.id.listagrupos));
        // Prefixing "\n" lets a match on the very first line count, so "Ab" would be caught even
        // if it were the first row.
        assertFalse(t, ("\n" + t).contains("\nAb\n"));
    }

    private Salas perfil(String tel, String apodo, String grupo) throws Exception {
        yo(tel, apodo);
        Intent i = menu(grupos(grupo), grupo, R.id.mnperfilgrupo);
        return abrir(Salas.class, i);
    }

    @Test
    public void salas() throws Exception {
        String admin = "5491140003", miembro = "5491140013";
        String n = crear(admin, "Huerta", "Regar");
        post("sendAgregarMiembro.php", "title", miembro, "message", n, "params", "");
        Salas a = perfil(admin, "Ana", "Huerta");
        // For the admin, the read-only objetivo title stays hidden and the objetivo can be edited.
        assertEquals(View.GONE, a.findViewById(R.id.salatit02).getVisibility());
        TextView obj = a.findViewById(R.id.salasedobjetivo);
        assertEquals("Regar", obj.getText().toString());
        ((TextView) a.findViewById(R.id.edsalasnombre)).setText("");
        pulsar(a, "Grabar");
        // Saving with an empty name only shows this toast and sends nothing.
        assertEquals("Debes ingresar tu nombre o apodo", ShadowToast.getTextOfLatestToast());
        ((TextView) a.findViewById(R.id.edsalasnombre)).setText("Anita");
        ((TextView) a.findViewById(R.id.edsalaslocalidad)).setText("Centro");
        obj.setText("Regar y cosechar");
        pulsar(a, "Grabar");
        esperar(a::isFinishing);
        assertEquals("Datos actualizados con éxito", ShadowToast.getTextOfLatestToast());
        assertEquals("Anita", SharedPrefManager.getNombreApodo(ctx));
        assertEquals("Centro", SharedPrefManager.getLocalidad(ctx));
        // Saving updates the nickname and locality preferences, the local member row for this
        // room, and the server's objetivo, which the member's listing then contains.
        assertEquals("Anita", sql("select nombremiembro from tmiembros where nsala=? and iddevice=?", n, id(admin)).getString(0));
        assertTrue(post("getGrupos.php", "listado", miembro).contains("Regar y cosechar"));

        Salas m = perfil(miembro, "Beto", "Huerta");
        TextView tit = m.findViewById(R.id.salatit02);
        // A member sees the objetivo as read-only text and cannot edit it. Saving still succeeds.
        assertEquals(View.VISIBLE, tit.getVisibility());
        assertEquals("Regar y cosechar", tit.getText().toString());
        assertEquals(View.GONE, m.findViewById(R.id.salasedobjetivo).getVisibility());
        pulsar(m, "Grabar");
        esperar(m::isFinishing);
        assertEquals("Datos actualizados con éxito", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void responderinvitacion() throws Exception {
        String v = textos(abrir(Responderinvitacion.class, new Intent(ctx, Responderinvitacion.class)).getWindow().getDecorView());
        // Without extras the screen falls back to a default sender and a text saying no objetivo
        // was given.
        assertTrue(v, v.contains("Un vecino\n") && v.contains("Te invitó a su grupo, aunque no detalló el objetivo"));
        String n = crear("5491140005", "Ronda", "Patrullar");
        yo("5491140006", "Beto");
        SharedPrefManager.saveLatLonActual(ctx, "-34.6", "-58.4");
        Intent i = new Intent(ctx, Responderinvitacion.class).putExtra("titulo", "Ana")
                .putExtra("mensaje", "Tipo=INV@@Patrullar@!" + n + "@&Ronda");
        Responderinvitacion r = abrir(Responderinvitacion.class, i);
        String t = textos(r.getWindow().getDecorView());
        assertTrue(t, t.contains("Soy Ana\nTe invito a mi grupo\nRonda\nEl objetivo del grupo es Patrullar"));
        pulsar(r, "Rechazar invitación");
        assertEquals("Rechazaste la invitación", ShadowToast.getTextOfLatestToast());
        assertTrue(r.isFinishing());
        // Rejecting shows a toast, closes the screen and does not add the user to the group on the
        // server.
        assertFalse(post("getGrupos.php", "listado", "5491140006").contains("Ronda"));
        r = abrir(Responderinvitacion.class, i);
        pulsar(r, "Aceptar invitación");
        esperar(r::isFinishing);
        assertEquals("Ingresaste al grupo con éxito", ShadowToast.getTextOfLatestToast());
        grupos("Ronda");
    }

    /**
     * Clicks the checkbox of each visible row with that name. A second call with the same name
     * unticks it, as the test does with CARLA before sending.
     */
    private static void marcar(Invitar a, String nombre) {
        ListView l = a.findViewById(R.id.invlistacontactos);
        for (int i = 0; i < l.getChildCount(); i++) {
            if (((TextView) l.getChildAt(i).findViewById(R.id.rownombre)).getText().toString().equals(nombre)) l.getChildAt(i).findViewById(R.id.rowchk).performClick();
        }
    }

    @Test
    public void invitar() throws Exception {
        // Beto is registered with 13 digits and Carla with 12.
        String admin = "5491140007", beto = "5491140000008", carla = "541140000009";
        registrar(admin);
        registrar(beto);
        registrar(carla);
        crear(admin, "Cuadra", "Avisos");
        yo(admin, "Ana");
        SharedPrefManager.saveLatLonActual(ctx, "-34.6", "-58.4");
        Invitar a = abrir(Invitar.class, menu(grupos("Cuadra"), "Cuadra", R.id.mninvitargrupo));
        String t = textos(a.getWindow().getDecorView());
        assertTrue(t, t.contains("BETO") && t.contains(carla));
        pulsar(a, "Enviar invitación");
        // Sending is refused when no contact is marked, and again when two are marked.
        assertEquals("Marque un solo contacto", ShadowToast.getTextOfLatestToast());
        marcar(a, "BETO");
        marcar(a, "CARLA");
        pulsar(a, "Enviar invitación");
        assertEquals("Marque un solo contacto", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        marcar(a, "CARLA");
        pulsar(a, "Enviar invitación");
        assertTrue(a.isFinishing());
        esperar(() -> pushesA(beto).size() > 0);
        assertEquals(1, pushesA(beto).size());
        // Only the one marked contact gets a push, titled with the sender's nickname.
        assertEquals(0, pushesA(carla).size());
        assertEquals("Ana", pushesA(beto).get(0).data.get("title"));

        Intent i = recibir(pushesA(beto).get(0));
        // The device switches to Beto's identity before opening the invitation, so accepting joins
        // Beto to the group.
        yo(beto, "Beto");
        Responderinvitacion r = abrir(Responderinvitacion.class, i);
        t = textos(r.getWindow().getDecorView());
        assertTrue(t, t.contains("Cuadra\nEl objetivo del grupo es Avisos"));
        pulsar(r, "Aceptar invitación");
        esperar(r::isFinishing);
        assertTrue(post("getGrupos.php", "listado", beto).contains("Cuadra"));
    }

    @Test
    public void probarAppGrupo() throws Exception {
        String admin = "5491140010", miembro = "5491140011";
        registrar(admin);
        registrar(miembro);
        String n = crear(admin, "Alarma", "");
        post("sendAgregarMiembro.php", "title", miembro, "message", n, "params", "");
        yo(admin, "Ana");
        SharedPrefManager.GrabarMyid(ctx, id(admin));
        Intent i = new Intent(ctx, ProbarAppGrupo.class).putExtra("numerodegrupo", n);
        ProbarAppGrupo p = abrir(ProbarAppGrupo.class, i);
        pulsar(p, "Enviar prueba de alarma");
        // Without a saved position the test screen shows an error and opens the location screen.
        assertEquals("Error. Actualice su posición", ShadowToast.getTextOfLatestToast());
        assertEquals(UbicacionFast.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());

        SharedPrefManager.saveLatLonActual(ctx, "-34.6", "-58.4");
        pulsar(p, "Enviar prueba de alarma");
        TextView cuenta = p.findViewById(R.id.probartxtpruebas);
        // Each sent test raises the on-screen counter. Here a single test reaches the member but
        // not the admin who sent it.
        esperar(() -> cuenta.getText().toString().equals("Pruebas enviadas: 1"));
        assertEquals(1, pushesA(miembro).size());
        assertEquals(0, pushesA(admin).size());
        PrevioTestalarma t = abrir(PrevioTestalarma.class, recibir(pushesA(miembro).get(0)));
        assertTrue(textos(t.getWindow().getDecorView()).contains("Enviada por: Ana"));
        // Opening the received test saves its latitude as the map position.
        assertEquals("-34.6", SharedPrefManager.getLatitudMapa(ctx));
    }

    @Test
    public void compartirapp() throws Exception {
        yo("5491140012", "Ana");
        Grupos g = grupos("Sala Local");
        pulsar(g, "Compartir app");
        compartirapp c = abrir(compartirapp.class, shadowOf(g).getNextStartedActivity());
        Intent i = shadowOf(c).getNextStartedActivity();
        // The share screen wraps a plain-text ACTION_SEND that mentions the app name in a chooser,
        // then finishes itself.
        assertEquals(Intent.ACTION_CHOOSER, i.getAction());
        Intent e = i.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, e.getAction());
        assertEquals("text/plain", e.getType());
        assertTrue(e.getStringExtra(Intent.EXTRA_TEXT).contains("Alerta Municipal"));
        assertTrue(c.isFinishing());
    }
}
