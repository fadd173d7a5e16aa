/*
 * Tests how the app follows the device's position and shows places on maps: TrackGPSmod saving GPS
 * fixes and holding off after a manual position, Mainmsgmod restarting tracking once GPS is back,
 * the ActivarGps prompts, and the UbicacionFast, Ubicamensaje and FirstMapActivity map screens.
 * Fixes are fed through ShadowLocationManager with fijar. Each map is taken from its fragment with
 * mapa, and its markers are read by reflection. Location permission is granted only where a test
 * calls permiso, so the others take the no-permission path.
 */
package com.galroto.alertamunicipal;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class UbicacionTest extends PruebaBase {

    @Implements(LocationManager.class)
    public static class GpsSinPermiso extends ShadowLocationManager {
        @Implementation
        protected void requestLocationUpdates(String p, long t, float d, LocationListener l) {
            throw new SecurityException("sin permiso");
        }
    }

    private LocationManager lm() {
        return (LocationManager) ctx.getSystemService(LocationManager.class);
    }

    private void fijar(double lat, double lon) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        // The fix carries the current elapsed time of the simulated clock.
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm()).simulateLocation(l);
        // Idling delivers the fix to listeners on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private GoogleMap mapa(FragmentActivity a, int contenedor) {
        // A one-slot array lets the callback hand out the map; this works only if getMapAsync
        // calls back before returning, else null comes back.
        GoogleMap[] m = new GoogleMap[1];
        ((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(contenedor)).getMapAsync(g -> m[0] = g);
        return m[0];
    }

    @SuppressWarnings("unchecked")
    private List<Marker> marcadores(GoogleMap m) throws Exception {
        // Reads the private markers list; renaming that field breaks every marker check.
        Field f = GoogleMap.class.getDeclaredField("markers");
        f.setAccessible(true);
        return (List<Marker>) f.get(m);
    }

    /**
     * Last known fix at the point the UbicacionFast tests centre on and measure long-presses from.
     */
    private void posicionDelEquipo() {
        Location aqui = new Location(LocationManager.GPS_PROVIDER);
        aqui.setLatitude(-34.6037221);
        aqui.setLongitude(-58.3815591);
        shadowOf(lm()).setLastKnownLocation(LocationManager.GPS_PROVIDER, aqui);
    }

    private void permiso() {
        shadowOf((Application) ctx).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void gpsGuardaPosicionSalvoTrasManual() {
        permiso();
        Robolectric.setupService(TrackGPSmod.class);
        // The service marks itself "SI" once it starts.
        assertEquals("SI", SharedPrefManager.getEstadoServicio(ctx));
        fijar(-34.61, -58.38);
        assertEquals("-34.61", SharedPrefManager.getLatitudActual(ctx));
        assertEquals("-58.38", SharedPrefManager.getLongitudActual(ctx));
        String hora = SharedPrefManager.getFechayHora(ctx);
        // The saved time has the HH:mm:ss shape.
        assertTrue(hora, hora.matches("\\d\\d:\\d\\d:\\d\\d"));

        ShadowSystemClock.advanceBy(Duration.ofMinutes(6));
        // A manual position set one minute ago blocks GPS fixes: the -34.62 fix is dropped and the
        // saved time is unchanged.
        SharedPrefManager.saveHoraManual(ctx, System.currentTimeMillis() - 60000);
        fijar(-34.62, -58.39);
        assertEquals("-34.61", SharedPrefManager.getLatitudActual(ctx));
        assertEquals(hora, SharedPrefManager.getFechayHora(ctx));

        // A manual position six minutes (360000 ms) old no longer blocks: the -34.63 fix is saved
        // and the manual time goes back to 0.
        SharedPrefManager.saveHoraManual(ctx, System.currentTimeMillis() - 360000);
        ShadowSystemClock.advanceBy(Duration.ofMinutes(6));
        fijar(-34.63, -58.40);
        assertEquals("-34.63", SharedPrefManager.getLatitudActual(ctx));
        assertEquals(0L, (long) SharedPrefManager.getHoraManual(ctx));
    }

    @Test
    public void alVolverConGpsSeSigueYSeMuestra() {
        permiso();
        SharedPrefManager.Grabartelvalidado(ctx, "S");
        // GPS starts disabled, so enabling it later is what resuming the screen must notice.
        shadowOf(lm()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ActivityController<Mainmsgmod> m = Robolectric.buildActivity(Mainmsgmod.class).setup();
        Application app = (Application) ctx;
        // The service Intent that Mainmsgmod started is captured and run.
        ServiceController<TrackGPSmod> s = Robolectric.buildService(TrackGPSmod.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        shadowOf(lm()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Pausing and resuming with GPS enabled starts the service again; that second Intent is
        // then run.
        m.pause().resume();
        s.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        fijar(-34.64, -58.41);
        m.pause().resume();
        // After another resume the main screen shows the last fix.
        assertEquals("Mi ubic: Lat:-34.64Long:-58.41", Mainmsgmod.tvcalle.getText().toString());
    }

    @Test
    @Config(shadows = GpsSinPermiso.class)
    public void gpsSinPermisoQuedaInactivo() {
        TrackGPSmod s = Robolectric.setupService(TrackGPSmod.class);
        // When the location request throws, the service records "NO" and stops itself.
        assertEquals("NO", SharedPrefManager.getEstadoServicio(ctx));
        assertTrue(shadowOf(s).isStoppedBySelf());
    }

    @Test
    public void activarGpsCeluPerdido() {
        shadowOf(lm()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Intent i = new Intent(ctx, ActivarGps.class).putExtra("comoactivar", "celuperdido");
        Activity a = Robolectric.buildActivity(ActivarGps.class, i).setup().get();
        String t = textos(a.getWindow().getDecorView());
        // The lost-phone mode shows the blocking warning and hides the No button.
        assertTrue(t, t.contains("Bloqueo pendiente") && t.contains("En segundos se bloqueará"));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.activagpsbtnno).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.activagpstxt).getVisibility());

        a.findViewById(R.id.activagpsbtnsi).performClick();
        Intent ajustes = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, ajustes.getAction());
        // in this task, so its result comes back when the settings screen closes
        assertEquals(0, ajustes.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        // The result code is CANCELED both times; only the provider's state decides: the screen
        // stays open while GPS is off and finishes once it is on.
        shadowOf(a).receiveResult(ajustes, Activity.RESULT_CANCELED, null);
        assertFalse(a.isFinishing());
        shadowOf(lm()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(a).receiveResult(ajustes, Activity.RESULT_CANCELED, null);
        assertTrue(a.isFinishing());
    }

    @Test
    public void activarGpsNormalNo() {
        Intent i = new Intent(ctx, ActivarGps.class).putExtra("comoactivar", "normal");
        Activity a = Robolectric.buildActivity(ActivarGps.class, i).setup().get();
        assertTrue(textos(a.getWindow().getDecorView()).contains("Ubicación desactivada"));
        a.findViewById(R.id.activagpsbtnno).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void ubicacionFastAjusteManual() throws Exception {
        permiso();
        posicionDelEquipo();
        // A fresh TextView stands in the static tvcalle, so the screen's write can be read without
        // building Mainmsgmod.
        Mainmsgmod.tvcalle = new TextView(ctx);
        UbicacionFast a = Robolectric.buildActivity(UbicacionFast.class).setup().get();
        GoogleMap m = mapa(a, R.id.map_containerfast);
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, m.getMapType());
        assertTrue(m.isMyLocationEnabled());
        LatLng centro = new LatLng(-34.6037221, -58.3815591);
        m.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(centro).build()));

        // Two long-presses near the device: only the second is kept, as the single marker and as
        // both manual and current position.
        m.getOnMapLongClickListener().onMapLongClick(new LatLng(-34.6031234, -58.3811234));
        LatLng cerca = new LatLng(-34.6041234, -58.3821234);
        m.getOnMapLongClickListener().onMapLongClick(cerca);
        assertEquals("-34.6041234", SharedPrefManager.getLatitudManual(ctx));
        assertEquals("-58.3821234", SharedPrefManager.getLongitudManual(ctx));
        assertEquals("-34.6041234", SharedPrefManager.getLatitudActual(ctx));
        assertEquals("-58.3821234", SharedPrefManager.getLongitudActual(ctx));
        assertEquals(System.currentTimeMillis(), SharedPrefManager.getHoraManual(ctx), 1000);
        // The label rounds the position to four decimals, -34.6041234 giving -34.6041.
        assertEquals("Ubicac:-34.6041--58.3821", Mainmsgmod.tvcalle.getText().toString());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Esta ubicación se mantendrá 5 minutos."));
        List<Marker> ms = marcadores(m);
        assertEquals(1, ms.size());
        assertEquals(cerca.latitude, ms.get(0).getPosition().latitude, 0);
        // Long-presses leave the camera where it was.
        assertEquals(centro.latitude, m.getCameraPosition().target.latitude, 0);
    }

    @Test
    public void ubicacionFastRechazos() throws Exception {
        UbicacionFast sin = Robolectric.buildActivity(UbicacionFast.class).setup().get();
        // Without location permission the map fragment is never added.
        assertNull(sin.getSupportFragmentManager().findFragmentById(R.id.map_containerfast));

        permiso();
        posicionDelEquipo();
        UbicacionFast a = Robolectric.buildActivity(UbicacionFast.class).setup().get();
        GoogleMap m = mapa(a, R.id.map_containerfast);
        m.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(new LatLng(-34.6037221, -58.3815591)).build()));
        // This press is 0.003 degrees of latitude, about 330 m, from the device, and is refused;
        // the accepted presses above were about 0.0004 degrees away.
        m.getOnMapLongClickListener().onMapLongClick(new LatLng(-34.6067221, -58.3815591));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Demasiada distancia para ajustar."));
        assertEquals("0", SharedPrefManager.getLatitudManual(ctx));
        assertEquals(0L, (long) SharedPrefManager.getHoraManual(ctx));
        assertTrue(marcadores(m).isEmpty());

        // With no last known fix, a press is refused as unread.
        shadowOf(lm()).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        m.getOnMapLongClickListener().onMapLongClick(new LatLng(-34.6037221, -58.3815591));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Ubicación no leida!!!"));
        assertEquals("0", SharedPrefManager.getLatitudManual(ctx));
    }

    @Test
    public void ubicamensajeCentraEnSaludo() {
        SharedPrefManager.saveLatLonSaludo(ctx, "-34.6100001", "-58.3700001");
        Ubicamensaje a = Robolectric.buildActivity(Ubicamensaje.class).setup().get();
        // with no location permission yet, the map shows the place and asks for it
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        CameraPosition c = mapa(a, R.id.map_containerubica).getCameraPosition();
        assertEquals(-34.6100001, c.target.latitude, 0);
        assertEquals(-58.3700001, c.target.longitude, 0);
        // The camera opens on the saved greeting position at zoom 17.
        assertEquals(17f, c.zoom, 0);

        a.findViewById(R.id.btnubicamsjresp).performClick();
        assertEquals(Respuesta.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
        // The permission request also shows up among started activities as a REQUEST_PERMISSIONS
        // Intent.
        assertTrue(shadowOf(a).getNextStartedActivity().getAction().endsWith("REQUEST_PERMISSIONS"));
        permiso();
        Ubicamensaje b = Robolectric.buildActivity(Ubicamensaje.class).setup().get();
        // With the permission granted, the map turns on the device-location layer.
        assertTrue(mapa(b, R.id.map_containerubica).isMyLocationEnabled());
        b.findViewById(R.id.btnubicamsjsalir).performClick();
        assertTrue(b.isFinishing());
        assertNull(shadowOf(b).getNextStartedActivity());
    }

    @Test
    public void firstMapCentraEnLugar() throws Exception {
        // The saved map position becomes both the camera target and the titled alert marker.
        SharedPrefManager.saveLatLonMapa(ctx, "-34.5900001", "-58.4000001");
        FirstMapActivity a = Robolectric.buildActivity(FirstMapActivity.class).setup().get();
        GoogleMap m = mapa(a, R.id.map_containerfirst);
        assertEquals(-34.5900001, m.getCameraPosition().target.latitude, 0);
        assertEquals(-58.4000001, m.getCameraPosition().target.longitude, 0);
        Marker mk = marcadores(m).get(0);
        assertEquals(-34.5900001, mk.getPosition().latitude, 0);
        assertEquals(-58.4000001, mk.getPosition().longitude, 0);
        assertEquals("Ubicación de la alerta", mk.getTitle());
    }
}
