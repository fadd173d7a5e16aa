package com.galroto.alertamunicipal;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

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
