package com.galroto.alertamunicipal;

import android.app.Activity;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertTrue;

/**
 * The program's start in its host: the push service hands the app its token, then the activity
 * that the manifest's MAIN/LAUNCHER names opens. Prints its texts and writes target/arranque.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArranqueTest extends PruebaBase {
    @Test
    public void arrancar() throws Exception {
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken(FirebaseInstanceId.getInstance().getToken());
        Intent lanzador = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        Class<? extends Activity> clase = Class.forName(lanzador.getComponent().getClassName()).asSubclass(Activity.class);
        Activity pantalla = Robolectric.buildActivity(clase, lanzador).setup().get();
        String texto = textos(pantalla.getWindow().getDecorView());
        System.out.println("Pantalla " + clase.getSimpleName() + ":\n" + texto);
        captura(pantalla, "arranque");
        assertTrue(texto.contains("Acepto"));
    }
}
