// Stand-in for AdMob's MobileAds: real ads need Play services and Google's ad servers, which can't
// be had here. initialize does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
    }
}
