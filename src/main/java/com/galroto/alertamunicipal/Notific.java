/*
 * Shows the pending notification text saved in the "prefdatos" preferences and cancels every
 * notification whose id is listed in "codnot". It then resets both values so the next batch starts
 * empty.
 */
package com.galroto.alertamunicipal;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public class Notific extends Activity {

    private TextView tsel;
    private EditText etexto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notific);

        String menSel;
        String codnot;

        etexto = (EditText) findViewById(R.id.laynotitxt02);



        SharedPreferences prefs = getSharedPreferences("prefdatos", MODE_PRIVATE);
        menSel = prefs.getString("txtnotificacion", "");
        // codnot holds ids, each followed by "A"; the default "A" is an empty list.
        codnot  = prefs.getString("codnot", "A");

        //cancelar todas las notificaciones pendientes, son inmediatamente vistas por esta activitivad
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Bundle extras = getIntent().getExtras();
        // getExtras returns null for an intent without extras, so the launching intent must carry
        // extras.
        int id = extras.getInt("notificationID");

        etexto.setText(menSel);

        //cancela las notifcaciones pendientes, cuyos ids van separados por "A"
        String idnot;
        int posa = 0;

        String busca = codnot.trim();
        boolean whilet = true;
        // Example: "A235A236A" first yields an empty id, which is skipped, then 235, then 236,
        // after which codnot is empty and the loop stops. Stopping needs the last character to be
        // "A".
        while (whilet) {
            posa = busca.indexOf("A");
            if (posa >= 0) {
                idnot = codnot.substring(0,posa);
                if (idnot.length() > 0) {
                    // A non-numeric segment makes parseInt throw NumberFormatException.
                    notificationManager.cancel(Integer.parseInt(idnot));
                }
                codnot = codnot.substring(posa + 1);
            }
            if (codnot.length() <=0) {
                whilet =false;
            }
            busca = codnot;
        }



        //borra notificacion ya vista
        SharedPreferences.Editor xprefs = prefs.edit();
        xprefs.putString("txtnotificacion", "");
        xprefs.putString("codnot", "A");
        xprefs.commit();

    }

    public void salir(View view) {
        finish();
    }
}
