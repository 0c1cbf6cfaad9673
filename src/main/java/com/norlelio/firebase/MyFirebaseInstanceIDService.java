/*
 * Keeps the current Firebase registration token in PREFS_PRIVATE under registroId.
 * LocationServiceFirebase2 reads that key and uploads it with each location.
 */
package com.norlelio.firebase;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService  extends FirebaseInstanceIdService {
    private static final String TAG = "APP_MAPP";
    private final String PREFS_PRIVATE = "PREFS_PRIVATE";

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        //Gravar o token localmente para utilizar quando necessário
        if(refreshedToken != null){
            // A null token is not stored, so any previously saved registroId stays.
            SharedPreferences prefs = getSharedPreferences( PREFS_PRIVATE, Context.MODE_PRIVATE );
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("registroId", refreshedToken);
            editor.apply();
        }
        Log.v(TAG, "Refreshed token: " + refreshedToken);
    }
}
