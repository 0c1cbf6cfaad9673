/*
 * Two location helpers and a polling trigger live in this started service. On Android O and later,
 * onCreate puts it in the foreground. Each onStartCommand hands off to a background thread. That
 * thread reads the polling interval from SharedPreferences and takes coordinates from
 * PegarLocalizacao, falling back to pegarLaLo when the latitude is still 0.0. It then cancels the
 * RestartServiceBroadcastReceiver alarm, starts BuscarServico2 and schedules an alarm for
 * RestartServiceFirebaseBroadcastReceiver, so the alarm drives the next cycle. The fields la and
 * lo are shared state, written by that thread, by the GPS listener and by pegarLaLo.
 */
package com.norlelio.firebase;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.norlelio.broadcast.RestartServiceBroadcastReceiver;
import com.norlelio.broadcast.RestartServiceFirebaseBroadcastReceiver;
import com.norlelio.maps.PegarLocalizacao;
import com.norlelio.motoboy.BuscarServico2;
import com.norlelio.util.AlarmUtil;
import com.norlelio.util.GravaPreferencias;
import com.norlelio.util.NotificationUtil;

public class LocationServiceFirebase  extends Service {
    private static final String TAG = "APP_MAPP";
    private final String PREFS_PRIVATE = "PREFS_PRIVATE";
    private static final int LOCATION_INTERVAL = 0;
    private static final float LOCATION_DISTANCE = 10;
    /**
     * Set by onStartCommand to tempoRodarEntrega times 1000 and passed to AlarmUtil.schedule. For
     * example, the default of 60 gives 60000.
     */
    public long INTERVAL_SECONDS ;

    private int tempoRodarEntrega;

    /**
     * A latitude of exactly 0.0 means "no fix yet" to the checks in onStartCommand and
     * initializeLocationManager.
     */
    private double la = 0.00;
    private double lo = 0.00;
    /**
     * Only pegarLaLo sets these. They hold null when neither provider produced a location and
     * "0.00" when the lookup threw.
     */
    private String latitudeApp = null;
    private String longitudeApp = null;
    private LocationManager mLocationManager = null;
    private String myPrefsName = "PREFS_PRIVATE";
    private Location location;
    private Thread t;



    /**
     * onDestroy unregisters every entry in this array from mLocationManager.
     */
    LocationListener[] mLocationListeners = new LocationListener []{
            new LocationListener(LocationManager.GPS_PROVIDER)
    };


    @Override
    public void onCreate() {
        super.onCreate();
        Log.e(TAG, "LocationServiceFirebase - onCreate");
        // The current time in milliseconds mod 10000 gives an id in 0..9999. For example, a time
        // ending in ...1234567 gives 4567.
        int notification_id = (int) (System.currentTimeMillis() % 10000);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(notification_id, NotificationUtil.primeiroPlano(this));
        }
    }

    @Override
    public void onDestroy() {
        Log.e(TAG, "LocationServiceFirebase - onDestroy");
        super.onDestroy();
        // Only initializeLocationManager assigns mLocationManager. While it is null there is
        // nothing to unregister.
        if (mLocationManager != null) {

            for (int i = 0; i < mLocationListeners.length; i++) {
                try {
                    mLocationManager.removeUpdates(mLocationListeners[i]);
                } catch (Exception ex) {
                    Log.i(TAG, "LocationServiceFirebase -fail to remove location  ", ex);
                }
            }
        }
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId){
        Log.e(TAG, "LocationServiceFirebase - onStartCommand");
        // The work runs off the main thread, so onStartCommand returns at once.
        new Thread(new Runnable() {
            @Override
            public void run() {

                SharedPreferences prefs = LocationServiceFirebase.this.getSharedPreferences(PREFS_PRIVATE, Context.MODE_PRIVATE);
                // Falls back to 60 when MyFirebaseMessagingService has never stored a value.
                tempoRodarEntrega = prefs.getInt("tempoRodarEntrega", 60);
                // The product is computed in int before it is widened to long. A stored value
                // above 2147483 wraps before the assignment.
                INTERVAL_SECONDS  =  tempoRodarEntrega * 1000;

                GravaPreferencias gravaPreferencias = new GravaPreferencias(getApplicationContext());

                gravaPreferencias.GravaPreferencias("rodarAgoraBuscarServico", "S");

                // Coordinates already held in PegarLocalizacao's static fields are preferred. Only
                // a latitude of exactly 0.0 triggers the system lookup in pegarLaLo.
                la = PegarLocalizacao.LA;
                lo  = PegarLocalizacao.LO;
                if (la == 0.0){

                    Log.i("se","la == 0.0 pegar forma antiga ffff");
                    pegarLaLo();
                    Log.i("se","pegou fffff "+la+" e "+lo);

                }
                Log.v(TAG, "LocationServiceFirebase - INTERVAL_SECONDS "+INTERVAL_SECONDS+" tempoRodarEntrega :"+tempoRodarEntrega);
                Log.v(TAG, "LocationServiceFirebase - la"+la+" lo "+lo);


                Log.i("se","vai buscar entrega +++++++++ la = "+la+" lo "+lo);

                // Order matters here: the other receiver's alarm is cancelled before
                // BuscarServico2 starts, and the next cycle is scheduled only after that.
                AlarmUtil.cancel(getApplicationContext(), new Intent(getApplicationContext(), RestartServiceBroadcastReceiver.class));
                startService(new Intent(getApplicationContext(), BuscarServico2.class));
                Intent intentAlarm = new Intent(getApplicationContext(), RestartServiceFirebaseBroadcastReceiver.class);
                AlarmUtil.schedule(getApplicationContext(), intentAlarm, INTERVAL_SECONDS );
            }
        }).start();

        return super.onStartCommand(intent, flags, startId);
    }
    /**
     * Unlike UpdateGenerico, this targets motoboyM.db and binds only novoDado as a parameter.
     * Column, table and where are concatenated. For example, ("status", "A", "motoboy", "id = 3")
     * runs UPDATE motoboy SET status = ? where id = 3 with "A" bound.
     */
    public boolean updateGenerico(String valor, String novoDado, String tabela,  String where){
        boolean  flag = false;
        Log.d("Buscar Servico", " update "+valor+novoDado+tabela+where);
        SQLiteDatabase bancoDados = null;
        try {
            bancoDados = openOrCreateDatabase("motoboyM.db", Context.MODE_PRIVATE, null);
            String sql ="UPDATE "+tabela+" SET "+ valor +" = ? where "+ where +" ";
            bancoDados.execSQL(sql, new Object[]{novoDado});
            Log.d("Buscar Servico", " sql = "+ sql );
            bancoDados.close();
            Log.d("Buscar Servico", "allterou " );
            flag = true;
        } catch (SQLException ex) {
            Log.d("Buscar Servico", "não allterou" );
            if (bancoDados != null) {
                bancoDados.close();
            }
        }
        return flag;
    }
    /**
     * Seta Listener como GPS ou REDE
     */
    private class LocationListener implements android.location.LocationListener
    {
        /**
         * Starts as an empty Location carrying only the provider name, and is overwritten on each
         * update.
         */
        Location mLastLocation;

        public LocationListener(String provider)
        {
            Log.i(TAG, "LocationServiceFirebase - LocationListener " + provider);
            mLastLocation = new Location(provider);
        }

        @Override
        public void onLocationChanged(Location location)
        {
            Log.i(TAG, "LocationServiceFirebase - onLocationChanged: " + location);
            // Besides copying the fix, this overwrites the shared la and lo that the start thread
            // reads.
            mLastLocation.set(location);
            la = location.getLatitude();
            lo = location.getLongitude();
        }

        @Override
        public void onProviderDisabled(String provider)
        {

        }

        @Override
        public void onProviderEnabled(String provider)
        {

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras)
        {

        }
    }

    /**
     * Inicialisa o Manager pegando a última localização
     */
    private void initializeLocationManager() {
        Log.e(TAG, "LocationServiceFirebase -initializeLocationManager");

        // Runs only once per instance, because later calls find the manager already set. A GPS
        // last-known fix wins; otherwise pegarLaLo runs only if la is still 0.0.
        if (mLocationManager == null) {
            mLocationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
            try {
                location = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (location != null) {

                    la = location.getLatitude();
                    lo  = location.getLongitude();
                }else if (la == 0.0){

                    Log.i("se","la == 0.0 pegar forma antiga firebase");
                    pegarLaLo();
                    Log.i("se","pegou firebase "+la+" e "+lo);

                }

            } catch (java.lang.SecurityException ex) {
                Log.e(TAG, "LocationServiceFirebase - SecurityException "+ex.getMessage());
            }

        }

    }

    /**
     * Tries the network provider's last-known location first. GPS is tried only if that produced
     * no latitude and GPS is enabled. Success updates la and lo, and the string forms always end
     * up in latitudeApp and longitudeApp.
     */
    public void pegarLaLo() {

        String lat = null;
        String lng = null;
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            // The result is discarded, and a SecurityException here is swallowed. The same lookup
            // is repeated below.
            locationManager.getLastKnownLocation(
                    LocationManager.NETWORK_PROVIDER);
        }
        catch(SecurityException e)  {
        }
        Log.i("se","la == 0.0 pegar forma antiga firebase 1");
        try {

            boolean gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean network_enabled = locationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            Log.i("se","la == 0.0 pegar forma antiga firebase 2");

            Location location = null;
            try {
                try {
                    location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }catch (SecurityException e){
                    Log.i("se","la == 0.0 pegar forma antiga firebase cath");
                }

                // getLastKnownLocation may return null. The resulting NullPointerException is
                // caught by the catch just below, which leaves lat null so the GPS branch can run.
                la = location.getLatitude();
                lo = location.getLongitude();
                lat = String.valueOf(la);

                lng = String.valueOf(lo);

                Log.i("se","la == 0.0 pegar forma antiga firebase la lo "+la+" lo "+lo);
            } catch (Exception e) {
                Log.i("se","la == 0.0 pegar forma antiga firebase catch 222");
            }
            Log.i("se","la == 0.0 pegar forma antiga firebase lat "+lat);

            // lat is only ever null or a number string here, so in practice this tests for
            // "network gave nothing".
            if (("".equals(lat) || lat == null) && gps_enabled) {
                Log.d("Buscar Servico", " gps ok  ");


                try {
                    location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                }catch (SecurityException e){
                }

                // If GPS also has no last-known fix, this throws and the outer catch sets both
                // strings to "0.00", while la and lo keep their old values.
                la = location.getLatitude();
                lo = location.getLongitude();

                Log.d("Buscar Servico", " pegar la e lo double = " + la + " - " + lo);

                lat = String.valueOf(la);

                lng = String.valueOf(lo);

                Log.d("Buscar Servico", " pegar la e lo 1 = " + lat + " - " + lng);


            }

            Log.d("Buscar Servico", " pegar la e lo 3 firebase = " + lat + " - " + lng);


        } catch (Exception err) {
            Log.d("Buscar Servico", "erro pegar la e lo catch firebase = " + err);
            lat = "0.00";
            lng = "0.00";


        }

        // When the network lookup fails and GPS is disabled, both fields become null.
        this.latitudeApp = lat;
        this.longitudeApp = lng;

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

}
