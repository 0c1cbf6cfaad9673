/*
 * On Android 6.0 and later it asks for fine and coarse location when fine location is not yet
 * granted. The permission request does not block. The GPS subscription and the starts of
 * LocationServiceFirebase and LocationServiceFirebase2 run right away, whatever the user later
 * answers.
 */
package com.norlelio.motoboy;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.norlelio.firebase.LocationServiceFirebase;
import com.norlelio.firebase.LocationServiceFirebase2;
import com.norlelio.maps.PegarLocalizacao;

/**
 * The launcher: asks for the location permission, registers PegarLocalizacao for GPS updates and
 * starts the background services.
 */
public class MainActivity extends Activity {
    private static final String TAG = "APP_MAPP";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // The request is asynchronous. Without an earlier grant, the registration below throws
            // SecurityException on this launch, and GPS updates begin only on a later onCreate.
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
        }

        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            // A minimum time of 0 ms and a minimum distance of 0 m ask for every fix the GPS
            // provider produces.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, new PegarLocalizacao());
        } catch (SecurityException ex) {
            Log.i(TAG, "MainActivity - sem permissao de localizacao " + ex.getMessage());
        }

        startService(new Intent(this, LocationServiceFirebase.class));
        startService(new Intent(this, LocationServiceFirebase2.class));
    }
}
