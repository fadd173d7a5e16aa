/*
 * Displays the nickname, phone and country entry layout; onCreate only inflates it and does no
 * field lookups, listener setup or saving in this class.
 */
package com.galroto.alertamunicipal;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

public class ApodoyTelefono extends AppCompatActivity {
    private EditText txtnombre;
    private EditText txtnumero;
    private EditText txtpais;
    private Button btnOk;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.miapodoytelefono);
    }
}
