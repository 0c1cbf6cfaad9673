/*
 * Turns any broadcast it receives into a start request for BuscarServico2; it keeps no state and
 * ignores the Intent it is given.
 */
package com.norlelio.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.norlelio.motoboy.BuscarServico2;

/**
 * BuscarServico2's alarm: starts the next polling pass.
 */
public class RestartServiceBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("APP_MAPP", "RestartServiceBroadcastReceiver - onReceive");
        // startService on a service that is already running delivers one more start command to it
        // rather than creating a second instance.
        context.startService(new Intent(context, BuscarServico2.class));
    }
}
