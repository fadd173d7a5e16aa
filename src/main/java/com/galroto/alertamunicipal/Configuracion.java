/*
 * Edits the app's GPS and alert settings: the GPS distance and interval, the alarm distance, and
 * whether alerts play a sound or vibrate. onCreate fills the controls from SharedPrefManager. The
 * save button writes everything back in one go and shows a confirmation toast.
 */
package com.galroto.alertamunicipal;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

public class Configuracion extends AppCompatActivity {
    private Button Btnmts;
    private EditText Edmts;
    private EditText Edseg;
    private EditText Eddistalarma;
    private int mts;
    private int seg;
    private CheckBox chksonido;
    private CheckBox chkvibrar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.configuracion);
        Btnmts=(Button)findViewById(R.id.confbtnmts);
        chksonido=(CheckBox)findViewById(R.id.chksonido);
        chkvibrar=(CheckBox)findViewById(R.id.chkvibrar);
        String xsonido=SharedPrefManager.getSonido(Configuracion.this);
        String xvibrar=SharedPrefManager.getVibrar(Configuracion.this);
        // Both checks ignore case, so the "SI" written by the save handler ticks the box; any
        // other value, including "NO", leaves it unticked.
        if (xsonido.equalsIgnoreCase("Si")) {chksonido.setChecked(true);} else {chksonido.setChecked(false);}
        if (xvibrar.equalsIgnoreCase("SI")) {chkvibrar.setChecked(true);} else {chkvibrar.setChecked(false);}
        Edmts=(EditText)findViewById(R.id.confedmts);
        Edseg=(EditText)findViewById(R.id.confedseg);
        Eddistalarma=(EditText)findViewById(R.id.confeddistalarma);
        String xtiempogps=SharedPrefManager.getTiempoGPS(Configuracion.this);
        String xdistgps=SharedPrefManager.getDistanciaGPS(Configuracion.this);
        String xdistalarma=SharedPrefManager.getDistanciaAlarma(Configuracion.this);
        // Stored values are strings and are shown unchanged; no conversion to numbers happens
        // here.
        Edmts.setText(xdistgps);
        Edseg.setText(xtiempogps);
        Eddistalarma.setText(xdistalarma);
        Btnmts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Texts are saved exactly as typed, with no parsing or range checks, so an empty
                // field stores an empty string.
                String xseg=Edseg.getText().toString();
                SharedPrefManager.TiempoGPS(Configuracion.this,xseg);
                String xmts=Edmts.getText().toString();
                SharedPrefManager.DistanciaGPS(Configuracion.this,xmts);
                // The GPS-configured flag is set to "SI" on every save, even when the values are
                // unchanged.
                SharedPrefManager.ConfiGPS(Configuracion.this,"SI");
                String xdistalarma=Eddistalarma.getText().toString();
                SharedPrefManager.DistanciaAlarma(Configuracion.this,xdistalarma);
                // Checkbox states are saved as "SI" or "NO", which matches the case-insensitive
                // comparison used when loading.
                if (chksonido.isChecked()) {
                    SharedPrefManager.GrabarSonido(Configuracion.this,"SI");
                } else {
                    SharedPrefManager.GrabarSonido(Configuracion.this,"NO");
                }
                if (chkvibrar.isChecked()) {
                    SharedPrefManager.GrabarVibrar(Configuracion.this,"SI");
                } else {
                    SharedPrefManager.GrabarVibrar(Configuracion.this,"NO");
                }
                Toast.makeText(Configuracion.this, "Datos modificados", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
