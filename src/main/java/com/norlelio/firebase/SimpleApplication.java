/*
 * An Application subclass whose onCreate only calls the superclass and logs a startup line. It
 * initializes nothing.
 */
package com.norlelio.firebase;

import android.app.Application;
import android.util.Log;

public  class SimpleApplication  extends Application {
    private static final String TAG = "APP_MAPP";
    private final String PREFS_PRIVATE = "PREFS_PRIVATE";

    @Override
    public void onCreate() {
        super.onCreate();

        Log.v(TAG, "SimpleApplication - Metodo onCreate() - Inicializado " );


    }

}
