package com.norlelio.maps;

import android.location.Location;
import android.location.LocationListener;
import android.util.Log;

/**
 * Keeps the last GPS fix in LA and LO, which stay 0.0 until the first one.
 */
public class PegarLocalizacao implements LocationListener {
    public static double LA = 0.0;
    public static double LO = 0.0;

    @Override
    public void onLocationChanged(Location location) {
        Log.i("se", "PegarLocalizacao - onLocationChanged: " + location);
        LA = location.getLatitude();
        LO = location.getLongitude();
    }
}
