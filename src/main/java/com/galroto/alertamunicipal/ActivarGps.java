/*
 * Prompts the user to turn on location. It opens the system location settings screen and closes
 * itself once the GPS provider reports enabled, or when the user declines. The value
 * "celuperdido", compared ignoring case, swaps in lock-pending titles, hides the decline button
 * and shows a text field.
 */
package com.galroto.alertamunicipal;

import android.app.Activity;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class ActivarGps extends Activity {
    private  LocationManager manager;
    private TextView tit01;
    private TextView tit02;
    private TextView tit03;
    private EditText txt;
    private Button btnactivar;
    private Button btnnoactivar;
    private String vTipo;



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activagps);
        manager=(LocationManager) getSystemService(LOCATION_SERVICE);
        // Callers must start this activity with a "comoactivar" string extra, because the extras
        // bundle and the value are used directly; the value decides which texts and buttons appear
        // below.
        vTipo=this.getIntent().getExtras().getString("comoactivar");
        tit01=(TextView)findViewById(R.id.activagpstit01);
        tit02=(TextView)findViewById(R.id.activagpstit02);
        tit03=(TextView)findViewById(R.id.activagpstit03);
        txt=(EditText)findViewById(R.id.activagpstxt);
        btnactivar=(Button)findViewById(R.id.activagpsbtnsi);
        btnnoactivar=(Button)findViewById(R.id.activagpsbtnno);
        if (vTipo.equalsIgnoreCase("celuperdido")){
            tit01.setText("Bloqueo pendiente");
            tit02.setText("En segundos se bloqueará este dispositivo");
            tit03.setText("Esciba el nombre de su pais y active Localización (GPS) para verificar");
            // INVISIBLE keeps the button's space in the layout, so the remaining controls do not
            // shift.
            btnnoactivar.setVisibility(View.INVISIBLE);
            txt.setVisibility(View.VISIBLE);
        }
    }
    public void clicactivar(View view) {
        try {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            // Request code 0 is not checked on return, so any result from the settings screen
            // leads to the GPS check in onActivityResult.
            startActivityForResult(intent, 0);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void clicnoactivar(View view) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the GPS provider is tested; if the user returns without enabling it, the screen
        // stays open so they can try again or decline.
        if(manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            finish();
        }
    }
}
