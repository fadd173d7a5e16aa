/*
 * Tests the settings screen, the help and about screens, the SQLite schema and its upgrade,
 * contact import, and the distance, country-code and date helpers of LibreriaJRA, all under
 * Robolectric. Contactos stands in for the phone's contacts provider with four fixed rows. filas
 * and columnas flatten query results into single strings, so each check compares against one
 * literal. Each test writes its own preferences or rows before reading them back, and the
 * "administracion" database that LibreriaJRA writes is reopened here through AdminSQLiteOpenHelper
 * to check its contents.
 */
package com.galroto.alertamunicipal;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class AjustesYDatosTest extends PruebaBase {

    /**
     * Contacts provider registered in importarContactos under ContactsContract.AUTHORITY. It
     * ignores the URI, selection and sort order and always returns the same four rows.
     * MatrixCursor needs each row to have as many values as the projection has columns, so the
     * caller's projection must list exactly five columns, with name and number first.
     */
    public static class Contactos extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(p);
            // The import expects this to become 541112345678: spaces, dashes and the 9 after the
            // country code go. Beto's number becomes 543511234567, Caro's 01145551234, and dani's
            // short "1234-56" is not stored at all.
            c.addRow(new Object[]{"ana", "+54 9 11 1234-5678", "2", "0", "10"});
            c.addRow(new Object[]{"beto", "0549 351 123-4567", "2", "0", "11"});
            c.addRow(new Object[]{"caro", "(011) 4555-1234", "2", "0", "12"});
            c.addRow(new Object[]{"dani", "1234-56", "2", "0", "13"});
            return c;
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Joins the columns of each row with "|" and ends each row with ";", so two rows of two
     * columns give "a|b;c|d;". A SQL NULL comes back from getString as null and is appended as
     * "null". An empty result gives "".
     */
    private static String filas(SQLiteDatabase db, String sql) {
        Cursor c = db.rawQuery(sql, null);
        StringBuilder sb = new StringBuilder();
        while (c.moveToNext()) {
            for (int i = 0; i < c.getColumnCount(); i++) sb.append(c.getString(i)).append(i + 1 < c.getColumnCount() ? "|" : ";");
        }
        c.close();
        return sb.toString();
    }

    /**
     * getColumnNames works even when the table has no rows, so an empty table still reports its
     * schema. The names are sorted so the comparison does not depend on the order in which columns
     * were declared.
     */
    private static String columnas(SQLiteDatabase db, String tabla) {
        Cursor c = db.rawQuery("select * from " + tabla + " limit 1", null);
        String[] n = c.getColumnNames();
        c.close();
        Arrays.sort(n);
        return String.join(",", n);
    }

    /**
     * The stored "si" shows as checked and "NO" as unchecked. Each click flips its box, so sound
     * is saved as "NO" and vibrate as "SI". The emptied seconds field is saved as an empty string,
     * and saving also sets the GPS-configured flag to "SI".
     */
    @Test
    public void configuracion() {
        SharedPrefManager.DistanciaGPS(ctx, "40");
        SharedPrefManager.TiempoGPS(ctx, "90");
        SharedPrefManager.DistanciaAlarma(ctx, "800");
        SharedPrefManager.GrabarSonido(ctx, "si");
        SharedPrefManager.GrabarVibrar(ctx, "NO");
        Activity a = Robolectric.buildActivity(Configuracion.class).setup().get();
        EditText mts = a.findViewById(R.id.confedmts), seg = a.findViewById(R.id.confedseg),
                alarma = a.findViewById(R.id.confeddistalarma);
        CheckBox sonido = a.findViewById(R.id.chksonido), vibrar = a.findViewById(R.id.chkvibrar);
        assertEquals("40 90 800", mts.getText() + " " + seg.getText() + " " + alarma.getText());
        assertTrue(sonido.isChecked());
        assertFalse(vibrar.isChecked());

        mts.setText("30");
        seg.setText("");
        alarma.setText("1000");
        sonido.performClick();
        vibrar.performClick();
        a.findViewById(R.id.confbtnmts).performClick();
        // The confirmation toast is posted to the main looper, so the looper must run before the
        // toast text can be read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Datos modificados", ShadowToast.getTextOfLatestToast());
        assertEquals("30||1000|NO|SI|SI", SharedPrefManager.getDistanciaGPS(ctx) + "|" + SharedPrefManager.getTiempoGPS(ctx)
                + "|" + SharedPrefManager.getDistanciaAlarma(ctx) + "|" + SharedPrefManager.getSonido(ctx)
                + "|" + SharedPrefManager.getVibrar(ctx) + "|" + SharedPrefManager.getConfiGPS(ctx));
    }

    @Test
    public void ayudaAcercaApodo() {
        Activity ayuda = Robolectric.buildActivity(Ayuda.class).setup().get();
        // The intro button closes the help screen. The nickname screen, by contrast, stays open
        // after setup.
        ayuda.findViewById(R.id.abtnintro).performClick();
        assertTrue(ayuda.isFinishing());
        Activity acerca = Robolectric.buildActivity(Acerca.class).setup().get();
        assertTrue(textos(acerca.getWindow().getDecorView()).contains("saludos y alertas"));
        Activity apodo = Robolectric.buildActivity(ApodoyTelefono.class).setup().get();
        assertFalse(apodo.isFinishing());
    }

    @Test
    public void baseDeDatos() {
        // A database created fresh at version 1 gives the reference schema that the upgraded one
        // is compared against.
        SQLiteDatabase nueva = new AdminSQLiteOpenHelper(ctx, "nueva", null, 1).getReadableDatabase();
        assertEquals("estado,existe,id,idphoto,idraw,nombre,numero,tipo", columnas(nueva, "tcontactos"));
        assertEquals("estado,idadmin,nombregrupo,nsala,objetivo,sinleer,ultimomov", columnas(nueva, "tgrupos"));
        assertEquals("estado,iddevice,noleidos,nombremiembro,nsala,tipo,ultimafecha", columnas(nueva, "tmiembros"));
        assertEquals("estado,id,idorigen,idsala,mensaje,tipo,ultimafecha", columnas(nueva, "tchat"));

        // The old file is built by hand without tmiembros and with only two columns per table. The
        // upgrade must therefore add the missing columns and create the missing table.
        SQLiteDatabase vieja = SQLiteDatabase.openOrCreateDatabase(ctx.getDatabasePath("vieja"), null);
        vieja.execSQL("CREATE TABLE tcontactos (id INTEGER primary key, numero TEXT)");
        vieja.execSQL("CREATE TABLE tgrupos (nsala INTEGER primary key, nombregrupo TEXT)");
        vieja.execSQL("CREATE TABLE tchat (id INTEGER primary key, mensaje TEXT)");
        vieja.execSQL("INSERT INTO tchat VALUES (7, 'hola')");
        // SQLiteOpenHelper compares this stored version with the requested 2, which makes it run
        // onUpgrade from 1 to 2.
        vieja.setVersion(1);
        vieja.close();
        SQLiteDatabase db = new AdminSQLiteOpenHelper(ctx, "vieja", null, 2).getWritableDatabase();
        for (String t : new String[]{"tcontactos", "tgrupos", "tmiembros", "tchat"}) {
            assertEquals(t, columnas(nueva, t), columnas(db, t));
        }
        assertEquals(2, db.getVersion());
        // The row that existed before the upgrade keeps id 7 and "hola", and its new idsala column
        // reads as NULL, printed as "null".
        assertEquals("7|hola|null;", filas(db, "select id, mensaje, idsala from tchat"));

        // a member of a room with no group row yet, and the name of a person room
        LibreriaJRA.ActualizaNombreGrupos(ctx, 1, 9, "Ana", 5, 0, 1, "2024/03/05 10:00", 2);
        // The row counts up to this point come from earlier calls in this same test, which wrote
        // to the "administracion" database that is reopened here.
        SQLiteDatabase adm = new AdminSQLiteOpenHelper(ctx, "administracion", null, 1).getWritableDatabase();
        assertEquals("9|5|Ana|0|2024/03/05 10:00;", filas(adm, "select nsala, iddevice, nombremiembro, noleidos, ultimafecha from tmiembros"));
        adm.execSQL("insert into tcontactos (id, nombre, estado) values (7, 'ANA', 1)");
        // With type "P", the room name is taken from the contact whose id matches the last
        // argument, here 7, which gives "ANA".
        assertEquals("ANA", LibreriaJRA.ObtenerNombreSala(ctx, 1, "P", 7));
    }

    @Test
    public void importarContactos() {
        Robolectric.setupContentProvider(Contactos.class, ContactsContract.AUTHORITY);
        // Your own number is stored as contact 1, labelled "(Mi numero)probar alarma ", with
        // existe "SI". Imported contacts get "NO" and an upper-cased name.
        LibreriaJRA.AgregarprimerContactos(ctx, 1, "541100000000");
        LibreriaJRA.InicioContactos(ctx, 1);
        SQLiteDatabase db = new AdminSQLiteOpenHelper(ctx, "administracion", null, 1).getReadableDatabase();
        String sql = "select id, nombre, numero, existe from tcontactos order by id";
        assertEquals("1|(Mi numero)probar alarma |541100000000|SI;10|ANA|541112345678|NO;"
                + "11|BETO|543511234567|NO;12|CARO|01145551234|NO;", filas(db, sql));
        LibreriaJRA.InicioContactos(ctx, 1);
        // Running the import a second time must not add rows: "a;b;c;d;" split on ";" still gives
        // four parts, because the trailing empty part is dropped.
        assertEquals(4, filas(db, sql).split(";").length);
    }

    @Test
    public void distanciaYPais() {
        // The arguments go as two latitudes and then two longitudes. The result is checked to
        // within 0.1.
        assertEquals(646.7, LibreriaJRA.CalcularDistancia("-34.6037", "-31.4201", "-58.3816", "-64.1888"), 0.1);
        // The SIM country is used first, the network country when the SIM gives an empty code, and
        // an unknown code such as "zz" gives "".
        ShadowTelephonyManager tel = shadowOf(ctx.getSystemService(TelephonyManager.class));
        tel.setSimCountryIso("ar");
        assertEquals("54", LibreriaJRA.GetCountryZipCode(ctx));
        tel.setSimCountryIso("");
        tel.setNetworkCountryIso("uy");
        assertEquals("598", LibreriaJRA.GetCountryZipCode(ctx));
        tel.setSimCountryIso("zz");
        assertEquals("", LibreriaJRA.GetCountryZipCode(ctx));
    }

    @Test
    public void fechas() {
        // "IN" orders dates month-day-year and "ES" orders them day-month-year. FechaYMDaTrabajo
        // with "ES" uses "/" as its separator.
        assertEquals("03-05-2024", LibreriaJRA.SoloFecha("2024/03/05@09:07", "IN"));
        assertEquals("05-03-2024", LibreriaJRA.SoloFecha("2024/03/05@09:07", "ES"));
        assertEquals("03-05-2024 09:07", LibreriaJRA.Fechayhoradetrabajo("2024/03/05 09:07", "IN"));
        assertEquals("05-03-2024 09:07", LibreriaJRA.Fechayhoradetrabajo("2024/03/05 09:07", "ES"));
        assertEquals("03-05-2024", LibreriaJRA.FechaYMDaTrabajo("2024-03-05", "IN"));
        assertEquals("05/03/2024", LibreriaJRA.FechaYMDaTrabajo("2024-03-05", "ES"));
        assertEquals("2024-03-05", LibreriaJRA.FechaTrabajoaYMD("03-05-2024", "IN"));
        assertEquals("2024-03-05", LibreriaJRA.FechaTrabajoaYMD("05-03-2024", "ES"));
        // ParseFecha accepts only yyyy-MM-dd and returns null for any other layout.
        assertNull(LibreriaJRA.ParseFecha("05/03/2024"));
        Date d = LibreriaJRA.ParseFecha("2024-02-28");
        // 2024 is a leap year, so two days after February 28 passes through the 29th and lands on
        // March 1.
        assertEquals("2024-03-01", LibreriaJRA.FechaYMD(LibreriaJRA.Fechamasdias(d, 2)));
        assertEquals("2024-02-27", LibreriaJRA.FechaYMD(LibreriaJRA.Fechamasdias(d, -1)));
        // The result is the first date minus the second, counted in days. A gap of 36 hours in the
        // negative direction yields -1, not -2.
        assertEquals(6, LibreriaJRA.difFechas(LibreriaJRA.ParseFecha("2024-03-05"), d));
        assertEquals(-1, LibreriaJRA.difFechas(new Date(0), new Date(36 * 3600000L)));

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(LibreriaJRA.LibFechaenmilisegundos(ctx, "2024/03/05#09:07:33"));
        // Calendar.MONTH counts from 0, so March reads as 2. Parsing uses the default time zone.
        assertEquals("2024 2 5 9 7", c.get(Calendar.YEAR) + " " + c.get(Calendar.MONTH) + " "
                + c.get(Calendar.DAY_OF_MONTH) + " " + c.get(Calendar.HOUR_OF_DAY) + " " + c.get(Calendar.MINUTE));
        String ahora = LibreriaJRA.LibFechayhoraActual(ctx);
        assertTrue(ahora, ahora.matches("\\d{4}/\\d\\d/\\d\\d#\\d\\d:\\d\\d:\\d\\d"));
        // Converting the current timestamp back must land within two minutes of the system clock.
        assertTrue(Math.abs(LibreriaJRA.LibFechaenmilisegundos(ctx, ahora) - System.currentTimeMillis()) < 120000);
        assertTrue(LibreriaJRA.GetFechayHora().matches("\\d{4}/\\d\\d/\\d\\d@\\d\\d:\\d\\d"));
    }
}
