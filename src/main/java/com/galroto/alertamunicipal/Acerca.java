/*
 * Shows the about screen from its layout. On destroy it closes and plays a custom pair of
 * transition animations, and onResume adds no behaviour of its own.
 */
package com.galroto.alertamunicipal;

import android.app.Activity;
import android.os.Bundle;

public class Acerca extends Activity {
    protected  void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acercade);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
        overridePendingTransition(R.anim.rotarderin, R.anim.rotarderout);
    }

    @Override
    protected void onResume(){
        super.onResume();
    }
}
