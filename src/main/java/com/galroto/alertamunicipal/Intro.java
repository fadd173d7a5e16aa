package com.galroto.alertamunicipal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Pantalla de introducción que abre Politica. Se muestra hasta que se lee una vez; después se
 * sigue de largo.
 */
public class Intro extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (SharedPrefManager.getIntroleido(this).equalsIgnoreCase("SI")) {
            continuar();
        } else {
            setContentView(R.layout.intro);
        }
    }
    public void cliccontinuar(View v) {
        SharedPrefManager.introleido(this, "SI");
        continuar();
    }
    /**
     * Sin teléfono validado ("N") se va a la validación; con "S" (Firebase) o "P" (ingreso
     * alternativo) se pasa al permiso de llamada, que sigue a Mainmsgmod.
     */
    private void continuar() {
        Intent intent;
        if (SharedPrefManager.getTelvalidado(this).equalsIgnoreCase("N")) {
            intent = new Intent(getApplicationContext(), PhoneNumberAuthentication.class);
        } else {
            intent = new Intent(getApplicationContext(), Permisollamda.class);
        }
        startActivity(intent);
        finish();
    }
}
