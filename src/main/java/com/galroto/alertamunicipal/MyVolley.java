/*
 * Lazy process-wide holder for one Volley request queue. getInstance is synchronized, so
 * concurrent first calls create only one instance. The queue is built from the application
 * context, so it does not keep the first caller's Activity alive, and later callers' contexts are
 * ignored.
 */
package com.galroto.alertamunicipal;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * La única cola de pedidos Volley de la App.
 */
public class MyVolley {
    private static MyVolley instancia;
    private final RequestQueue requestQueue;

    private MyVolley(Context context) {
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }
    public static synchronized MyVolley getInstance(Context context) {
        if (instancia == null) {
            instancia = new MyVolley(context);
        }
        return instancia;
    }
    public RequestQueue getRequestQueue() {
        return requestQueue;
    }
    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }
}
