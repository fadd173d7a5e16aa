/*
 * Shows the help screen, which closes either through the intro button or through Back.
 */
package com.galroto.alertamunicipal;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

public class Ayuda extends AppCompatActivity {
    private ImageView ilogo;
    private Button intro;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ayuda);
        intro=(Button) findViewById(R.id.abtnintro);
        // The listener only finishes the activity, which returns the user to whichever screen
        // started it.
        intro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        finish();
    }
}
