/*
 * Opens the system share chooser with a plain-text invitation that links to this app's store page,
 * then finishes at once without setting a layout.
 */
package com.galroto.alertamunicipal;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Comparte la invitacion a instalar la app y se cierra.
 */
public class compartirapp extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // getPackageName puts the installed app's own id into the link.
        intent.putExtra(Intent.EXTRA_TEXT, "Instalá Alerta Municipal y recibí los avisos de tus vecinos: https://play.google.com/store/apps/details?id=" + getPackageName());
        startActivity(Intent.createChooser(intent, "Compartir con"));
        finish();
    }
}
