/*
 * Robolectric tests for the first-run path: the privacy policy, the intro, sign-in through phone
 * authentication or the alternative validation, the call permission and the main screen. Each test
 * builds an activity, drives it by button text with pulsar, then checks the SharedPrefManager
 * flags and the class of the next started activity. Tests that register a phone also check,
 * through post and servidor, which device tokens the stub server would push to. Preferences under
 * ctx and the FirebaseAuth sign-in are shared state, so the sign-in tests sign out before they
 * start and when they end.
 */
package com.galroto.alertamunicipal;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.IdpResponse;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class InicioTest extends PruebaBase {

    /**
     * Runs every task queued on the main looper, so posted work such as activity results or dialog
     * clicks has taken effect before the asserts.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each call removes one intent from the shadow's queue of started activities, so a second call
     * sees the next launch; returns null when nothing was started.
     */
    private static Class<?> siguiente(Activity a) throws Exception {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : Class.forName(i.getComponent().getClassName());
    }

    /** The tokens that a push addressed to this phone reaches on the server. */
    private static List<String> tokensDe(String telefono) throws Exception {
        // post must finish before it returns, so the last recorded push is the one sent here; its
        // token list shows which devices the server has for that number.
        post("sendMultiplePush.php", "params", telefono, "title", "t", "message", "prueba");
        return servidor.pushes.get(servidor.pushes.size() - 1).tokens;
    }

    @Test
    public void politica() throws Exception {
        // Rejecting stores "N" and finishes with no next screen.
        Politica p = Robolectric.buildActivity(Politica.class).setup().get();
        pulsar(p, "Rechazar");
        assertEquals("N", SharedPrefManager.getAcuerdoprivacidad(ctx));
        assertTrue(p.isFinishing());
        assertNull(siguiente(p));

        // Accepting without ticking the box only shows a toast and stays put; with the box ticked
        // it stores "S2" and moves on to Intro.
        p = Robolectric.buildActivity(Politica.class).setup().get();
        pulsar(p, "Aceptar");
        assertEquals("Debe tildar el cuadro de aceptación", ShadowToast.getTextOfLatestToast());
        assertFalse(p.isFinishing());
        assertNull(siguiente(p));
        ((CheckBox) p.findViewById(R.id.checkPolitica)).setChecked(true);
        pulsar(p, "Aceptar");
        assertEquals("S2", SharedPrefManager.getAcuerdoprivacidad(ctx));
        assertEquals(Intro.class, siguiente(p));
        assertTrue(p.isFinishing());

        // Once "S2" is stored, a new Politica forwards to Intro during setup, and the layout with
        // the checkbox is never inflated.
        p = Robolectric.buildActivity(Politica.class).setup().get();
        assertEquals(Intro.class, siguiente(p));
        assertTrue(p.isFinishing());
        assertNull(p.findViewById(R.id.checkPolitica));
    }

    @Test
    public void intro() throws Exception {
        Intro i = Robolectric.buildActivity(Intro.class).setup().get();
        pulsar(i, "Continuar");
        assertEquals(PhoneNumberAuthentication.class, siguiente(i));
        assertTrue(i.isFinishing());

        // With the phone marked validated ("S"), Intro skips sign-in and goes to Permisollamda.
        SharedPrefManager.Grabartelvalidado(ctx, "S");
        i = Robolectric.buildActivity(Intro.class).setup().get();
        assertEquals(Permisollamda.class, siguiente(i));
        assertTrue(i.isFinishing());
    }

    @Test
    public void ingresoSinUsuario() throws Exception {
        FirebaseAuth.getInstance().signOut();
        // A cancel with no data and cancels carrying three different error codes must all fall
        // back to ValidaAlternativa.
        Intent[] resultados = {null, new Intent().putExtra(IdpResponse.EXTRA_ERROR_CODE, 10),
                new Intent().putExtra(IdpResponse.EXTRA_ERROR_CODE, 20), new Intent().putExtra(IdpResponse.EXTRA_ERROR_CODE, 3)};
        for (Intent r : resultados) {
            PhoneNumberAuthentication a = Robolectric.buildActivity(PhoneNumberAuthentication.class).setup().get();
            // The activity starts the FirebaseUI sign-in for a result while it is created; the
            // test answers that same request.
            ShadowActivity.IntentForResult pedido = shadowOf(a).getNextStartedActivityForResult();
            assertEquals(AuthUI.ACTION_SIGN_IN, pedido.intent.getAction());
            shadowOf(a).receiveResult(pedido.intent, Activity.RESULT_CANCELED, r);
            idle();
            assertEquals(ValidaAlternativa.class, siguiente(a));
            assertTrue(a.isFinishing());
        }
    }

    @Test
    public void ingresoNuevoRegistra() throws Exception {
        FirebaseAuth.getInstance().signOut();
        try {
            PhoneNumberAuthentication a = Robolectric.buildActivity(PhoneNumberAuthentication.class).setup().get();
            shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().putExtra(IdpResponse.EXTRA_PHONE_NUMBER, "+5491110012345"));
            idle();
            // Right after sign-in the validated flag is still "N" and the activity has handed over
            // to the main screen.
            assertEquals("N", SharedPrefManager.getTelvalidado(ctx));
            assertTrue(a.isFinishing());
            // The main screen sends the unregistered phone back to the sign-in, which registers it.
            Mainmsgmod m = Robolectric.buildActivity(Mainmsgmod.class, shadowOf(a).getNextStartedActivity()).create().get();
            assertTrue(m.isFinishing());
            a = Robolectric.buildActivity(PhoneNumberAuthentication.class, shadowOf(m).getNextStartedActivity()).setup().get();
            // The number is stored without the '+': "+5491110012345" becomes "5491110012345", and
            // the flag becomes "S".
            assertEquals("5491110012345", SharedPrefManager.getNrotelefono(ctx));
            assertEquals("S", SharedPrefManager.getTelvalidado(ctx));
            // Registration ends asynchronously; esperar polls until the activity finishes.
            esperar(a::isFinishing);
            assertEquals(Mainmsgmod.class, siguiente(a));
            // Exactly one token, this device's, must be registered on the server for the number.
            assertEquals(List.of(SharedPrefManager.getDeviceToken(ctx)), tokensDe("5491110012345"));
        } finally {
            // Signing out in finally keeps the signed-in user from leaking into the other tests.
            FirebaseAuth.getInstance().signOut();
        }
    }

    @Test
    public void validaAlternativa() throws Exception {
        // A SIM country of "ar" makes the country field start filled with "54".
        shadowOf((TelephonyManager) ctx.getSystemService(TelephonyManager.class)).setSimCountryIso("ar");
        ValidaAlternativa v = Robolectric.buildActivity(ValidaAlternativa.class).setup().get();
        EditText pais = v.findViewById(R.id.edvalpais);
        EditText nro = v.findViewById(R.id.edvalnro);
        assertEquals("54", pais.getText().toString());

        // Country code "5" is rejected; then "54" with the seven-digit "9111005" is rejected as a
        // number, and the phone stays unvalidated ("N").
        pais.setText("5");
        nro.setText("91110054321");
        pulsar(v, "Validar");
        assertEquals("Debe ingresar un código de pais  correcto", ShadowToast.getTextOfLatestToast());
        pais.setText("54");
        nro.setText("9111005");
        pulsar(v, "Validar");
        assertEquals("Debe ingresar un número de celular correcto", ShadowToast.getTextOfLatestToast());
        assertEquals("N", SharedPrefManager.getTelvalidado(ctx));

        nro.setText("91110054321");
        pulsar(v, "Validar");
        // A valid entry stores "P" rather than "S", and stores the number as country code plus
        // number: "54" + "91110054321".
        assertEquals("P", SharedPrefManager.getTelvalidado(ctx));
        assertEquals("5491110054321", SharedPrefManager.getNrotelefono(ctx));
        esperar(v::isFinishing);
        assertEquals(Mainmsgmod.class, siguiente(v));
        assertEquals(List.of(SharedPrefManager.getDeviceToken(ctx)), tokensDe("5491110054321"));

        v = Robolectric.buildActivity(ValidaAlternativa.class).setup().get();
        // Back shows a confirmation dialog instead of finishing; only the negative button finishes
        // the activity.
        v.onBackPressed();
        idle();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertFalse(v.isFinishing());
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(v.isFinishing());
    }

    @Test
    public void permisollamda() throws Exception {
        String[] permiso = {Manifest.permission.CALL_PHONE};
        Permisollamda p = Robolectric.buildActivity(Permisollamda.class).setup().get();
        // During setup the activity shows a toast and asks for CALL_PHONE.
        assertEquals("Permitir (ALLOW) hacer llamada al 911 (Policia)", ShadowToast.getTextOfLatestToast());
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(p).getLastRequestedPermission().requestedPermissions[0]);
        // The denial comes back with request code 5: a warning toast, the activity stays, and
        // Continuar still leads to the main screen.
        p.onRequestPermissionsResult(5, permiso, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Sin los permisos necesarios la App no funcionará correctamente", ShadowToast.getTextOfLatestToast());
        assertFalse(p.isFinishing());
        pulsar(p, "Continuar");
        assertEquals(Mainmsgmod.class, siguiente(p));

        p = Robolectric.buildActivity(Permisollamda.class).setup().get();
        // The permission is granted in the shadow application before the result arrives; the
        // activity then starts another instance of itself, which finds the permission held and
        // goes straight to the main screen.
        shadowOf((Application) ctx).grantPermissions(permiso);
        p.onRequestPermissionsResult(5, permiso, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent otra = shadowOf(p).getNextStartedActivity();
        assertTrue(p.isFinishing());
        p = Robolectric.buildActivity(Permisollamda.class, otra).setup().get();
        assertEquals(Mainmsgmod.class, siguiente(p));
        assertTrue(p.isFinishing());
    }

    @Test
    public void pantallaPrincipal() throws Exception {
        // Preset state: a number in the "P" state, a stored position and update time, and the GPS
        // provider turned off.
        SharedPrefManager.Grabarnrotelefono(ctx, "5491110077777");
        SharedPrefManager.Grabartelvalidado(ctx, "P");
        SharedPrefManager.saveLatLonActual(ctx, "-34.6037221", "-58.3815704");
        SharedPrefManager.saveUltimaFechayhora(ctx, "01/02/24 10:00");
        shadowOf((LocationManager) ctx.getSystemService(LocationManager.class))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Mainmsgmod m = Robolectric.buildActivity(Mainmsgmod.class).setup().get();
        // Coordinates are cut, not rounded, to three decimals: -58.3815704 shows as -58.381, where
        // rounding would give -58.382.
        assertEquals("Mi ubic: Lat:-34.603Long:-58.381", Mainmsgmod.tvcalle.getText().toString());
        assertEquals("Actualizado:01/02/24 10:00", Mainmsgmod.ubicacion.getText().toString());
        // The stored phone number becomes both the static email field and the user preference.
        assertEquals("5491110077777", Mainmsgmod.email);
        assertEquals("5491110077777", SharedPrefManager.getUsuario(ctx));
        // Setup starts the TrackGPSmod service and, because GPS is off, launches ActivarGps in
        // "normal" mode; it also asks for location and contacts permissions.
        assertEquals(TrackGPSmod.class.getName(),
                shadowOf((Application) ctx).getNextStartedService().getComponent().getClassName());
        Intent gps = shadowOf(m).getNextStartedActivity();
        assertEquals(ActivarGps.class.getName(), gps.getComponent().getClassName());
        assertEquals("normal", gps.getStringExtra("comoactivar"));
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_CONTACTS}, shadowOf(m).getLastRequestedPermission().requestedPermissions);

        // Pairs each button label with the activity it must open; each click uses up one started
        // intent, so the order of the pairs does not matter.
        Object[][] botones = {{"Saludar", Saludar.class}, {"Situación sospechosa", SituacionSospechosa.class},
                {"Grupos", Grupos.class}, {"Mi ubicación", UbicacionFast.class}, {"Historial de alertas", Historial.class},
                {"Código para localizar", CodigoLocalizar.class}, {"Configuración", Configuracion.class},
                {"Apodo y teléfono", ApodoyTelefono.class}, {"Ayuda", Ayuda.class}, {"Acerca de", Acerca.class}};
        for (Object[] b : botones) {
            pulsar(m, (String) b[0]);
            Intent i = shadowOf(m).getNextStartedActivity();
            assertEquals(((Class<?>) b[1]).getName(), i.getComponent().getClassName());
            if (b[1] == SituacionSospechosa.class) {
                // Only the suspicious-situation button adds a destination extra, set to "Vecinos".
                assertEquals("Vecinos", i.getStringExtra("destinoalarma"));
            }
        }
    }
}
