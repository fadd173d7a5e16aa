/*
 * Shows the privacy policy until the user accepts it, then forwards to Intro. The stored value
 * "S2" marks acceptance. When it is already present, onCreate goes straight to Intro; otherwise it
 * builds the screen and the click handlers write the answer.
 */
package com.galroto.alertamunicipal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

public class Politica extends Activity {
    private TextView txt01;
    private TextView txt02;

    private CheckBox check;
    private Button btnacepta;
    private Button btnrechaza;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only "S2", compared ignoring case, skips the screen; the "N" written on rejection shows
        // the policy again on the next launch.
        if (SharedPrefManager.getAcuerdoprivacidad(this).equalsIgnoreCase("S2")){
            Intent intent= new Intent(getApplicationContext(),Intro.class);
            startActivity(intent);
            this.finish();
        }
        else {
            // al ingresar la primera vez a la aplicación
            setContentView(R.layout.politica);
            btnacepta = (Button) findViewById(R.id.btnpoliticaacepta);
            btnrechaza = (Button) findViewById(R.id.btnpoliticacancela);
            txt02 = (TextView) findViewById(R.id.politicatxt02);
            // Makes the long policy text scroll inside its TextView.
            txt02.setMovementMethod(new ScrollingMovementMethod());
            check = (CheckBox) findViewById(R.id.checkPolitica);
        }
    }
    public void clicaceptar(View v){
        // The check field is set only in the branch that builds the layout, so this handler
        // depends on that branch having run.
        if (check.isChecked()){
            // This writes the exact value that onCreate tests.
            SharedPrefManager.Grabaracuerdoprivacidad(this,"S2");
            Intent intent= new Intent(getApplicationContext(),Intro.class);
            startActivity(intent);
            this.finish();
        }
        else{
            Toast.makeText(this, "Debe tildar el cuadro de aceptación", Toast.LENGTH_SHORT).show();
        }
    }
    public void clicrechazar(View v){
        // Rejection closes the activity after storing "N".
        SharedPrefManager.Grabaracuerdoprivacidad(this,"N");
        Toast.makeText(this, "Al no aceptar la política de privacidad no podrá utilizar la App",Toast.LENGTH_LONG).show();
        this.finish();
    }
}
