// Stand-in for AdMob's AdRequest: real ads need Play services and Google's ad servers, which can't
// be had here. An empty request.
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
