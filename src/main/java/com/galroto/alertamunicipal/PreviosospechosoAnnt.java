/*
 * Shows a suspicious-situation text from the "situacion" extra, or "--" when no extras arrived,
 * using the same layout as Previosospechoso but without audio, ads or history parsing. Its only
 * button vibrates, opens FirstMapActivity and closes this screen.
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

public class PreviosospechosoAnnt extends AppCompatActivity {

  private String Ssituacion;
  private Button btnEnviarsospechoso;

  private TextView txtsospechoso;
  public PreviosospechosoAnnt() {

  }

    @Override
    protected void onCreate (@Nullable Bundle savedInstanceState){
    super.onCreate(savedInstanceState);

    Bundle bundle = this.getIntent().getExtras();

    if (bundle == null) {
      Ssituacion = "--";
    }

    else {
      Ssituacion = bundle.getString("situacion");

    }

    setContentView(R.layout.previosospechosa);

    txtsospechoso = (TextView)findViewById(R.id.txtsituacionsospechosa);

    // getString returns null when the extras lack "situacion", and setText(null) leaves the view
    // empty.
    txtsospechoso.setText(Ssituacion);

    btnEnviarsospechoso = (Button)findViewById(R.id.btnVersituacion);
    btnEnviarsospechoso.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Vibrator v = (Vibrator)getSystemService(VIBRATOR_SERVICE);
        v.vibrate(400);

        Intent intent = new Intent(getApplicationContext(), FirstMapActivity.class);
        startActivity(intent);
        finish();
      }
    });
  }
}
