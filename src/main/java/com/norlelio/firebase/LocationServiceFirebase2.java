/*
 * Tracks the device by GPS and mirrors each fix into the Firebase Realtime Database under
 * mappDB/uid/domain/motoboyId. onCreate initializes the LocationManager, which uploads a
 * last-known GPS fix at once if one exists. It then registers the GPS listener. Every
 * onLocationChanged stores the coordinates and calls writeFirebaseLocation. That method reads the
 * motoboy id from motoboyM.db and the status, app version, active flag and registroId from local
 * stores, and writes them with a timestamp. onStartCommand only regenerates a static record id
 * that other code can read through getIdServicoRecordFirebase.
 */
package com.norlelio.firebase;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.norlelio.buscarEntrega.BuscarEntrega;
import com.norlelio.configuracao.ConfiguracaoCliente;
import com.norlelio.controller.ControleDadosMotoboy;
import com.norlelio.util.GravaPreferencias;
import com.norlelio.util.Util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LocationServiceFirebase2  extends Service {
    private static final String TAG = "fl";

    /* A basic Firebase reference to the subject's
   * location data.
   */
    private FirebaseDatabase database;
    private DatabaseReference myRef;
    /**
     * Criar um location manager
     * bacana ter tenha o network e gps , para garantir que vai receber
     */
    private LocationManager mLocationManager = null;

    /**
     * Root node of the Firebase tree that every write goes under.
     */
    private String db="mappDB";
    private String myPrefsName = "PREFS_PRIVATE";



    /**
     * Pega a última localização, e seta pro main
     */
    private Location location;
    /**
     * Together with LOCATION_DISTANCE, this asks for GPS updates at most every 1000 ms and only
     * after at least 10 m of movement.
     */
    private static final int LOCATION_INTERVAL = 1000;
    private static final float LOCATION_DISTANCE = 10;

    private String status;
    public static long INTERVAL_SECONDS = 5000;
    // ID servico no record
    private static int idServicoRecordFirebase;
    private double latitude;
    private double longitude;
    /**
     * Aqui se cria um listener para pegar localização do gps
     * a outra na network este por enquanto não está funcionando
     * está desabilitado
     */
    LocationListener[] mLocationListeners = new LocationListener[]{
            new LocationListener(LocationManager.GPS_PROVIDER),
            new LocationListener(LocationManager.NETWORK_PROVIDER)
    };

    @Override
    public void onCreate() {
        Log.e(TAG, "onCreate");
        // Must run before requestLocationUpdates so that mLocationManager is non-null. It may
        // already perform a Firebase write.
        initializeLocationManager();
        BuscarEntrega buscarEntrega = new BuscarEntrega(this);

        try {
            // A missing permission or an absent GPS provider is only logged. The service keeps
            // running without location updates.
            mLocationManager.requestLocationUpdates( LocationManager.GPS_PROVIDER, LOCATION_INTERVAL, LOCATION_DISTANCE,
                    mLocationListeners[0]);
        } catch (java.lang.SecurityException ex) {
            Log.i(TAG, "fail to request location update, ignore", ex);
        } catch (IllegalArgumentException ex) {
            Log.d(TAG, "gps provider does not exist " + ex.getMessage());
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId){
        Log.e(TAG, "onStartCommand");

        // The sum of two Util.getRandomNumber(1, 1000) draws.
        idServicoRecordFirebase = Util.getRandomNumber(1, 1000) + Util.getRandomNumber(1, 1000);
        Log.i(TAG, "LocationServiceFirebase - onHandleIntent() -- idServicoRecord " + idServicoRecordFirebase);

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        Log.e(TAG, "onDestroy");
        super.onDestroy();
        if (mLocationManager != null) {

            // Each removal is caught separately, so one failure does not stop the loop.
            for (int i = 0; i < mLocationListeners.length; i++) {
                try {
                    mLocationManager.removeUpdates(mLocationListeners[i]);
                } catch (Exception ex) {
                    Log.i(TAG, "fail to remove location listners, ignore", ex);
                }
            }
        }
    }

    /**
     * Inicialisa o Manager pegando a última localização
     */
    private void initializeLocationManager() {
        Log.e(TAG, "initializeLocationManager");
        // Runs only the first time, because the manager is kept for later calls.
        if (mLocationManager == null) {
            mLocationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
            try {
                location = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (location != null) {

                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    writeFirebaseLocation();
                }

            } catch (java.lang.SecurityException ex) {
                Log.e(TAG, "SecurityException "+ex.getMessage());
            }
        }
    }
    /**
     * Seta Listener como GPS ou REDE
     */
    private class LocationListener implements android.location.LocationListener
    {
        Location mLastLocation;

        public LocationListener(String provider)
        {
            Log.e(TAG, "LocationListener " + provider);
            mLastLocation = new Location(provider);
        }

        @Override
        public void onLocationChanged(Location location)
        {
            Log.e(TAG, "onLocationChanged: " + location);
            mLastLocation.set(location);

            // Every accepted fix triggers a full set of Firebase writes.
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            writeFirebaseLocation();
        }

        @Override
        public void onProviderDisabled(String provider)
        {
            Log.e(TAG, "onProviderDisabled: " + provider);
        }

        @Override
        public void onProviderEnabled(String provider)
        {
            Log.e(TAG, "onProviderEnabled: " + provider);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras)
        {
            Log.e(TAG, "onStatusChanged: " + provider);
        }
    }
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    private void writeFirebaseLocation(){
        // The status is re-read from the local store on every write rather than cached.
        ControleDadosMotoboy controleDadosMotoboy = new ControleDadosMotoboy(this);
        status = controleDadosMotoboy.buscaStatusMotoboy();

        Log.v(TAG, "LocationServiceFirebase -- la " + latitude + "lo" + longitude);
        String idPro = buscarIdMotoboyBanco();
        Log.v(TAG, "LocationServiceFirebase -- idPro " + idPro);

        // Skips the write when the motoboy table is empty (null), the id is blank, or the lookup
        // failed ("0").
        if (idPro != null && !idPro.equals("") && !idPro.equals("0")){

            String dominioStr = new ConfiguracaoCliente().getDominio();

            Date horaAtualServidor = new Date();
            // The timestamp is formatted as yyyy-MM-dd HH:mm:ss in the device's default time zone.
            DateFormat hourServidor = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");



            ConfiguracaoCliente configuracaoCliente = new ConfiguracaoCliente();
            String ativo= new GravaPreferencias(this).RecuperaPreferencias("ativo");

            String versaoApp = configuracaoCliente.getVersaoApp();

            SharedPreferences prefs = this.getSharedPreferences( myPrefsName, Context.MODE_PRIVATE);
            String registroId = prefs.getString("registroId", "");


            String uid = new ConfiguracaoCliente().getUid();
            database =  FirebaseDatabase.getInstance();
            myRef =  database.getReference(db);
            // This one-shot read only logs. The writes below neither wait for it nor depend on it.
            myRef.child(uid).child(dominioStr).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // This method is called once, with the value at this location.
                    Log.v(TAG, "User data is changed! LocationServiceFirebase");
                }
                @Override
                public void onCancelled(DatabaseError error) {
                    // Failed to read value
                    Log.w(TAG, "Failed to read value LocationServiceFirebase.", error.toException());
                }
            });
            // Besides the motoboy's own node, the latitude is also written to the fixed child A1
            // under the same domain.
            myRef.child(uid).child(dominioStr).child("A1").child("latitude").setValue(latitude);
            // Each setValue is a separate write, so the fields of this node are not updated
            // atomically.
            myRef.child(uid).child(dominioStr).child(idPro).child("latitude").setValue(latitude);
            myRef.child(uid).child(dominioStr).child(idPro).child("longitude").setValue(longitude);
            myRef.child(uid).child(dominioStr).child(idPro).child("status").setValue(status);
            myRef.child(uid).child(dominioStr).child(idPro).child("versaoApp").setValue(versaoApp);
            myRef.child(uid).child(dominioStr).child(idPro).child("ativoInativo").setValue(ativo);
            myRef.child(uid).child(dominioStr).child(idPro).child("registroId").setValue(registroId);
            myRef.child(uid).child(dominioStr).child(idPro).child("data").setValue(hourServidor.format( horaAtualServidor ));
        }


    }
    /**
     * Returns the id from the latest onStartCommand, or 0 before any.
     */
    public static int getIdServicoRecordFirebase() {
        return idServicoRecordFirebase;
    }


    /**
     * Buscar id motoboy do banco
     */
    private String buscarIdMotoboyBanco(){
        SQLiteDatabase bancoDados=   null;
        Cursor myCursor = null;
        String idMotoboy = null;

        try{
            bancoDados = openOrCreateDatabase("motoboyM.db", Context.MODE_PRIVATE, null);
            myCursor = bancoDados.rawQuery("SELECT * FROM motoboy ", null);

            while (myCursor.moveToNext()) {

                idMotoboy = myCursor.getString(myCursor.getColumnIndex("id"));
                Log.d("bm", "idMotoboy banco = "+idMotoboy );
            }
            myCursor.close();
            bancoDados.close();

        } catch (Exception e) {
            if (myCursor != null) {
                myCursor.close();
            }
            if (bancoDados != null) {
                bancoDados.close();
            }
            idMotoboy = "0";
        }
        return idMotoboy;


    }

}
