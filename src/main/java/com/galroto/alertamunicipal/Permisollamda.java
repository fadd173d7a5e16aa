/*
 * Screen for the CALL_PHONE permission, whose toast asks to allow calls to 911. If the permission
 * is already granted, it goes straight to Mainmsgmod. Otherwise it shows a toast and, unless
 * Android asks for a rationale first, requests the permission. A granted result restarts this
 * activity, which then finds the permission and forwards; the button forwards to Mainmsgmod at any
 * time.
 */
package com.galroto.alertamunicipal;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class Permisollamda extends AppCompatActivity {

    private Button intro;
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 5;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.permisollamda);

        intro = (Button) findViewById(R.id.btnpermillamada);

        // The button leaves for Mainmsgmod whether or not the permission was granted.
        intro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent actividad = new Intent(getApplicationContext(), Mainmsgmod.class);
                // Inicio la actividad
                Permisollamda.this.startActivity(actividad);
                Permisollamda.this.finish();
            }
        });


        //Check permision ------------------>
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {

                Toast.makeText(this, "Permitir (ALLOW) hacer llamada al 911 (Policia)", Toast.LENGTH_SHORT).show();

            } else {

                Toast.makeText(this, "Permitir (ALLOW) hacer llamada al 911 (Policia)", Toast.LENGTH_SHORT).show();
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE},
                        MY_PERMISSIONS_REQUEST_CALL_PHONE);

            }
        } else {
            // Already granted, so this screen is skipped.
            Intent actividad = new Intent(this, Mainmsgmod.class);
            startActivity(actividad);
            finish();
        }






    }

    @Override
    public void onRequestPermissionsResult(int requestCode,String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // If request is cancelled, the result arrays are empty.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            // Restarting this activity reruns the check in onCreate, which now forwards to
            // Mainmsgmod.
            Intent actividad = new Intent(this, Permisollamda.class);
            startActivity(actividad);
            finish();

        } else {
            // After a denial or a cancelled request, the user stays on this screen with the
            // button.
            Toast.makeText(getApplicationContext(), "Sin los permisos necesarios la App no funcionará correctamente", Toast.LENGTH_LONG).show();
        }
    }

}
