/*
 * Handles Firebase Cloud Messaging data messages. It reads optional keys with defaults and stores
 * the polling interval that LocationServiceFirebase later reads. It may also show a notification,
 * fire the restart broadcast and set preference flags. Messages with an empty data map are only
 * logged.
 */
package com.norlelio.firebase;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.norlelio.broadcast.RestartServiceFirebaseBroadcastReceiver;
import com.norlelio.motoboy.MainActivity;
import com.norlelio.util.NotificationUtil;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "mf";

    private final String PREFS_PRIVATE = "PREFS_PRIVATE";
    private SharedPreferences.Editor editor = null;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.v(TAG, "MyFirebaseMessagingService  onMessageReceived()");
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.v(TAG, "Message data payload: " + remoteMessage.getData());
            Map<String, String> data = remoteMessage.getData();

            String msg = "";
            String identificador = "";
            String shared = "";
            String notAcordar = "N";
            String alarmUtil = "";
            // Missing keys keep these defaults, so a message without timeBuscarEntrega resets the
            // interval to 60.
            String tempoRodarEntrega = "60";

            if (data.get("msg")!=null){
               msg = data.get("msg");
            }
            if (data.get("identificador")!=null){
                identificador = data.get("identificador");
            }
            if (data.get("firebase")!=null){
                shared = data.get("firebase");
            }
            if (data.get("notAcordar")!=null){
                notAcordar = data.get("notAcordar");
            }
            if (data.get("alarmUtil")!=null){
                alarmUtil = data.get("alarmUtil");
            }
            if (data.get("timeBuscarEntrega")!=null){
                tempoRodarEntrega = data.get("timeBuscarEntrega");
            }

            // Non-numeric text throws NumberFormatException here, and it is not caught, so nothing
            // below runs for that message. For example, "90" stores 90, which
            // LocationServiceFirebase turns into 90000.
            int tempoRodarEntregaInt = Integer.parseInt(tempoRodarEntrega);

            Log.i("se","firebase, shareds "
                    +" tempoRodarEntregaInt ="+tempoRodarEntregaInt
                    +" sharedFirebase= "+shared+"  tempoRodarEntrega= "+tempoRodarEntrega+" ");


            SharedPreferences prefs = this.getSharedPreferences( PREFS_PRIVATE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("tempoRodarEntrega", tempoRodarEntregaInt);
            editor.apply();

            if (notAcordar.equals("S")){

                // Cancelling id 9 before creating with id 9 means repeated messages replace one
                // notification instead of stacking.
                NotificationUtil.cancell(this, 9);
                Intent intentAtualizar = new Intent(this, MainActivity.class);
                NotificationUtil.create(this, intentAtualizar, "", msg, 9);
            }

            // "S" sends RestartServiceFirebaseBroadcastReceiver a broadcast at once instead of
            // waiting for the scheduled alarm.
            if (alarmUtil.equals("S")){
                Intent broadcastIntent = new Intent(this,  RestartServiceFirebaseBroadcastReceiver. class);
                sendBroadcast(broadcastIntent);
            }


            Log.d("se", "recebeu not identificador =================+++++++++++ --- "+identificador+" firebaseString = "+shared);

            // Only the exact value BuscarMensagem sets buscarServicoMensagem to "S". Nothing here
            // ever clears it.
            if (identificador.equals("BuscarMensagem")){
                //Registra no sharedpreferences
                SharedPreferences prefs1 = this.getSharedPreferences( PREFS_PRIVATE, Context.MODE_PRIVATE);
                editor = prefs1.edit();
                editor.putString("buscarServicoMensagem", "S");
                editor.apply();
                Log.v(TAG, "identificador  BuscarMensagem True "+identificador);
            }
            Log.d("se", "recebeu not firebaseString "+shared);
            // This runs for every data message, so a missing firebase key overwrites any earlier
            // value with "".
            SharedPreferences prefs1 = this.getSharedPreferences( PREFS_PRIVATE, Context.MODE_PRIVATE);
            editor = prefs1.edit();
            editor.putString("firebase", shared);
            editor.apply();

            Log.v(TAG, "identificador  BuscarMensagem True "+shared);


        // Check if message contains a notification payload.
        } else {
            // Reached only when the data map is empty.
            Log.v(TAG, "MyFirebaseMessagingService onMessageReceived() Message Body:" + remoteMessage.getNotification().getBody());
        }
    }
}
