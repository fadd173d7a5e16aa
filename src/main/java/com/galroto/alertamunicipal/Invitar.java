/*
 * Lets the user pick one phone contact and invite it to the active room. onCreate loads the list
 * only once READ_CONTACTS is granted, either right away or later in onRequestPermissionsResult.
 * CargarContactos fills the local contacts table through LibreriaJRA and copies its rows into the
 * list shown. The send button builds an invitation from the stored room data, posts it through
 * LibreriaJRA.EnviarVolley and closes the screen.
 */
package com.galroto.alertamunicipal;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/**
 * Lista los contactos moviles para que el administrador invite a uno solo a la sala activa.
 */
public class Invitar extends AppCompatActivity {
    private static final int PERMISSIONS_REQUEST_READ_CONTACTS = 100;
    private ArrayList<Postdatacontactos> data = new ArrayList<Postdatacontactos>();
    private PostAdaptercontactos adapter;
    private int versionBD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invitar);
        // The version is read from a string resource and must parse as an integer; the same value
        // goes to each call in this class that opens the "administracion" database.
        versionBD = Integer.parseInt(getResources().getString(R.string.versionBD));
        // The adapter wraps data itself, so CargarContactos only appends to that list and then
        // calls notifyDataSetChanged.
        adapter = new PostAdaptercontactos(this, data);
        ((ListView) findViewById(R.id.invlistacontactos)).setAdapter(adapter);

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, "Permitir (ALLOW) leer los contactos para invitar", Toast.LENGTH_SHORT).show();
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, PERMISSIONS_REQUEST_READ_CONTACTS);
        } else {
            CargarContactos();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array, as when the request is cancelled, counts as a denial and
        // leaves the list empty.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            CargarContactos();
        } else {
            Toast.makeText(getApplicationContext(), "Sin permiso de contactos no se puede invitar", Toast.LENGTH_LONG).show();
        }
    }

    // La fila 1 es el numero propio; el resto son los contactos moviles del telefono.
    private void CargarContactos() {
        LibreriaJRA.AgregarprimerContactos(this, versionBD, SharedPrefManager.getNrotelefono(this));
        LibreriaJRA.InicioContactos(this, versionBD);
        AdminSQLiteOpenHelper admindb = new AdminSQLiteOpenHelper(this, "administracion", null, versionBD);
        SQLiteDatabase bd = admindb.getWritableDatabase();
        // Rows come back sorted by name, and that is the order shown.
        Cursor f = bd.rawQuery("select nombre, numero, existe from tcontactos ORDER BY nombre asc", null);
        while (f.moveToNext()) {
            // nord es la posicion en data, asi cualseleccionado da el indice del contacto marcado.
            data.add(new Postdatacontactos(f.getString(0), f.getString(2), f.getString(1), false, data.size(), f.getString(2)));
        }
        // The cursor and database are closed before the adapter is notified; the rows were already
        // copied into data.
        f.close();
        bd.close();
        adapter.notifyDataSetChanged();
    }

    // Responderinvitacion corta el mensaje en "@@objetivo@!idgrupo@&nombregrupo".
    public void clicEnviarinvitacion(View v) {
        // Without a selection nothing is sent and the screen stays open.
        if (adapter.haveSomethingSelected()) {
            String numero = data.get(adapter.cualseleccionado()).getDtelefono();
            String objetivo = SharedPrefManager.getObjetivoGrupo(this);
            // With objetivo "X", room 5 and name "Barrio" this gives "Tipo=INV@@X@!5@&Barrio";
            // MyFirebaseMessagingService treats a message containing both "@!" and "@&" as an
            // invitation.
            String mensaje = "Tipo=INV@@" + objetivo + "@!" + SharedPrefManager.getSalaActiva(this) + "@&" + SharedPrefManager.getNombreSala(this);
            LibreriaJRA.EnviarVolley(this, SharedPrefManager.getNombreApodo(this), mensaje, numero, objetivo);
            Toast.makeText(this, "Invitación enviada", Toast.LENGTH_LONG).show();
            // The toast and finish follow the call directly, without waiting for any result from
            // the send.
            finish();
        } else {
            Toast.makeText(this, "Marque un solo contacto", Toast.LENGTH_LONG).show();
        }
    }
}
