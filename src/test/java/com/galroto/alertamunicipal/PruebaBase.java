package com.galroto.alertamunicipal;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galroto.alertamunicipal.stubs.RuteoLocal;
import com.galroto.alertamunicipal.stubs.Servidor;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Base of the tests: the stand-in server runs and the *.example hosts reach it. */
@RunWith(RobolectricTestRunner.class)
public abstract class PruebaBase {
    protected static Servidor servidor;
    protected Context ctx;

    @Before
    public void arrancarServidor() throws Exception {
        if (servidor == null) {
            servidor = Servidor.iniciar(0);
        }
        System.setProperty("alertamunicipal.servidor", servidor.url());
        RuteoLocal.instalar();
        ctx = RuntimeEnvironment.getApplication();
        // Robolectric's MediaPlayer plays a sound only when told how long it lasts.
        ShadowMediaPlayer.setMediaInfoProvider(fuente -> new ShadowMediaPlayer.MediaInfo(200, 0));
    }

    /** A device with Wi-Fi only: it has no mobile network at all, and its Wi-Fi is on or off. */
    protected void sinRedMovil(boolean wifi) {
        ShadowConnectivityManager red = shadowOf(ctx.getSystemService(ConnectivityManager.class));
        red.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        if (wifi) red.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Runs the main looper until the condition holds (Volley answers on another thread). */
    protected static void esperar(BooleanSupplier condicion) throws InterruptedException {
        long fin = System.currentTimeMillis() + 10000;
        while (!condicion.getAsBoolean()) {
            assertTrue("tiempo agotado", System.currentTimeMillis() < fin);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Posts form fields (name, value, ...) to an endpoint of the stand-in server, as another device would. */
    protected static String post(String php, String... kv) throws Exception {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            b.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(servidor.url() + "/" + php).openConnection();
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            o.write(b.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Clicks the view of the screen that shows exactly this text. */
    protected static void pulsar(Activity a, String texto) {
        View v = conTexto(a.getWindow().getDecorView(), texto);
        assertNotNull(texto, v);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View conTexto(View v, String texto) {
        if (v instanceof TextView && texto.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View hallada = conTexto(((ViewGroup) v).getChildAt(i), texto);
            if (hallada != null) {
                return hallada;
            }
        }
        return null;
    }

    /** The texts that a screen shows, one a line. */
    protected static String textos(View v) {
        StringBuilder sb = new StringBuilder();
        if (v.getVisibility() == View.VISIBLE && v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(textos(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** Writes target/NAME.png of the screen (NATIVE graphics draws real pixels). */
    protected static void captura(Activity a, String nombre) throws Exception {
        View raiz = a.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888);
        raiz.draw(new Canvas(bmp));
        try (FileOutputStream out = new FileOutputStream("target/" + nombre + ".png")) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
