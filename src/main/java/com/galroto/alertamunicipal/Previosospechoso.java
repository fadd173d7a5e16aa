/*
 * Shows a received suspicious-situation alert, either as text or as a voice clip streamed from the
 * server. When the "mensaje" extra contains "FN:", it is treated as a history entry: the
 * coordinates before "FN:" are parsed and saved for the map, the situation is taken after "SI:",
 * and an audio file name may be cut from the start. Otherwise the "situacion" and "cadena" extras
 * are used as they are. An ad banner is loaded, the map button opens FirstMapActivity, and
 * clicplay plays the clip named by cadena.
 */
package com.galroto.alertamunicipal;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.IOException;

public class Previosospechoso extends AppCompatActivity implements MediaPlayer.OnCompletionListener {

  private String Ssituacion;
  private String cadena;
  private String message;
  private ImageButton imgplayrecibida;
  private MediaPlayer player;
  private Button btnEnviarsospechoso;

  String Slatitud;
  String Slongitud;
  private TextView txtsospechoso;
  private TextView previotit;
   private TextView previoconsejo;
  /**
   * "SI" when the message was parsed as a history entry; it changes the title and advice texts.
   */
  String vienedehistorial;
  public Previosospechoso() {

  }

    @Override
    protected void onCreate (@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Bundle bundle = this.getIntent().getExtras();
      vienedehistorial = "NO";
      if (bundle == null) {
        Ssituacion = "--";
        cadena = "";
        message = "";
      } else {
        message = bundle.getString("mensaje");
        // A missing "mensaje" becomes "-", which holds no "FN:" and so takes the extras path.
        if (message == null) {
          message = "-";
        }

        int extFNpos = message.indexOf("FN:");
        int extsit = 0;

        if (extFNpos > -1) {
          vienedehistorial = "SI";

          if (extFNpos == -1) {
            Slatitud = "";
            Slongitud = "";
          } else {
            String posiciones = message.substring(0, extFNpos);
            int extlanpos = posiciones.indexOf("Lat:");
            // Only the part before "FN:" is searched, so the first "=" there separates latitude
            // from longitude.
            int extvpos = posiciones.indexOf("=");
            Slatitud = posiciones.substring(extlanpos + 4, extvpos);  //----------------------- EXTRAEMOS LA LATITUD
            Slongitud = posiciones.substring(extvpos + 1, extFNpos);  //----------------------- EXTRAEMOS LA LONGITUD
          }

          SharedPrefManager.saveLatLonMapa(this, Slatitud, Slongitud);  // GUARDAMOS LAS NUEVAS COORDENADAS

          extsit = message.indexOf("SI:");
          // The situation runs from after "SI:" to the end of the message.
          Ssituacion = message.substring(extsit + 3);    //----------------------- EXTRAEMOS EL titulo DEL ENVIADOR

          int extAudpos2 = message.indexOf("Aud:");
          if (extAudpos2 > -1) {
            // Assumes the message starts with "Aud:": "Aud:clip.mp3Lat:...FN:" gives
            // "clip.mp3Lat:...", which clicplay trims at "Lat".
            cadena = message.substring(4, extFNpos);

          }
        }else{
          // Messages without "FN:" take the situation and audio name from separate extras.
          Ssituacion = bundle.getString("situacion");
          cadena = bundle.getString("cadena");
        }
      }


        setContentView(R.layout.previosospechosa);

        AdView adbanner1;
        adbanner1 = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adbanner1.loadAd(adRequest);


        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");

        imgplayrecibida = (ImageButton) findViewById(R.id.imgplayrecibida);
        txtsospechoso = (TextView) findViewById(R.id.txtsituacionsospechosa);
        previotit = (TextView) findViewById(R.id.previotit);
         previoconsejo = (TextView) findViewById(R.id.previoconsejo);
         if (vienedehistorial.equalsIgnoreCase("SI")){
           previotit.setText("Historial de Alerta");
           previoconsejo.setText("Este evento ya ocurrió, de todas formas puede servirle para situaciones futuras");
         }
        // "voz:" shows only the play button; "voz" shows only the text; any other value keeps the
        // layout's visibility.
        if (Ssituacion.equalsIgnoreCase("voz:")){
          imgplayrecibida.setVisibility(View.VISIBLE);
          txtsospechoso.setVisibility(View.INVISIBLE);
        } else if (Ssituacion.equalsIgnoreCase("voz")) {
          imgplayrecibida.setVisibility(View.INVISIBLE);
          txtsospechoso.setVisibility(View.VISIBLE);
        }

        txtsospechoso.setText(Ssituacion);
        btnEnviarsospechoso = (Button) findViewById(R.id.btnVersituacion);
        btnEnviarsospechoso.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            v.vibrate(400);

            Intent intent = new Intent(getApplicationContext(), FirstMapActivity.class);
            startActivity(intent);
            finish();

          }
        });
    }

  /**
   * Called from the layout for the play button; it builds the clip address from cadena and returns
   * silently if the source cannot be set or prepared.
   */
  public void clicplay(View v){
    // A player from an earlier press is released before a new one takes its place.
    if (player != null) {
      player.release();
    }
    player = new MediaPlayer();
    player.setOnCompletionListener(this);
    try {

      int extinflat = 0;
       // Cutting at "Lat" drops any coordinates that followed the file name, leaving e.g.
       // "clip.mp3".
       extinflat = cadena.indexOf("Lat");
      if (extinflat > -1){
        cadena = cadena.substring(0,extinflat);
      }
player.setDataSource("https://www.servidor.example/uploads/" + cadena);
    } catch (IOException ex) {
      return;
    }

    try {
      // prepare() is synchronous, so playback starts only once the stream is ready.
      player.prepare();
    } catch (IOException e) {
      return;
    }

    player.start();
  }

  @Override
  public void onCompletion(MediaPlayer player) {
    player.release();
  }

  @Override
  protected void onDestroy() {
    // Releases any player still held when the activity is destroyed.
    super.onDestroy();
    if (player != null) {
      player.release();
    }
  }
}
