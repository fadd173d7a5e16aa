/*
 * Shows a past anti-panic event with a button that opens the map. Only whether intent extras
 * arrived matters: with any extras the title and advice texts are replaced, otherwise the layout's
 * own texts stay. The button vibrates, opens FirstMapActivity and closes this screen.
 */
package com.galroto.alertamunicipal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

public class Previoantipanico extends AppCompatActivity {

  /**
   * Records only whether extras arrived; their contents are never read.
   */
  private String message = "";
  private Button verUbicapanico;
  private TextView antitit;
   private TextView anticonsejo;

  public Previoantipanico() {

  }

    @Override
    protected void onCreate (@Nullable Bundle savedInstanceState){
    super.onCreate(savedInstanceState);
    Bundle bundle = this.getIntent().getExtras();

    if (bundle == null) {
      message = "NO";
    }

    else {
      message = "SI";
    }

    setContentView(R.layout.previoantipanico);

    verUbicapanico = (Button)findViewById(R.id.btnVerUbicapanico);
    verUbicapanico.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Vibrator v = (Vibrator)getSystemService(VIBRATOR_SERVICE);
        v.vibrate(400);

        Intent intent = new Intent(getApplicationContext(), FirstMapActivity.class);
        startActivity(intent);
        finish();

      }
    });

    antitit = (TextView) findViewById(R.id.antitit);
    anticonsejo = (TextView) findViewById(R.id.anticonsejo);

    if (message.equalsIgnoreCase("SI")){
      antitit.setText("Evento Antipánico ya ocurrido");
      anticonsejo.setText("Ubicación del hecho ocurrido");
    }
  }
}
