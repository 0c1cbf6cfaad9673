/*
 * Turns any broadcast it receives into a start request for LocationServiceFirebase; it keeps no
 * state, so each repeated broadcast just sends another start command.
 */
package com.norlelio.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.norlelio.firebase.LocationServiceFirebase;

/**
 * LocationServiceFirebase's alarm, and the push message's alarmUtil: restarts that service.
 */
public class RestartServiceFirebaseBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("APP_MAPP", "RestartServiceFirebaseBroadcastReceiver - onReceive");
        // A fresh Intent is built here, so no extras of the received broadcast reach the service.
        context.startService(new Intent(context, LocationServiceFirebase.class));
    }
}
