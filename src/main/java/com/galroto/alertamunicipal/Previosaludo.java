/*
 * Shows a greeting from a neighbour, with sender and text taken from the "titulo" and "mensaje"
 * extras, and default texts when either is shorter than two characters. The reply button opens
 * Respuesta. The second button is visible only when the "ubicacion" extra is "SI"; it then saves
 * the sent latitude and longitude and opens Ubicamensaje. Both buttons vibrate and close this
 * screen.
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

public class Previosaludo extends AppCompatActivity {
  private String Snombre;
  private String Smensaje;
  private String Subicacion;
  private String Slatitud;
  private String Slongitud;
  private String Susuarioemisor;

  private Button btnresponder;
  private Button btnEnviarsaludo;
  private TextView txtnombre;
  private TextView txtmensaje;

  public Previosaludo() { super();}

    @Override
    protected void onCreate (@Nullable Bundle savedInstanceState){
    super.onCreate(savedInstanceState);

    Bundle bundle = this.getIntent().getExtras();

    if (bundle == null) {
      Snombre = "A";
      Smensaje = "A";
      Subicacion = "NO";
    }else{

      Snombre = bundle.getString("titulo");
      Smensaje = bundle.getString("mensaje");
      // A missing "ubicacion" entry defaults to "NO", which hides the location button.
      Subicacion = bundle.getString("ubicacion", "NO");
      Slatitud = bundle.getString("latitud");
      Slongitud = bundle.getString("longitud");

    }

    setContentView(R.layout.previosaludo);

    txtnombre = (TextView)findViewById(R.id.txtsituacionsospechosa);

    txtnombre.setText(Snombre);
    txtmensaje = (TextView)findViewById(R.id.txtmensaje);
    txtmensaje.setText(Smensaje);

    // Without extras both texts are "A", one character long, so both fall back to the default
    // texts here.
    if (Snombre.length() < 2){
      txtnombre.setText("Un vecino");
    }else{
      txtnombre.setText(Snombre);
    }

    if (Smensaje.length() < 2){
      txtmensaje.setText("Quiero saber cuantos reciben mi saludo");
    }else{
      txtmensaje.setText(Smensaje);
    }

    btnresponder = (Button)findViewById(R.id.btnresponder);
    btnresponder.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Vibrator v = (Vibrator)getSystemService(VIBRATOR_SERVICE);
        v.vibrate(400);

        Intent intent = new Intent(getApplicationContext(), Respuesta.class);
        startActivity(intent);
        finish();
      }
    });

    btnEnviarsaludo = (Button)findViewById(R.id.btnVersaludo);
    // Without "SI" the button starts invisible and its click leads to Respuesta.
    if (Subicacion.equalsIgnoreCase("SI")){
      btnEnviarsaludo.setVisibility(View.VISIBLE);
    }else{
      btnEnviarsaludo.setVisibility(View.INVISIBLE);
    }

    btnEnviarsaludo.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (Subicacion.equalsIgnoreCase("SI")){
          // Saved before leaving because Ubicamensaje is started without extras.
          SharedPrefManager.saveLatLonSaludo(Previosaludo.this,Slatitud,Slongitud);

          Vibrator v = (Vibrator)getSystemService(VIBRATOR_SERVICE);
          v.vibrate(400);

          Intent intent = new Intent(getApplicationContext(), Ubicamensaje.class);
          startActivity(intent);
          finish();

        }else  {
          Vibrator v = (Vibrator)getSystemService(VIBRATOR_SERVICE);
          v.vibrate(400);

          Intent intent = new Intent(getApplicationContext(), Respuesta.class);
          startActivity(intent);
          finish();
        }

      }
    });
  }

  @Override
  public void onBackPressed() {
    // finish() after the default back handling makes sure this screen is not kept in the back
    // stack.
    super.onBackPressed();
    finish();
  }
}
