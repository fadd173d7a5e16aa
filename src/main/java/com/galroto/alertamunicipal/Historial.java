/*
 * Lists the stored alerts and opens the matching detail screen. onCreate reads the twenty slots
 * through leer, skips the "NADA" ones, and turns each remaining message into a row with its date,
 * a PA or AL type and its slot number. A click takes the full message back from that row. For a
 * panic alert it first stores the alert's coordinates for the map, then starts the detail screen
 * with the message as an extra. MyFirebaseMessagingService also uses leer, to shift the history.
 */
package com.galroto.alertamunicipal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

/**
 * Historial de las alertas recibidas (mensaje01 es la más nueva). Al tocar una se abre su pantalla
 * previa: Previoantipanico para un antipánico, Previosospechoso (camino "FN:" de historial) para
 * las demás.
 */
public class Historial extends AppCompatActivity {

    private ListView listahistorial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.historial);

        final ArrayList<Postdatahistorial> alertas = new ArrayList<>();
        String[] guardados = leer(this);
        for (int i = 0; i < guardados.length; i++) {
            String mensaje = guardados[i];
            if (!mensaje.equalsIgnoreCase("NADA")) {
                // Tras "FN:" vienen el tipo (Tan, Tal) y la fecha "Fdd/MM/yyyy#hh:mm:ss".
                int fn = mensaje.indexOf("FN:");
                // Only the three characters "Tan" after the marker give PA; "Tal" or any other
                // code gives AL.
                String tipo = mensaje.substring(fn + 3, fn + 6).equals("Tan") ? "PA" : "AL";
                // The date is the 20 characters after the type, the length of
                // "Fdd/MM/yyyy#hh:mm:ss"; a shorter message throws
                // StringIndexOutOfBoundsException. The last argument is the slot number 1 to 20,
                // not the row index, because empty slots are skipped.
                alertas.add(new Postdatahistorial(mensaje.substring(fn + 6, fn + 26), tipo, mensaje, false, i + 1));
            }
        }

        listahistorial = (ListView) findViewById(R.id.listahistorial);
        listahistorial.setAdapter(new PostAdapterhistorial(this, alertas));
        listahistorial.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String mensaje = alertas.get(position).getDvoz();
                Intent intent;
                // position indexes alertas directly, which matches the rows because the adapter
                // was built on the same list.
                if (alertas.get(position).getDtipoalarma().equals("PA")) {
                    // Previoantipanico no lee el mensaje: el mapa muestra lo guardado aquí.
                    String[] posicion = MyFirebaseMessagingService.campo(mensaje, "Lat:", "FN:").split("=");
                    // The text between "Lat:" and "FN:" is "lat=lon"; for "Lat:1.5=2.5FN:..." the
                    // split gives "1.5" and "2.5", which become the map's stored point.
                    SharedPrefManager.saveLatLonMapa(Historial.this, posicion[0], posicion[1]);
                    intent = new Intent(getApplicationContext(), Previoantipanico.class);
                } else {
                    intent = new Intent(getApplicationContext(), Previosospechoso.class);
                }
                intent.putExtra("mensaje", mensaje);
                startActivity(intent);
            }
        });
    }

    /**
     * Los 20 lugares del historial, del más nuevo al más viejo. "NADA" marca un lugar vacío.
     */
    static String[] leer(Context context) {
        return new String[]{SharedPrefManager.getMensaje01(context), SharedPrefManager.getMensaje02(context),
                SharedPrefManager.getMensaje03(context), SharedPrefManager.getMensaje04(context),
                SharedPrefManager.getMensaje05(context), SharedPrefManager.getMensaje06(context),
                SharedPrefManager.getMensaje07(context), SharedPrefManager.getMensaje08(context),
                SharedPrefManager.getMensaje09(context), SharedPrefManager.getMensaje10(context),
                SharedPrefManager.getMensaje11(context), SharedPrefManager.getMensaje12(context),
                SharedPrefManager.getMensaje13(context), SharedPrefManager.getMensaje14(context),
                SharedPrefManager.getMensaje15(context), SharedPrefManager.getMensaje16(context),
                SharedPrefManager.getMensaje17(context), SharedPrefManager.getMensaje18(context),
                SharedPrefManager.getMensaje19(context), SharedPrefManager.getMensaje20(context)};
    }
}
