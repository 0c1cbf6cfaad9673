package com.norlelio.motoboy;

import android.app.IntentService;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.norlelio.broadcast.RestartServiceBroadcastReceiver;
import com.norlelio.buscarEntrega.BuscarEntrega;
import com.norlelio.configuracao.ConfiguracaoCliente;
import com.norlelio.controller.ControleAcertarEntrega;
import com.norlelio.controller.ControleDadosMotoboy;
import com.norlelio.controller.ControleNotificarAntesColeta;
import com.norlelio.controller.ControleSolicitacao;
import com.norlelio.dao.BancoLigacoes;
import com.norlelio.maps.PegarLocalizacao;
import com.norlelio.motoboy.configuracaoApp.ConfiguracaoApp;
import com.norlelio.notificacao.Notificacao;
import com.norlelio.notificacao.NotificacaoErroApp;
import com.norlelio.util.AlarmUtil;
import com.norlelio.util.GravaPreferencias;
import com.norlelio.util.NotificationUtil;
import com.norlelio.util.Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Each intent runs one polling pass. The pass syncs pending local changes with the server, checks
 * for new work and schedules its own next start through RestartServiceBroadcastReceiver.
 * IntentService stops itself when its queue empties, so each pass may run in a new instance: the
 * static fields (the interval, statusInternet, horaPrimeiroErro, auxStatusGps) and
 * SharedPreferences carry state between runs.
 */
public class BuscarServico2 extends IntentService {

    // Log TAG
    private static final String TAG = "APP_MAPP";

    /**
     * Set once per pass in onHandleIntent to the sum of two Util.getRandomNumber(1,1000) draws.
     * Because it is static, getIdServicoRecord returns the value from whichever pass ran last,
     * even after that service instance is gone.
     */
    private static int idServicoRecord;
    private final String PREFS_PRIVATE = "PREFS_PRIVATE";
    public static String  REGISTRADOGCM = "";
    private boolean gcmAtivo;
    /**
     * Interval chosen by the current pass. onHandleIntent copies it straight into
     * INTERVAL_SECONDS, so after any assignment the two hold the same number. In a new process it
     * starts at 0, which shows only in the log line before the first assignment.
     */
    public static int TEMPORIZADOR_SERVICO_FUNDO;
    /**
     * Delay handed to AlarmUtil.schedule at the end of each pass. The only values ever assigned
     * are 1000 after a reply containing ';', 10000 when offline, and the ativo or inativo timer at
     * the end of a full cascade. A pass that stops early in the cascade leaves the previous value
     * in place, so within one process the interval carries over between passes.
     */
    public static long INTERVAL_SECONDS = 10 * 1000;
    private long intervalServicoFundo = 10 * 1000;

    //status da conexão e do GPS acumulado para enviar ao servidor
    static String statusInternet  = "";

    //hora ocorreu primeiro erro
    static Date horaPrimeiroErro = null;
    private int pararServico = 0;

    private int contador = 0;
    private  int saberCelularDesligou = 0;

    /**
     * Shared HH:mm:ss formatter for error timestamps and for the validarService hora column,
     * producing values such as 14:03:10. SimpleDateFormat keeps mutable state, so this one
     * instance must not be used by two threads at once.
     */
    private SimpleDateFormat dateFormat_hora = new SimpleDateFormat("HH:mm:ss");

    private volatile boolean rodando = true;
    private String requestString = null;
    private String responseString = null;
    /**
     * Raw body of the most recent reply from any of the http helpers. notificacao puts it into the
     * mensagem extra, so what that notification carries depends on which post ran last.
     */
    private String responseMessage = null;
    private String ligacao;
    private SharedPreferences sharedPreferences;
    /**
     * Two-digit hour (HH) of the last successful configurarApp run. It is loaded from and saved to
     * PREFS_PRIVATE, so the once-per-hour refresh also holds across new service instances.
     */
    private String horaAnterior = "";

    private String idMotoboy = null;
    private String statusMotoboy = null;
    /**
     * String coordinates sent by buscarServicoHttpCliente. pegarLaLo fills them from last-known
     * fixes and leaves null or 0.00 when it fails. buscarServicoHttpCliente overwrites them with
     * la and lo whenever la is non-zero.
     */
    private String latitudeApp = null;
    private String longitudeApp = null;
    private String retornouEntregaMsg = "";

    private static String auxStatusGps = "";
    /**
     * Current coordinates, where 0 means no fix yet. They are volatile because the listeners write
     * them on the thread that registered them in onCreate, while onHandleIntent reads them on the
     * IntentService worker thread.
     */
    private volatile double la = 0;
    private volatile double lo = 0;
    private String status;
    private Location location;
    /**
     * Name of the root node of the Firebase Realtime Database reference used by
     * writeFirebaseLocation.
     */
    private String db = "mappDB";

    private FirebaseDatabase database;
    private DatabaseReference myRef;

    private LocationManager mLocationManager = null;
    /**
     * Arguments to requestLocationUpdates: a minimum time of 0 ms and a minimum distance of 10
     * metres between GPS updates. Movement, not elapsed time, therefore decides when callbacks
     * arrive.
     */
    private static final int LOCATION_INTERVAL = 0;
    private static final float LOCATION_DISTANCE = 10;

    private String myPrefsName = "PREFS_PRIVATE";

    private boolean isGPSEnabled = false;
    private boolean isNetworkEnabled = false;

    private PowerManager.WakeLock wl;

    /**
     * The name passed to the superclass is used for the IntentService worker thread that runs
     * onHandleIntent.
     */
    public BuscarServico2() {
        super("BuscarServico2");

    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Clock value modulo 10000, so the id lies between 0 and 9999. For example, a time ending
        // in 1234567 gives 4567.
        int notificationId = (int) (System.currentTimeMillis() % 10000);

        //Android 8.0+ precisa de uma notificação para rodar em primeiro plano
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(notificationId, NotificationUtil.primeiroPlano(this));
        }

        // Runs once per service instance. The GPS listener is registered and la/lo get their first
        // value here, before any intent is handled.
        initializeLocationManager();
    }

    /**
     * Index 0 listens to GPS and index 1 to the network provider. initializeLocationManager
     * registers only index 0, while onDestroy unregisters both.
     */
    LocationListener[] mLocationListeners = new LocationListener[]{
            new LocationListener(LocationManager.GPS_PROVIDER),
            new LocationListener(LocationManager.NETWORK_PROVIDER)
    };

    /**
     * Keeps the last fix of one provider in mLastLocation and copies its latitude and longitude
     * into the service's la and lo fields. The provider-state callbacks only log.
     */
    private class LocationListener implements android.location.LocationListener {
        Location mLastLocation;

        public LocationListener(String provider) {
            Log.e( TAG, "LocationListener " + provider);
            mLastLocation = new Location(provider);
        }

        /**
         * mLastLocation.set copies the fix into the listener's own Location object. la and lo are
         * written separately so that onHandleIntent can read them without going through the
         * listener.
         */
        @Override
        public void onLocationChanged(Location location) {
            Log.e( TAG, "onLocationChanged: " + location);
            mLastLocation.set(location);
            la = location.getLatitude();
            lo = location.getLongitude();
        }

        @Override
        public void onProviderDisabled(String provider) {
            Log.e( TAG, "onProviderDisabled: " + provider);
        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.e( TAG, "onProviderEnabled: " + provider);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Log.e( TAG, "onStatusChanged: " + provider);
        }
    }

    /**
     * Returning null means no client can bind; the service runs only through started intents.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // Gives each pass a new value so its log lines can be told apart. The sum of two draws is
        // not guaranteed to be unique.
        idServicoRecord =  Util.getRandomNumber(1,1000)+Util.getRandomNumber(1,1000);
        Log.i(TAG, "BuscarServico2 - onHandleIntent() -- idServicoRecord "+idServicoRecord);
        //pegar hora anterior, para consultar configuração app
        SharedPreferences prefs =
                getSharedPreferences("PREFS_PRIVATE", Context.MODE_PRIVATE);
        // Defaults to an empty string, which never equals an HH hour, so the first pass on a fresh
        // install that gets this far always runs configurarApp.
        horaAnterior = prefs.getString("horaAnterior", "");

        Log.d("Buscar Servico","ligar gps --------------- gps");
        status = "S";

        //direcionar como perguntar - Antes ou Depois da Coleta
        new ControleNotificarAntesColeta(this).verificarSeTemNotificarAntesColeta();

        // Without a mobile or Wi-Fi connection the whole server cascade is skipped and the else
        // branch sets the 10000 retry interval.
        if (statusConexao()) {
            if("N".equals("N")){

                Log.i("se", " instanciou Pegar localização dentro do serviço ");

                // PegarLocalizacao.LA and LO take precedence over whatever the listeners wrote. A
                // latitude of exactly 0.0 counts as "no fix" and triggers the last-known fallback.
                la = PegarLocalizacao.LA;
                lo = PegarLocalizacao.LO;
                Log.i("se", "la =  "+la);

                // pegarLaLo can itself leave la at 0 when neither a network nor a GPS last-known
                // fix exists. In that case the coordinates are not saved below.
                if(la == 0.0) {
                    Log.i("se", "la == 0.0 pegar forma antiga");
                    pegarLaLo();
                    Log.i("se", "pegou "+la+ " e "+ lo );
                }

                try {

                    Log.d("Buscar Servico","vai entrar no  serviço = "+pararServico);

                    //cancelar serviço pendente que ainda não foi cancelado
                    boolean retorno = cancelarServico();
                    if (retorno) {
                        Log.i("se", "tinha serviço para cancelar");
                    } else {
                        Log.i("se", "não tinha serviço para cancelar");

                        //confirmar para o servidor que o app chegou no estabelecimento
                        Log.i("se", "vai confirmar serviço app *************");
                        // Runs only when no cancellation was pending. At most one of these two
                        // reports therefore goes out per pass, and any remaining one waits for the
                        // next pass.
                        retorno = confirmarServicoApp();
                        if (retorno) {
                            Log.i("se", "tinha serviço para confirnar app");
                        } else {

                            //armazenar o status do GPS
                            if(gpsStatus()) {
                                // auxStatusGps holds the last state written, so statusInternet
                                // gains a line only when GPS switches on or off between passes.
                                if(!auxStatusGps.equals("Gps ligado<br />")) {
                                    auxStatusGps = "Gps ligado<br />";
                                    statusInternet += "Gps ligado<br />";
                                }
                            } else{
                                if(!auxStatusGps.equals("Gps desligado****************<br />")) {
                                    auxStatusGps = "Gps desligado****************<br />";
                                    statusInternet += "Gps desligado****************<br />";
                                }
                            }

                            //buscar o servico da central
                            Log.i("se", "então vai buscar serviço noooooovvvvooooooo");

                            GravaPreferencias gravaPrefAlerta = new GravaPreferencias(this);
                            // Only logged. The decision below depends on rodarAgoraBuscarServico
                            // alone, and the local copy is set to S only for the log lines.
                            String buscarServicoMens = gravaPrefAlerta.RecuperaPreferencias("buscarServicoMensagem");
                            String laNumero = String.valueOf(la);
                            String loNumero = String.valueOf(lo);

                            // Coordinates are saved only when a fix exists, so latAtual and
                            // logAtual keep the last good position instead of being overwritten
                            // with 0.0.
                            if( la != 0.0 ){
                                Log.i("se", "la diferente de 0.0 grava preferencia la=  "+la);
                                gravaPrefAlerta.GravaPreferencias("latAtual", laNumero);
                                gravaPrefAlerta.GravaPreferencias("logAtual", loNumero);
                            }

                            Log.i("se", "buscarServicoMensagem = "+buscarServicoMens);
                            String rodarAgora = gravaPrefAlerta.RecuperaPreferencias("rodarAgoraBuscarServico");
                            // Only rodarAgoraBuscarServico "S" triggers buscarServicoHttpCliente below.
                            // buscarServicoMensagem is only logged.
                            if(rodarAgora.equals("S")) {
                                buscarServicoMens = "S";
                            }
                            Log.i("se", "rodarAgoraBuscarServico = "+rodarAgora+" buscarServMens "+buscarServicoMens);

                            //liberar espaço da string
                            statusInternet = liberarEspacoMemoriaString(statusInternet);

                            if(rodarAgora.equals("S")){
                                Log.i("se", "buscarServicoMensagem = "+buscarServicoMens);
                                Log.i("se", "Dentro if buscarServicoMensagem True = ");
                                // buscarServicoHttpCliente resets BuscarEntrega.RETORNOUENTREGAMSG
                                // to N before posting and sets it to S when the reply contains
                                // ';'. The value read here therefore describes this pass's post.
                                retorno = buscarServicoHttpCliente();
                                retornouEntregaMsg = BuscarEntrega.RETORNOUENTREGAMSG;

                                // A reply containing ';' sets a 1000 interval so the next pass
                                // follows quickly. A fechado reply makes tratarSalvarEntrega
                                // return false, so the pass takes the error branch below and keeps
                                // 1000. A solicitacao reply returns true, and its 1000 can still
                                // be replaced by the ativo or inativo timer at the end of the
                                // cascade.
                                if("S".equals(retornouEntregaMsg)){
                                    TEMPORIZADOR_SERVICO_FUNDO = 1000;
                                    INTERVAL_SECONDS = TEMPORIZADOR_SERVICO_FUNDO;
                                    Log.i("se", " retornouEntregaMsg "+TEMPORIZADOR_SERVICO_FUNDO);
                                }
                            } else {
                                Log.i("se", " Else buscarServicoMensagem = "+buscarServicoMens);
                                retorno = true;
                            }

                            // Also reached when tratarSalvarEntrega rejected the reply, not only
                            // on a network failure. Those passes likewise append an "erro i.s."
                            // timestamp to statusInternet and advance the five-minute error clock.
                            if (!retorno) {
                                Log.i("se", "ocorreu erro ao buscar entrega");
                                Log.i("se", " IF retornoUrl  buscarServicoMensagem = "+buscarServicoMens);
                                statusInternet = verificarStatusInternet("erro i.s. ");
                                statusInternet = liberarEspacoMemoriaString(statusInternet);
                            }
                            else{

                                // Cleared only after a poll that returned true. A failed poll is
                                // therefore retried on the next pass as long as
                                // rodarAgoraBuscarServico stays S.
                                gravaPrefAlerta.GravaPreferencias("rodarAgoraBuscarServico", "N");

                                Log.i("se", " Else retornoUrl  buscarServicoMensagem = "+buscarServicoMens);
                                //Mudar status do motoboy para OFC
                                String stautusMotoboy = new ControleDadosMotoboy(this).buscaStatusMotoboy();
                                Log.i("se", "status do prof. "+stautusMotoboy);
                                if("OF".equals(stautusMotoboy)){
                                    Log.i("se", "alterar para OFC ");
                                    updateGenerico("status", "OFC", "motoboy", "1=1");
                                    Log.i("se", "alterou status ");
                                }

                                // When rodarAgoraBuscarServico was not S, no poll ran. The GPS
                                // lines appended above are then dropped here without ever being
                                // sent.
                                statusInternet = "";

                                Log.i("se", "cetar status do serviço porque rodou normal " );
                                // Records this run's time in validarService, with status OL for a
                                // first row. This marks that the pass got past the poll stage.
                                cetarStatusDoServicoSegundoPlano();

                                // A successful pass ends the error streak, so
                                // verificarStatusInternet starts counting five minutes again at
                                // the next failure.
                                horaPrimeiroErro = null;
                                Log.i("se", "cetado status serviço ooo " );

                                // From here on, each step returns true when it found and posted
                                // one pending item, which ends the cascade for this pass. False
                                // moves on to the next kind of pending item.
                                retorno = enviarMensagemServidor();
                                if (retorno){
                                    Log.i("se", "tinha msg para enviar");
                                }
                                else{

                                    Log.i("pt", "não tinha msg para enviar");
                                    //confirmar que foi coletado a Entrega
                                    retorno = confirmarServicoJaFoiColetado();
                                    if (retorno){
                                        Log.i("se", "tinha serviço para informar que já foi coletado");
                                    }
                                    else{

                                        //informar ao servidor que o profissional já fez o serviço
                                        Log.i("jf", "informar que já fez");
                                        retorno = confirmarServicoInformarJaFez();
                                        if (retorno){
                                            Log.i("jf", "tinha serviço para informar que já fez");
                                        }else{

                                            Log.i("jf", "informar que já fez não tinha");

                                            Log.i("se", "rejeitar ----- ");
                                            //rejeitar servico
                                            retorno =  new ControleSolicitacao(this).rejeitarSolicitacaoService();
                                            if (!retorno){
                                                Log.i("se", "erro ao rejeitar serviço");
                                            }
                                            else{
                                                Log.i("se", "não tinha serviço para rejeitar ");

                                                //acertar entrega no servidor
                                                Log.i("ac", "vai acertar entrega no servidor");
                                                // Same convention as the rejection step: only a true
                                                // result reaches the hourly configuration refresh
                                                // and the interval calculation.
                                                retorno = new ControleAcertarEntrega(this).buscarEntregaParaAcertarServidor();
                                                if (!retorno){
                                                    Log.i("ac", "erro ao acertar entrega no servidor");
                                                }
                                                else{

                                                    // Two-digit hour, for example 09. Comparing it with
                                                    // horaAnterior runs configurarApp at most once per
                                                    // clock hour when it succeeds. When it fails, every
                                                    // pass that reaches this point retries until it
                                                    // succeeds.
                                                    GregorianCalendar c = new GregorianCalendar();
                                                    SimpleDateFormat sdf = new SimpleDateFormat("HH");
                                                    String hora = sdf.format(c.getTime());
                                                    Log.i("se", "Hora anterior = "+horaAnterior+" hora = "+hora);

                                                    //atualizar as configurações do app uma vez por hora
                                                    if(!horaAnterior.equals(hora)){
                                                        Log.i("se", "entrou no if === Hora anterior = "+horaAnterior+" hora = "+hora);

                                                        // horaAnterior is saved only on success, both in the
                                                        // field and in PREFS_PRIVATE, so a later instance
                                                        // reads the same hour at the start of
                                                        // onHandleIntent.
                                                        boolean atualizou = new ConfiguracaoApp(this).configurarApp();
                                                        if(atualizou){
                                                            horaAnterior = hora;
                                                            SharedPreferences.Editor editor = getSharedPreferences(PREFS_PRIVATE, Context.MODE_PRIVATE).edit();
                                                            editor.putString("horaAnterior", horaAnterior);
                                                            editor.apply();

                                                            Log.i("se", "tudo certo horaAnterior = "+horaAnterior+" hora = "+hora);
                                                        } else {
                                                            Log.i("se", "entrou no else");
                                                        }
                                                    }

                                                    // Only lowercase s counts as active. Any other
                                                    // value, including empty, selects the inactive
                                                    // timer.
                                                    String ativo = gravaPrefAlerta.RecuperaPreferencias("ativo");
                                                    int TEMPORIZADOR;

                                                    if("s".equals(ativo)){

                                                        Log.d("cf", "recuperar preferencia ");

                                                        String timeAtivoServidor = gravaPrefAlerta.RecuperaPreferencias("timeServiceAtivo");
                                                        Log.d("cf", "timeServiceAtivoServidor = "+timeAtivoServidor);

                                                        int timeAtivoInt = 7000; //valor padrão 7 segundos
                                                        // Digits only: 15000 gives 15000, while an empty
                                                        // value, 15s or -1 keeps the 7000 default. A digit
                                                        // string beyond int range makes parseInt throw into
                                                        // the outer catch, and INTERVAL_SECONDS keeps its
                                                        // previous value.
                                                        if (timeAtivoServidor.matches("^[0-9]+$")){
                                                            Log.d("cf", "somente numeros ");
                                                            timeAtivoInt = Integer.parseInt(timeAtivoServidor);
                                                        } else {
                                                            Log.d("cf", "somente numeros NÃO NÃO ");
                                                        }

                                                        Log.d("cf", "timeAtivoInt = "+timeAtivoInt);
                                                        //ativado pelo profissional
                                                        TEMPORIZADOR = timeAtivoInt;
                                                    }
                                                    else{
                                                        String timeInativoServidor = gravaPrefAlerta.RecuperaPreferencias("timeServiceInativo");
                                                        int timeInativoInt = 30000;
                                                        Log.d("cf", "timeServiceInativoServidor = "+timeInativoServidor);
                                                        // Same check as for the active timer, with 30000 as
                                                        // the default for empty or non-numeric text.
                                                        if (timeInativoServidor.matches("^[0-9]+$")){
                                                            timeInativoInt = Integer.parseInt(timeInativoServidor);
                                                        } else {
                                                            Log.d("cf", "somente numeros NÃO NÃO inativo ");
                                                        }

                                                        Log.d("cf", "timeInativoInt = "+timeInativoInt);
                                                        //desativado pelo profissional
                                                        TEMPORIZADOR = timeInativoInt;
                                                    }

                                                    // Reached only when every step of the cascade has
                                                    // run through. This is the only place where the
                                                    // ativo and inativo timers take effect.
                                                    TEMPORIZADOR_SERVICO_FUNDO = TEMPORIZADOR;
                                                    INTERVAL_SECONDS = TEMPORIZADOR_SERVICO_FUNDO;
                                                    Log.i("se", "temporizador = "+TEMPORIZADOR_SERVICO_FUNDO);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    pararServico = 1;

                    Log.d("se", "vai temporizar por = "+TEMPORIZADOR_SERVICO_FUNDO+ " segundos");
                    Log.d("Buscar Servico","---------ok temporizou ----- ");

                } catch (Exception e) {
                    // Any exception from the cascade lands here. Double and single quotes become
                    // spaces, and the text is appended to statusInternet, so it goes out with a
                    // later poll unless liberarEspacoMemoriaString drops it for exceeding 500
                    // characters.
                    String erroServico = e.toString().replaceAll("[\"']"," ");

                    statusInternet = statusInternet+" caiu no catch erro = "+erroServico;
                    Log.d("se", "ocorreu algum erro = "+e);

                    // Connectivity is checked again, so the Toast appears only when the failure
                    // coincided with losing the connection; otherwise the error is only logged.
                    if (!statusConexao()) {
                        Toast.makeText(getBaseContext(), "Sem conexão com internet.",
                                Toast.LENGTH_LONG).show();
                    } else {
                        if (erroServico != null) {
                            Log.d("Buscar vendas ", erroServico);
                        }
                    }
                }
            }
            else{
                Log.d("se", "temporizar...");
            }
        }
        else {
            //sem conexão: tentar novamente em 10 segundos
            TEMPORIZADOR_SERVICO_FUNDO = 10000;
            // The retry uses 10000 whatever the previous interval was.
            INTERVAL_SECONDS = TEMPORIZADOR_SERVICO_FUNDO;

            // The offline error is recorded unless the configured client name is espiao. The
            // 500-character cap is applied either way.
            if(!"espiao".equals(new ConfiguracaoCliente().getNomeCliente())) {
                statusInternet = verificarStatusInternet(" si ");
            }
            statusInternet = liberarEspacoMemoriaString(statusInternet);
            Log.d("se", "conexao com a internet false*****************" + statusInternet);
        }

        // usar o receiver para recomeçar o servico depois de INTERVAL_SECONDS
        Intent i = new Intent(getApplicationContext(), RestartServiceBroadcastReceiver.class);
        // This is the only place the next pass is scheduled. An exception escaping onHandleIntent
        // before this line means this pass queues no restart through
        // RestartServiceBroadcastReceiver.
        AlarmUtil.schedule(getApplicationContext(), i, INTERVAL_SECONDS);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "BuscarServico2 -- onDestroy ...");
        if (wl != null) {
            wl.release();
        }
        // Each removal has its own try, so a failure for one provider still lets the other
        // listener be removed.
        if (mLocationManager != null) {
            for (int i = 0; i < mLocationListeners.length; i++) {
                try {
                    mLocationManager.removeUpdates(mLocationListeners[i]);
                } catch (Exception ex) {
                    Log.i(TAG, "falhar ao remover ", ex);
                }
            }
        }
    }

    /**
     * Static read of the id from the latest pass, usable without a service instance.
     */
    public static int getIdServicoRecord() {
        return idServicoRecord;
    }

    /**
     * stopSelf stops this service, and the superclass call then stops whichever service the intent
     * names.
     */
    @Override
    public boolean stopService(Intent name) {
        stopSelf();
        return super.stopService(name);
    }

    public boolean testarTempoAppParado(Date horaAtual){
        return false;
    }

    //liberar espaço da variavel statusInternet
    public String liberarEspacoMemoriaString(String statusInternet) {
        // Caps the accumulated status text. Over 500 characters it is replaced by an empty string,
        // so the whole history is dropped rather than trimmed; at 500 or fewer it comes back
        // unchanged. A null argument throws at length().
        int tamanhoString = statusInternet.length();
        Log.i("se", "statusInterne = " + statusInternet);
        Log.i("se", "tamanho = " + tamanhoString);
        if(tamanhoString > 500){
            Log.i("se", "vai inserir no banco ");

            BancoLigacoes banco = new BancoLigacoes(this);
            statusInternet = "";
            Log.i("se", "inseriu, liberou = " + statusInternet);
        }
        return statusInternet;
    }

    //registra o erro e notifica quando o app está parado há mais de 5 minutos
    public String verificarStatusInternet(String erroInternet) {

        // A ParseException only leaves diaSemana null. That fails the domingo test below, so the
        // day is treated as a weekday.
        String diaSemana = null;
        try {
            diaSemana = retornarDiaSemana();
        } catch (ParseException ex) {
            Logger.getLogger(BuscarServico2.class.getName()).log(Level.SEVERE, null, ex);
        }

        String hora = "";

        // calendar is moved back five minutes and stays there, so the HOUR_OF_DAY read further
        // down is the hour of five minutes ago.
        Date horaAtual = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(horaAtual);
        Date horaAgora = calendar.getTime();
        calendar.add(Calendar.MINUTE,-5);
        Date horaMenosCincoMinuto = calendar.getTime();

        String horaRecuperada5MInutoAntes = dateFormat_hora.format(horaMenosCincoMinuto);
        Log.d("se", " hora Date = "+horaAgora +" data - 5 = "+ horaMenosCincoMinuto+ " string = "+horaRecuperada5MInutoAntes);

        Log.d("se", " !!!!!!!!!!!!!!!!!!!!!!!!!!! hora primeiro erro = "+horaPrimeiroErro);
        // The first failure of a streak stores its time and returns without notifying. Later
        // failures notify once that time is more than five minutes old, for example a first error
        // at 10:00:00 and another at 10:05:01.
        if(horaPrimeiroErro == null){
            horaPrimeiroErro = horaAgora;
        }
        else if(horaPrimeiroErro.before(horaMenosCincoMinuto)){

            //verificar se está no horario de notificar erros
            int limiteNotificar = calendar.get(Calendar.HOUR_OF_DAY);
            // calendar was shifted back, so at 18:03 this gives 17: the window check uses the hour
            // of five minutes earlier.
            Log.d("se", " limite exibir notificação =  "+limiteNotificar );

            // The configuracao table is created if missing, so the lookup below reads an empty
            // table instead of failing, and both hours stay 0.
            criarBancoConfiguracaoApp();
            String[] buscarConfigApp = buscarConfiguracaoApp();
            int horaInicioNotificarInt = 0;
            int horaFimNotificarInt = 0;

            Log.d("se", "aqui config 0 = " + buscarConfigApp[0]);
            // With no stored configuration both bounds are 0, and h >= 0 && h < 0 never holds. No
            // error notification is shown until a msgConfig reply has stored hours.
            if(buscarConfigApp[0] != null) {
                Log.d("Buscar Servico", "aqui 2 ");

                horaInicioNotificarInt = Integer.parseInt(buscarConfigApp[0]);
                horaFimNotificarInt = Integer.parseInt(buscarConfigApp[1]);
            }

            Log.d("se", " horaInicio =  "+horaInicioNotificarInt +" horaFim = "+ horaFimNotificarInt);

            // The start is inclusive and the end exclusive: with 8 and 18, hours 8 to 17 qualify.
            // A start later than the end, such as 22 and 6, never matches.
            if(limiteNotificar >= horaInicioNotificarInt && limiteNotificar < horaFimNotificarInt) {

                Log.d("se", " limite exibir notificação esta ok =  "+limiteNotificar );
                Log.d("se", " já tem mais de 5 minutos que houve o primeiro erro "  );

                // On Sunday the notification also requires configuracao.domingo to be S.
                // buscarParametroBanco returns 0 when nothing is stored, which suppresses it.
                if("domingo".equals(diaSemana)){
                    Log.d("Buscar Servico", " dia da semana == domingo ");
                    String domingoTrabalha = buscarParametroBanco("domingo"," 1 = 1 ","configuracao");
                    Log.d("se", " motoboy trabalha domingo =  "+domingoTrabalha);

                    if("S".equals(domingoTrabalha)) {
                        Log.d("se", " vai exibir notificação domingo ");

                        NotificacaoErroApp.notMsgErroApp("Erro em seu app", "Já tem mais de 4 minutos que seu app está parado", this);
                    }
                } else{
                    Log.d("se", " vai exibir notificação dia sem ser domingo ");

                    NotificacaoErroApp.notMsgErroApp("Erro em seu app", "Já tem mais de 4 minutos que seu app está parado", this);
                }

                // Reset only inside the window, so the next failure starts a new five-minute
                // streak. Outside the window the streak continues and the check repeats on each
                // failure.
                horaPrimeiroErro = null;
            }
            else{
                Log.d("se", " app não esta config para receber notificação nesta nora !!!!!!!!!!!!!!!!!!!!!!!!!!! " );
            }

        }
        else{
            Log.d("se", " tudo certo !!!!!!!!!!!!!!!!!!!!!!!!!!! "  );
        }

        // Appends " = " + time + " <br />" to the argument and puts the current statusInternet in
        // front, so callers must assign the result back. For example, statusInternet "Gps
        // ligado<br />" with argument " si " at 14:03:10 gives "Gps ligado<br /> si  = 14:03:10
        // <br />".
        hora = dateFormat_hora.format(horaAtual);

        erroInternet += " = "+hora+" <br />";
        erroInternet = statusInternet+ erroInternet;

        return erroInternet;
    }

    public String retornarDiaSemana() throws ParseException {

        // Locale.setDefault changes the default for the whole process. Every later default-locale
        // formatter, including SimpleDateFormat instances created elsewhere afterwards, uses
        // pt-BR.
        Locale ptBr = new Locale("pt", "BR");
        Locale.setDefault(ptBr);

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yyyy");
        String dataAtual = sdf2.format(new Date());

        Log.d("Buscar Servico", " dia da semana ========= " + dataAtual);

        // Formatting and re-parsing dd/MM/yyyy gives today at midnight. Only the date part matters
        // for the weekday.
        Date data = sdf.parse(dataAtual);

        // EEEE under pt-BR gives the full weekday name, which verificarStatusInternet compares
        // with domingo.
        SimpleDateFormat sdf3 = new SimpleDateFormat("EEEE");
        String diaSemana = sdf3.format(data);

        Log.d("Buscar Servico", " dia da semana ========= " + diaSemana);
        return diaSemana;

    }

    /**
     * Sends a broadcast addressed to the system settings widget provider, with
     * CATEGORY_ALTERNATIVE and the given data Uri. Whether anything acts on it depends on the
     * device's settings app.
     */
    public void controlGPS(Context mcontexts) {
        Log.d("Buscar Servico","controlGPS ************");
        Intent intent = new Intent();
        intent.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider");
        intent.addCategory(Intent.CATEGORY_ALTERNATIVE);
        intent.setData(Uri.parse("3"));
        mcontexts.sendBroadcast(intent);
    }

    /**
     * gpsStatusM is a provider list in the form of LOCATION_PROVIDERS_ALLOWED. GPS is toggled only
     * when gps does not appear in it, and any exception is logged.
     */
    public void onGPS(Context mcontexts, String gpsStatusM) {
        Log.d("Buscar Servico", "onGPS ************");
        try {
            if (!gpsStatusM.contains("gps")) {
                toggleGPS(mcontexts);
            }
        } catch (Exception e) {
            Log.i("Buscar Servico",e.getMessage());
        }
    }

    /**
     * Counterpart of onGPS: it toggles only when gps appears in the list, and reports failures
     * through a Toast as well as the log.
     */
    public void offGPS(Context mcontexts, String gpsStatusM) {
        Log.d("Buscar Servico", "offGPS ************");
        try {
            if (gpsStatusM.contains("gps")) {
                toggleGPS(mcontexts);
            }
        } catch (Exception e) {
            Toast.makeText(mcontexts, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
            Log.i("Buscar Servico",e.getMessage());
        }
    }

    /**
     * Reads the current GPS state and asks the platform for the opposite. If both writes take
     * effect, two calls return GPS to its starting state.
     */
    private void toggleGPS(Context mcontexts) {
        Log.d("Buscar Servico","toggleGPS ************");
        boolean status = getGpsState(mcontexts);
        Settings.Secure.setLocationProviderEnabled(mcontexts.getContentResolver(), LocationManager.GPS_PROVIDER, !status);
    }

    /**
     * Before reading, tries to append gps to LOCATION_PROVIDERS_ALLOWED. Any exception from that
     * write, such as a missing permission, is logged and ignored, and the method still returns the
     * provider state read afterwards.
     */
    private boolean getGpsState(Context mcontexts) {

        Log.d("Buscar Servico","getGPS ************");
        try{
            Settings.Secure.putString(mcontexts.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED, String.format("%s,%s", Settings.Secure.getString(mcontexts.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED), LocationManager.GPS_PROVIDER));
        }catch (Exception e){
            Log.d("Buscar Servico","erro "+e);
        }

        Log.d("Buscar Servico","getGPS ************ passou");

        return Settings.Secure.isLocationProviderEnabled(mcontexts.getContentResolver(), LocationManager.GPS_PROVIDER);
    }

    /**
     * wait needs this object's monitor, which synchronized provides. A notify on this object or an
     * interrupt can end the pause early; an interrupt throws InterruptedException to the caller.
     */
    public synchronized void pause(int time) throws InterruptedException {

        Log.d("pausar ", " iniciar tempo " + time);
        wait(time);
        Log.d("pausar ", " terminou ");
    }

    /**
     * Any non-empty provider list counts as on, so a list holding only network counts as GPS on,
     * and only an empty string counts as off. A null value from Settings throws at length().
     */
    public boolean gpsStatus() {
        Log.d("LE", " status gps ");
        String provedores = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        Log.d("LE", " status ==  " + provedores);
        if (provedores.length() == 0) {
            Log.d("LE", " gps desligado");
            return false;
        }
        Log.d("LE", "gps ligado ");
        return true;
    }

    public void onPause()
    {
        Log.d("Cadastro", "Caiu no OnPause");
    }

    public void paurarServico(){
    }

    //GPS
    private void initializeLocationManager() {

        Log.e(TAG, "initializeLocationManager");

        // The null check makes a second call on the same instance do nothing. A new instance
        // created after the IntentService stops registers again.
        if (mLocationManager == null) {
            mLocationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
            try {
                // A SecurityException (no location permission) and an IllegalArgumentException (no
                // GPS provider) are both caught. Either one leaves la/lo at 0 and skips the
                // last-known seeding.
                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                        LOCATION_INTERVAL,
                        LOCATION_DISTANCE,
                        mLocationListeners[0]);

                // The last known GPS fix gives la/lo a value at once, so the first pass need not
                // wait for a callback. Without one, pegarLaLo tries the network and then the GPS
                // last-known fixes.
                this.location = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (location != null){
                    this.la = location.getLatitude();
                    this.lo = location.getLongitude();

                    Log.e(TAG, "isGPSEnabled + la" +
                            ""+la+" lo "+lo);
                }
                else{
                    pegarLaLo();
                    Log.e(TAG, "pegarLaLo + la" +
                            ""+la+" lo "+lo);
                }

            } catch (SecurityException ex) {
                Log.i(TAG, "não solicitar a atualização de localização, ignore");
            } catch (IllegalArgumentException ex) {
                Log.d(TAG, "provedor de GPS não existes" + ex.getMessage());
            }
        }
    }

    /**
     * Returns the text between the first * and the last +; for example, a*12+b gives 12. If either
     * marker is missing or they are out of order, substring throws.
     */
    public String indiceServico(String string) {
        return string.substring(string.indexOf("*") + 1, string.lastIndexOf("+"));
    }

    /**
     * Shows a notification for a server item, then sleeps for five seconds and vibrates for one
     * second. The calling thread is blocked for at least those five seconds.
     */
    public void notificacao(String id) {
        Log.d("vai notificar", " agora ");
        // id must parse as an int. It serves as both the notification id and the PendingIntent
        // request code, so the same id replaces an earlier notification.
        int notificationId = Integer.parseInt(id);
        Log.d("vai notificar", " ate aqui ");

        Intent resultIntent = new Intent(getApplicationContext(), ReceberServico.class);
        Log.d("vai notificar", " intent ");
        // Carries the last server reply into ReceberServico.
        resultIntent.putExtra("mensagem", responseMessage);
        Log.d("vai notificar", " mensagem ");
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(resultIntent.getComponent());
        stackBuilder.addNextIntent(resultIntent);
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(notificationId, PendingIntent.FLAG_UPDATE_CURRENT);

        Log.d("vai notificar", " PendingIntent ");
        Log.d("vai notificar", " localNotification ");
        Log.d("vai notificar", " localNotification 2");

        String descricao = "notificacao_"+responseMessage;
        Log.d("vai notificar", " localNotification 3");

        Log.d("notoficacao", "Not" + descricao);

        NotificationUtil.create(getApplicationContext(), resultPendingIntent, "Solicitação "+notificationId, "Temos serviço para você", new long[]{2000, 2000,2000,2000,2000}, notificationId);
        Log.d("vai notificar", " localNotification 4");

        try {
            // Any exception here, including a missing vibrator service, is caught and only logged.
            Thread.sleep(5000); //5 segundos

            Vibrator v = (Vibrator) getBaseContext().getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(1000);
            Log.d("Aguardando ", "ler msg serviço");
        } catch (Exception e) {
            Log.d("aguardando ler msg ", e.getMessage());
        }
    }

    /**
     * Like notificacao, but opens ListarEntregas and carries no extras.
     */
    public void notificacaoM() {
        Log.d("vai notificar", " MMMMMMMMM ");
        // Math.round(Math.random()) is 0 or 1. At most two such notifications exist at once, and a
        // later one replaces the earlier one with the same id.
        int notificationId = (int) Math.round(Math.random());
        Intent resultIntent = new Intent(getApplicationContext(), ListarEntregas.class);

        Log.d("id ", " idNotificação = " + notificationId);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(resultIntent.getComponent());
        stackBuilder.addNextIntent(resultIntent);
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(notificationId, PendingIntent.FLAG_UPDATE_CURRENT);

        Log.d("vai notificar", " MMMMMMMMM 11 ");
        Log.d("vai notificar", " MMMMMMMMM 22");

        Log.d("vai notificar", " MMMMMMMMM 33");
        NotificationUtil.create(getApplicationContext(), resultPendingIntent, "Solicitação", "Temos entrega para você", new long[]{2000, 2000,2000,2000,2000}, notificationId);
    }

    /**
     * Only mobile and Wi-Fi count. A device on any other transport, such as Ethernet, is reported
     * as offline and takes the 10000 retry path.
     */
    public boolean statusConexao() {
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobile != null && mobile.isConnected())
            return true;
        NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifi != null && wifi.isConnected())
            return true;
        else
            return false;
    }

    /**
     * Builds a notification whose PendingIntent comes from a TaskStackBuilder around an intent for
     * this service class. Request code 0 with FLAG_UPDATE_CURRENT means repeated calls update the
     * same PendingIntent.
     */
    public void alertaConexao() {

        Intent resultIntent = new Intent(this, BuscarServico2.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(resultIntent.getComponent());
        stackBuilder.addNextIntent(resultIntent);
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationUtil.create(getApplicationContext(), resultPendingIntent, "Sem conexão a internet. ", "MOTOBOYONLINE informa Falha na conexão..", new long[]{2000, 2000, 2000, 2000, 2000}, R.id.ALT);
    }

    /**
     * Reads every motoboy row and keeps the last one's id. An empty table returns null and any
     * exception returns 0. As a side effect it also refreshes statusMotoboy, which the later http
     * helpers send as statusNovo.
     */
    public String buscarIdMotoboy() {
        String id;
        SQLiteDatabase sampleDB = null;
        Cursor c = null;
        try {
            id = null;
            sampleDB = openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);
            c = sampleDB.rawQuery("SELECT id, status FROM motoboy ", null);
            while (c.moveToNext()) {
                id = c.getString(c.getColumnIndex("id"));
                statusMotoboy = c.getString(c.getColumnIndex("status"));
                Log.d("id", id);
                Log.d("status", statusMotoboy);

            }
            c.close();
            sampleDB.close();
        } catch (Exception e) {
            if (c != null) {
                c.close();
            }
            if (sampleDB != null) {
                sampleDB.close();
            }
            // Both handles are closed here because the exception skipped the normal close calls
            // above.
            id = "0";
        }
        return id;
    }

    /**
     * Returns the last row's status, null for an empty table, and OF when the query throws, for
     * example because the table is missing.
     */
    public String buscarStatusMotoboy(){
        String status;
        try {
            status = null;
            SQLiteDatabase sampleDB = openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);
            Cursor c = sampleDB.rawQuery("SELECT id, status FROM motoboy ", null);
            while (c.moveToNext()) {
                status = c.getString(c.getColumnIndex("status"));
                Log.d("status", status);
            }
            c.close();
            sampleDB.close();
        } catch (Exception e) {
            status = "OF";
        }
        return status;
    }

    /**
     * Returns the descricao of the last unconfirmed message with status M, or null when there is
     * none or the read fails. enviarMensagemServidor treats null as nothing to send.
     */
    public String buscarMensagens() {
        Log.d("ms", "buscar mensagens");
        String mensagem = null;
        try {
            // Reads bancoMotoboy.db, a different file from motoboyM.db, where criarBancoMensagem
            // creates its mensagem table. alterarMensagemInformarEnvioServidor writes to the same
            // bancoMotoboy.db.
            SQLiteDatabase sampleDB = openOrCreateDatabase("bancoMotoboy.db", MODE_PRIVATE, null);
            Cursor c = sampleDB.rawQuery("SELECT descricao,status,confirmadoServidor FROM mensagem where confirmadoServidor is null and status = 'M'", null);
            Log.i("ms", "vai buscar mensgaem ---------------while");
            while (c.moveToNext()) {
                mensagem = c.getString(c.getColumnIndex("descricao"));
                Log.d("ms", " descricao = " + mensagem);
                Log.d("ms", " status = " + c.getString(c.getColumnIndex("status")));

            }
            c.close();
            sampleDB.close();
        } catch (Exception e) {
            Log.d("ms", "nao buscou " + e);
        }
        return mensagem;
    }

    /**
     * Matches on the message text itself, so messages with identical text share one answer (the
     * last row's). 0 means none was found or the read failed.
     */
    public String buscarPerguntaCliente(String mensagem) {
        Log.d("Buscar Servico", "buscar resposta cliente");
        String perguntaCliente = "0";
        try {
            SQLiteDatabase sampleDB = openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);
            Cursor c = sampleDB.rawQuery("SELECT perguntaCliente FROM mensagem where descricao = ?", new String[]{mensagem});
            Log.i("Buscar Servico", "vai buscar perguntaCliente ---------------while");
            while (c.moveToNext()) {
                perguntaCliente = c.getString(c.getColumnIndex("perguntaCliente"));
                Log.d("Buscar Servico", " perguntaCliente 1 = " + perguntaCliente);
                Log.i("Buscar Servico", " perguntaCliente 2 = " + perguntaCliente);
            }
            c.close();
            sampleDB.close();
        } catch (Exception e) {
            Log.d("Buscar Servico", "nao buscou " + e);
        }
        return perguntaCliente;
    }

    /**
     * Marks every bancoMotoboy.db message with this exact text. Once S is written, buscarMensagens
     * no longer returns it. Only SQLException is caught.
     */
    public boolean alterarMensagemInformarEnvioServidor(String mensagem,String confirmadoServidor) {
        Log.d("ms", "vai alterar");
        try {
            SQLiteDatabase sampleDB = openOrCreateDatabase("bancoMotoboy.db", MODE_PRIVATE, null);
            String qry = "UPDATE mensagem SET confirmadoServidor = ? where descricao = ? ";
            sampleDB.execSQL(qry, new Object[]{confirmadoServidor, mensagem});
            sampleDB.close();

            Log.d("ms", "allterou sql = " + qry);
            return true;
        } catch (SQLException e) {
            Log.d("ms", "não allterou");
            return false;
        }
    }

    /**
     * Writes horaMotoboyViu on every motoboyM.db message with the given perguntaCliente.
     */
    public boolean alterarMensagemHoraMotoboyViu(String perguntaCliente, String horaMotoboyViu) {
        Log.d("Buscar Servico", "vai alterar hora motoboy viu");
        try {
            SQLiteDatabase sampleDB = openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);
            String qry = "UPDATE mensagem SET horaMotoboyViu = ? where perguntaCliente = ? ";
            sampleDB.execSQL(qry, new Object[]{horaMotoboyViu, perguntaCliente});
            sampleDB.close();

            Log.d("Buscar Servico", "allterou sql = " + qry);
            return true;
        } catch (SQLException e) {
            Log.d("Buscar Servico", "não allterou");
            return false;
        }
    }

    /**
     * Returns true as soon as a pending message exists, whatever the outcome of the post, so
     * onHandleIntent ends the cascade for this pass. A failed post leaves the row unconfirmed, and
     * it is sent again on a later pass.
     */
    public boolean enviarMensagemServidor() {
        Log.d("ms", "enviar msg para servidor ");

        String mensagemEnviar = buscarMensagens();
        Log.d("ms", "msg = " + mensagemEnviar);

        if (mensagemEnviar != null){

            httpClienteEnviarMensagemServidor(mensagemEnviar);
            return true;
        } else {

            return false;
        }
    }

    /**
     * Looks for a message with status C. The default 0 from buscarParametroBanco means none, so a
     * real id of 0 cannot be told apart from that.
     */
    public void confirmarMensagemQueMensagemChegou() {
        String horaMotoboyViu = "0";
        Log.i("Buscar Servico", "horaMotoboyViu = " + horaMotoboyViu);
        String idMensagem = buscarParametroBanco("idMensagem", " status = 'C' ", " mensagem ");
        Log.i("Buscar Servico", "id Mensagem para confirmar = " + idMensagem);
        if (!"0".equals(idMensagem)) {
            Log.i("Buscar Servico", "tem mensagem para confirmar no servidor = ");
            httpClienteMensagemInformarQueChegou(idMensagem);
        } else {
            Log.i("Buscar Servico", "não tem mensagem confirmar no servidor ");
        }
    }

    /**
     * campo and condicao are pasted into the SQL as written. Callers must pass valid column names
     * and a complete condition, with any quotes inside values doubled. Only the last matching row
     * is returned, and 0 when there is none or on error.
     */
    public String buscarParametroMensagem(String campo, String condicao) {
        Log.d("Buscar Servico", "buscar " + campo);
        String retorno = "0";
        try {
            SQLiteDatabase sampleDB = openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);
            Cursor c = sampleDB.rawQuery("SELECT " + campo + " FROM mensagem where " + condicao + " ", null);
            Log.i("Buscar Servico", "vai buscar  ----- " + campo + " condição = " + condicao);
            while (c.moveToNext()) {
                retorno = c.getString(c.getColumnIndex("" + campo));
                Log.i("Buscar Servico", " retorno sql = " + retorno);
            }
            c.close();
            sampleDB.close();
        } catch (Exception e) {
            Log.d("Buscar Servico", "nao buscou " + e);
        }
        return retorno;
    }

    /**
     * Posts the message text with idMotoboy and resposta 0. When the reply's digits read 1, the
     * text is marked as confirmed in bancoMotoboy.db.
     */
    public void httpClienteEnviarMensagemServidor(String mensagem) {
        Log.d("ms", " vai buscar url enviar msg ");
        idMotoboy = buscarIdMotoboy();

        String idMensagem = null;
        Log.i("ms", "idMensagem = " + idMensagem);
        idMensagem = buscarPerguntaCliente(mensagem);
        if ("0".equals(idMensagem)) {
            idMensagem = "0";
            Log.i("ms", "idMensagem dentro = " + idMensagem);
        }
        Log.i("ms", "idMensagem fora = " + idMensagem);
        Log.i("ms", " idMotoboy = " + idMotoboy);
        Log.d("Buscar Servico", "idMotoboy = " + idMotoboy);
        Log.d("ms", "mensagem antes URLE  = " + mensagem);

        String mensagemCodificada;
        try {
            // URL-encoded before going into the form parameters; if encoding fails, mensagemNova
            // is sent as null.
            mensagemCodificada = URLEncoder.encode(mensagem, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(BuscarServico2.class.getName()).log(Level.SEVERE, null, ex);
            Log.d("ms", "ERRO URLE = " + ex);
            mensagemCodificada = null;
        }
        Log.d("ms", "mensagem apos URLE  = " + mensagemCodificada);
        Log.d("Buscar Servico", "msgecode deixar acento  = " + mensagemCodificada);

        String urlPostRespondersms = new Url().getUrlPostRespondersms();

        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("idMotoboy", idMotoboy));
        params.add(new BasicNameValuePair("mensagemNova", mensagemCodificada));
        params.add(new BasicNameValuePair("resposta", "0"));
        Log.d("ms", "url = " + urlPostRespondersms + params.toString());

        try {
            String resposta = ConexaoHttpClient.executaHttpPost(urlPostRespondersms, params);
            Log.i("ms", "resposta = " + resposta);
            // All non-digits are stripped and the rest is parsed: "1\r\n" gives 1, "a1b" gives 1
            // and "12" gives 12. A reply with no digits throws, is caught below, and leaves the
            // message pending.
            int retornoInt = Integer.parseInt(resposta.replaceAll("[\\D]", ""));
            Log.i("ms", "resposta int = " + retornoInt);
            if (retornoInt == 1) {
                Log.d("ms", " resp = 1 ");
                alterarMensagemInformarEnvioServidor(mensagem, "S");
            } else {
                Log.i("ms", "deu algum erro " + retornoInt);
            }
        } catch (Exception e) {
            Log.i("ms", "erro = " + e);
        }
    }

    public void httpClienteMensagemInformarQueChegou(String idMensagemServidor) {
        Log.d("Buscar Servico", " informar que mensagem chegou no celular ");
        idMotoboy = buscarIdMotoboy();
        Log.i("Buscar Servico", "idMensagem serviror = " + idMensagemServidor);
        Log.i("Buscar Servico", " idMotoboy = " + idMotoboy);
        Log.d("Buscar Servico", "idMotoboy = " + idMotoboy);

        String urlPostRespondersms = new Url().getUrlPostRespondersms();

        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("idMotoboy", idMotoboy));
        params.add(new BasicNameValuePair("idMensagemServidor", idMensagemServidor));
        Log.d("Buscar Servico", "url = " + urlPostRespondersms + params.toString());

        try {
            String resposta = ConexaoHttpClient.executaHttpPost(urlPostRespondersms, params);
            Log.i("Buscar Servico", "resposta = " + resposta);
            int retornoInt = Integer.parseInt(resposta.replaceAll("[\\D]", ""));
            Log.i("Buscar Servico", "resposta int = " + retornoInt);
            if (retornoInt == 1) {
                Log.d("Buscar Servico", " vai alterar horaMotoboyViu para ok ");
                // On confirmation the row's status becomes O. The id's single quotes are doubled
                // because updateGenerico splices the condition into the SQL.
                updateGenerico("status", "O", "mensagem", " idMensagem = '" + idMensagemServidor.replace("'", "''") + "' ");
            } else {
                Log.i("Buscar Servico", "deu algum erro " + retornoInt);
            }
        } catch (Exception e) {
            Log.i("erro", "erro = " + e);
        }
    }

    /**
     * Builds "SELECT campo FROM tabela where condicao" from raw text and returns the last row's
     * value. It returns 0 when no row matches or the query fails (for example, a missing table),
     * and callers treat 0 as "nothing found".
     */
    public String buscarParametroBanco(String campo, String condicao, String tabela) {
        Log.d("Buscar Servico", "buscar " + campo + " condicao = " + condicao + " banco =" + tabela);
        String retorno = "0";
        try {
            SQLiteDatabase sampleDB = openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);
            String qry = "SELECT " + campo + " FROM " + tabela + " where " + condicao + " ";
            Cursor c = sampleDB.rawQuery(qry, null);
            Log.i("Buscar Servico", "vai buscar  ----- " + qry);
            while (c.moveToNext()) {
                retorno = c.getString(c.getColumnIndex("" + campo));
                Log.i("Buscar Servico", " retorno sql = " + retorno);
            }
            c.close();
            sampleDB.close();
        } catch (Exception e) {
            Log.d("Buscar Servico", "nao buscou " + e);
        }
        return retorno;
    }

    /**
     * Builds "UPDATE tabela SET campo = 'valor' where condicao" from raw text; for example,
     * (status, OFC, motoboy, 1=1) gives UPDATE motoboy SET status = 'OFC' where 1=1. valor is
     * wrapped in quotes but not escaped, so it must not contain a quote. Only SQLException is
     * caught.
     */
    public boolean updateGenerico(String campo, String valor, String tabela, String condicao) {
        Log.d("Buscar Servico", " update " + campo + valor + tabela + condicao);
        try {
            SQLiteDatabase sampleDB = openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);
            String qry = "UPDATE " + tabela + " SET " + campo + " = '" + valor + "' where " + condicao + " ";
            sampleDB.execSQL(qry);
            Log.d("Buscar Servico", " sql = " + qry);
            sampleDB.close();
            Log.d("Buscar Servico", "allterou ");
            return true;
        } catch (SQLException e) {
            Log.d("Buscar Servico", "não allterou");
            return false;
        }
    }

    /**
     * Answers a pending request. A solicitacao row is posted with its aceito value and deleted
     * once the post succeeds. Returns false when there is nothing to answer or the post fails.
     */
    public boolean responderSolicitacaoServico() {

        Log.i("Buscar Servico","criar banco solicitação somente para não dar erro");

        // Creating the table first lets the lookups below run against an empty table instead of
        // failing on a missing one.
        criarBancoSolicitacao();

        Log.i("Buscar Servico","responder solicitacao de serviço");

        boolean retorno;
        String[] servicoCriticaEnviarServidor = buscarSolicitacaoServicoBanco();
        Log.i("Buscar Servico", "id solicitação = "+servicoCriticaEnviarServidor[0]+ " aceito = "+servicoCriticaEnviarServidor[1]);

        if(servicoCriticaEnviarServidor[0]!= null){
            Log.i("Buscar Servico", " tem solicitacao para responder");

            retorno = httpClienteAceitarSolicitacaoServico(servicoCriticaEnviarServidor[0],servicoCriticaEnviarServidor[1]);

            //caso de erro
            if(!retorno) {
                return retorno;
            }
            // Deleted only after a successful post, so a failure keeps the row for another
            // attempt.
            deletarSolicitacoBanco(servicoCriticaEnviarServidor[0]);
        }
        else{
            servicoCriticaEnviarServidor = buscarSolicitacaoServicoBancoStatus();

            if(servicoCriticaEnviarServidor[0] == null) {
                return false;
            }

            Log.i("Buscar Servico", " tem solicitacao status A para responder");

            retorno = httpClienteAceitarSolicitacaoServico(servicoCriticaEnviarServidor[0],servicoCriticaEnviarServidor[2]);

            //caso de erro
            if(!retorno) {
                return retorno;
            }

            //alterar status banco solicitacao
            alterarStatusSolicitacao(servicoCriticaEnviarServidor[0], "AA");
        }
        return true;
    }

    /**
     * CREATE TABLE IF NOT EXISTS leaves an existing table and its rows untouched. Returns false
     * only when opening the database or running the statement throws.
     */
    public boolean criarBancoSolicitacao() {
        try {
            Log.d("Buscar Servico", " criar banco solicitacao ");
            SQLiteDatabase sampleDB = openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);

            sampleDB.execSQL("CREATE TABLE IF NOT EXISTS [solicitacao](" +
                    "[_id] INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "idServico varchar(30)," +
                    "descricao varchar(255)," +
                    "aceito varchar(2)," +
                    "status varchar(2)," +
                    "nota varchar(5)," +
                    "obs varchar(255)," +
                    "horaFinalizado varchar(20));");
            sampleDB.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns idServico and aceito of the last solicitacao row. Both entries stay null when the
     * table is empty or the read fails, which is how callers detect "none".
     */
    public String[] buscarSolicitacaoServicoBanco() {
        int i =0;
        String[] representant = new String[2];
        try {
            SQLiteDatabase sampleDB = openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);
            String qry = "SELECT idServico,aceito FROM solicitacao";
            Cursor c = sampleDB.rawQuery(qry, null);
            Log.i("Buscar Servico", "sql = " + qry);
            while (c.moveToNext()) {

                representant[0] = c.getString(c.getColumnIndex("idServico"));
                representant[1] = c.getString(c.getColumnIndex("aceito"));

                Log.d("Buscar Servico", " servico " +i+" = " + representant[0] + " - " + representant[1]);

                i += 1;
            }
            c.close();
            sampleDB.close();
            return representant;

        } catch (Exception e) {
            Log.d("Buscar Servico", "nao buscou " + e);
            return representant;
        }
    }

    /**
     * Same query as buscarSolicitacaoServicoBanco, with no status filter. Returns the last row's
     * idServico and aceito in a two-element array.
     */
    public String[] buscarSolicitacaoServicoBancoStatus(){
        Log.d("BS", "buscar ");
        int i =0;
        String[] representant = new String[2];
        try {
            SQLiteDatabase sampleDB = openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);
            String qry = "SELECT idServico,aceito FROM solicitacao";
            Cursor c = sampleDB.rawQuery(qry, null);
            Log.i("BS", " sql status  = " + qry);
            while (c.moveToNext()) {

                representant[0] = c.getString(c.getColumnIndex("idServico"));
                representant[1] = c.getString(c.getColumnIndex("aceito"));

                Log.d("BS", " servico " +i+" = " + representant[0] + " - " + representant[1]);

                i += 1;
            }
            c.close();
            sampleDB.close();
            return representant;

        } catch (Exception e) {
            Log.d("BS", "nao buscou " + e);
            return representant;
        }
    }

    /**
     * Limited to rows with status A. Returns idServico, descricao and status of the last one, or
     * three nulls.
     */
    public String[] buscarSolicitacaoServicoBancoEmAberto(){
        int i =0;
        String[] representant = new String[3];
        try {
            SQLiteDatabase sampleDB = openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);
            String qrySolicitacao = "SELECT idServico,descricao,status FROM solicitacao where status = 'A'";
            Cursor c = sampleDB.rawQuery(qrySolicitacao, null);
            Log.i("Buscar Servico", "sql = " + qrySolicitacao);
            while (c.moveToNext()) {

                representant[0] = c.getString(c.getColumnIndex("idServico"));
                representant[1] = c.getString(c.getColumnIndex("descricao"));
                representant[2] = c.getString(c.getColumnIndex("status"));

                Log.d("Buscar Servico", " servico " +i+" = " + representant[0] + " - " + representant[1] + " - " + representant[2]);

                i += 1;
            }
            c.close();
            sampleDB.close();
            return representant;

        } catch (Exception e) {
            Log.d("Buscar Servico", "nao buscou " + e);
            return representant;
        }
    }

    /**
     * The second argument is written to the status column of the rows matching idServico.
     */
    public boolean alterarStatusSolicitacao(String idServico, String confirmadoServidor) {
        try {
            SQLiteDatabase sampleDB = openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);
            String qry = "UPDATE solicitacao SET status = ? where idServico = ?";
            sampleDB.execSQL(qry, new Object[]{confirmadoServidor, idServico});
            Log.d("SS", " sql = " + qry);
            sampleDB.close();
            Log.d("Buscar Servico", "allterou status solicitacao com sucesso");
            return true;
        } catch (SQLException e) {
            Log.d("Buscar Servico", "não allterou");
            return false;
        }
    }

    //grava a hora em que o serviço de segundo plano rodou pela última vez
    public boolean cetarStatusDoServicoSegundoPlano() {

        // A null hora, which is also returned when the validarService table does not exist yet,
        // leads to creating the table and inserting a first row. Otherwise only the hora of
        // existing rows is updated, and status keeps its stored value.
        String statusServiceSegundoPlano = buscarHoraServiceSegundoPlano();
        Log.d("", " horario = "+statusServiceSegundoPlano);

        Date hora = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(hora);
        Date dataHoje = calendar.getTime();
        String horaFormat = dateFormat_hora.format(dataHoje);
        Log.d("hora "," horaString = "+horaFormat);

        //inserir, não existe
        if (statusServiceSegundoPlano == null){
            Log.d("banco "," vai criar banco " );
            criarBancoStatusSegundoPlano("OL",horaFormat);
        }
        else {
            Log.d(""," vai alterar banco " );
            alterarStatusHoraServicoSegundoPlano("OL", horaFormat);
        }
        // Returns false on both paths, so the result does not report success.
        return false;
    }

    /**
     * Not wrapped in try, so an SQL failure propagates to onHandleIntent's catch. The first
     * argument goes into status and the second into hora; parar is always inserted as N.
     */
    public void criarBancoStatusSegundoPlano(String primeiraDataInstalacao,String timeStart) {
        Log.d("banco ", " criar banco validarSerice ");

        SQLiteDatabase sampleDB = openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);

        sampleDB.execSQL("CREATE TABLE IF NOT EXISTS [validarService](" +
                "[_id] INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "status varchar(2)," +
                "parar varchar(2)," +
                "hora varchar(10));");
        Log.d("banco ", " banco criado ");

        // Each call inserts another row. buscarHoraServiceSegundoPlano reads the last row, so
        // extra rows do not change what it returns.
        String qry = "INSERT INTO validarService(status,parar,hora) VALUES(?,'N' ,?)";
        sampleDB.execSQL(qry, new Object[]{primeiraDataInstalacao, timeStart});
        Log.d("banco ", " dados inseridos ");

        sampleDB.close();
    }

    /**
     * Status of the last validarService row, or null when the table is empty or cannot be read.
     */
    public String buscarStatusServiceSegundoPlano() {
        String status = null;
        try {

            SQLiteDatabase sampleDB = openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);
            Cursor c = sampleDB.rawQuery("SELECT * FROM validarService", null);
            while (c.moveToNext()) {
                status = c.getString(c.getColumnIndex("status"));
                String hora = c.getString(c.getColumnIndex("hora"));
                Log.d(" status / hora = ", status + hora);
            }
            c.close();
            sampleDB.close();
            return status;
        } catch (Exception ignored) {
        }
        return status;
    }

    /**
     * hora of the last row. A null result makes cetarStatusDoServicoSegundoPlano create the table
     * and insert a row.
     */
    public String buscarHoraServiceSegundoPlano() {
        String hora = null;
        try {

            SQLiteDatabase sampleDB = openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);
            Cursor c = sampleDB.rawQuery("SELECT * FROM validarService", null);
            String status;
            while (c.moveToNext()) {
                status = c.getString(c.getColumnIndex("status"));
                hora = c.getString(c.getColumnIndex("hora"));
                Log.d(" status / hora = ", status + hora);
            }
            c.close();
            sampleDB.close();
            return hora;
        } catch (Exception ignored) {
        }
        return hora;
    }

    /**
     * parar of the last row: N for rows inserted by criarBancoStatusSegundoPlano, null when there
     * is none.
     */
    public String buscarPararServiceSegundoPlano() {
        String parar = null;
        try {

            SQLiteDatabase sampleDB = openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);
            Cursor c = sampleDB.rawQuery("SELECT parar FROM validarService", null);
            while (c.moveToNext()) {
                parar = c.getString(c.getColumnIndex("parar"));
                Log.d(" parar  ", " = " + parar);
            }
            c.close();
            sampleDB.close();
            return parar;
        } catch (Exception ignored) {
        }
        return parar;
    }

    /**
     * Writes time into hora on every validarService row, since the UPDATE has no WHERE clause. The
     * status column is not written.
     */
    public boolean alterarStatusHoraServicoSegundoPlano(String status, String time) {
        Log.d("alterar", "vai alterar");
        try {
            SQLiteDatabase sampleDB = openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);
            sampleDB.execSQL("UPDATE validarService SET hora = ?", new Object[]{time});
            sampleDB.close();
            Log.d("alterar", "allterou status e hora servico segundo plano sucesso");
            return true;
        } catch (SQLException e) {
            Log.d("alterar", "não allterou");
            return false;
        }
    }

    /**
     * campo is spliced in as a column name, while the value and idServico are bound. campo must
     * therefore be a valid column name.
     */
    public boolean alterarCampoTabelaEntrega(String campo,String alterarPara,String idServico){
            Log.d("BS", "vai alterar campo "+campo+" valor = "+alterarPara);
        try {
            SQLiteDatabase sampleDB = openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);
            String qry = "UPDATE entrega SET "+campo+" = ? where idServico = ?";
            sampleDB.execSQL(qry, new Object[]{alterarPara, idServico});
            Log.d("sql", qry + "");
            sampleDB.close();
            Log.d("BS", "allterou dados serviço com sucesso");
            return true;
        } catch (SQLException e) {
            Log.d("BS", "não allterou");
            return false;
        }
    }

    /**
     * Marks the job as acknowledged by the server and sets the status chosen by
     * httpClienteConfirmarServicoApp. After this, buscarServicoSalvoBancoAindaNaoConfirmouServidor
     * no longer returns the row.
     */
    public boolean alterarConfirmadoServidorParaSim(String idServico, String statusBruto) {
        Log.d("Buscar Servico", "vai alterar tabela entrega campo confirmadoServidor para S");

        try {
            String confirmadoServidor = "S";
            SQLiteDatabase sampleDB = openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);
            String qry = "UPDATE entrega SET confirmadoServidor = ?, status = ? where idServico = ? ";
            Log.i("Buscar Servico"," sql "+qry);
            sampleDB.execSQL(qry, new Object[]{confirmadoServidor, statusBruto, idServico});
            sampleDB.close();
            Log.d("Buscar Servico"," alterado "+qry);

            return true;
        } catch (SQLException e) {
            Log.d("alterar", "não allterou");
            return false;
        }
    }

    /**
     * Sets coletado to S and status to CC. This removes the row from buscarServicoColetado (which
     * needs coletado null and status AA), and once horaFinalizado is set the row qualifies for
     * buscarServicoFinalizado (status CC).
     */
    public boolean alterarColetadoParaSim(String idServico) {
        Log.d("Buscar Servico", "vai alterar tabela entrega campo coletado para S");

        try {
            String confirmadoServidor = "S";
            SQLiteDatabase sampleDB = openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);
            String qry = "UPDATE entrega SET coletado = ?, status = 'CC' where idServico = ? ";
            sampleDB.execSQL(qry, new Object[]{confirmadoServidor, idServico});
            sampleDB.close();
            Log.d("Buscar Servico"," sql = "+qry);

            return true;
        } catch (SQLException e) {
            Log.d("Buscar Servico", "não allterou");
            return false;
        }
    }

    /**
     * Removes every entrega row with this idServico. Used after a cancellation, a settlement, a
     * finished opcao job and a deletarEntrega reply.
     */
    public boolean deletarServicoBanco(String idServico) {
        Log.d("Buscar Servico", "vai deletar serviço");
        try {
            SQLiteDatabase sampleDB = openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);
            String qry = "delete from entrega where idServico = ? ";
            sampleDB.execSQL(qry, new Object[]{idServico});
            sampleDB.close();
            Log.d("Buscar Servico"," sql = "+qry);
            return true;
        } catch (SQLException e) {
            Log.d("Buscar Servico", "não deletou");
            return false;
        }
    }

    /**
     * Removes every solicitacao row for the id. Returns false only on SQLException.
     */
    public boolean deletarSolicitacoBanco(String idServico) {
        Log.d("BS", "vai deletar solicitacao");
        try {
            SQLiteDatabase sampleDB = openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);
            String qry = "delete from solicitacao where idServico = ? ";
            sampleDB.execSQL(qry, new Object[]{idServico});
            sampleDB.close();
            Log.d("BS"," sql = "+qry);
            return true;
        } catch (SQLException e) {
            Log.d("BS", "não deletou");
            return false;
        }
    }

    /**
     * Writes time into hora on every validarService row.
     */
    public boolean alterarHoraServicoSegundoPlano(String time) {
        try {
            SQLiteDatabase sampleDB = openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);
            sampleDB.execSQL("UPDATE validarService SET hora = ?", new Object[]{time});
            sampleDB.close();
            Log.d("alterar", "allterou hora servico segundo plano sucesso");
            return true;
        } catch (SQLException e) {
            Log.d("alterar", "não allterou");
            return false;
        }
    }

    /**
     * Creates the entrega table if it does not exist. There is no try, so a failure propagates to
     * the caller.
     */
    public void criarBancoEntrega() {
        Log.d("BS", " criar banco Entrega ");

        SQLiteDatabase sampleDB = openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);

        sampleDB.execSQL("CREATE TABLE IF NOT EXISTS [entrega](" +
                "[_id] INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "idServico varchar(100)," +
                "descricao text," +
                "status varchar(2)," +
                "statusApp varchar(2)," +
                "motivo varchar(2)," +
                "coletado varchar(2)," +
                "horaColetado varchar(10)," +
                "coletadoCom varchar(60)," +
                "confirmadoServidor varchar(2)," +
                "urgencia varchar(2)," +
                "codigoAcertar varchar(10)," +
                "cartao varchar(2)," +
                "opcao varchar(2)," +
                "reserva1 varchar(60)," +
                "reserva2 varchar(60)," +
                "mototaxi varchar(2)," +
                "nota varchar(2)," +
                "obs varchar(250)," +
                "horaFinalizado varchar(10));");
        Log.d("BS", " banco criado ");
        sampleDB.close();
    }

    /**
     * Returns the id when a matching row exists, otherwise null. tratarSalvarEntrega uses null to
     * choose an insert over an update.
     */
    public String verificarSeServicoEstaSalvoBanco(String idServico) {
        String id = null;
        try {
            SQLiteDatabase sampleDB = openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);
            Cursor c = sampleDB.rawQuery("SELECT idServico FROM entrega where idServico = ?", new String[]{idServico});

            while (c.moveToNext()) {
                id = c.getString(c.getColumnIndex("idServico"));
                Log.d(" id =  ", " = " + id);
            }
            c.close();
            sampleDB.close();
            return id;
        } catch (Exception ignored) {

        }
        return id;
    }

    /**
     * Picks the last row whose confirmadoServidor is null or empty. Inserts leave it null and
     * atualizarServicoBanco resets it to empty, so both new and updated jobs get confirmed again.
     */
    public String buscarServicoSalvoBancoAindaNaoConfirmouServidor() {
        Log.d("BS", "vai buscar serviço para confirmar ---------------");
        String idServico = null;
        try {
            SQLiteDatabase sampleDB = openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);
            Log.d("BS", "vai buscar serviço para confirmar ---------------try");
            Cursor c = sampleDB.rawQuery("SELECT idServico,confirmadoServidor FROM entrega where confirmadoServidor IS NULL or confirmadoServidor = ''", null);
            Log.d("BS", "vai buscar serviço para confirmar ---------------while");
            while (c.moveToNext()) {
                idServico = c.getString(c.getColumnIndex("idServico"));
                String confirmadoServidor = c.getString(c.getColumnIndex("confirmadoServidor"));
                Log.d("BS", " nao confirmado no servidor " + idServico);
                Log.d(" id Servico  ", " nao confirmado no servidor " + confirmadoServidor);
            }
            c.close();
            sampleDB.close();
        } catch (Exception e) {
            Log.d("BS", "nao buscou idServiço para confirmar");
        }
        return idServico;
    }

    /**
     * Rows with status C are pending cancellations. Returns idServico, motivo and horaFinalizado
     * of the last one, or nulls.
     */
    public String[] buscarServicoCancelado() {
        Log.d("cancelar", "vai buscar serviço para cancelar *********----*******-----------");
        String[] representant = new String[3];
        try {
            SQLiteDatabase sampleDB = openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);
            Cursor c = sampleDB.rawQuery("SELECT idServico,motivo,horaFinalizado FROM entrega where status = 'C' ", null);
            Log.i("cancelar", "vai buscar serviço para cancelar ---------------while");
            while (c.moveToNext()) {
                representant[0] = c.getString(c.getColumnIndex("idServico"));
                representant[1] = c.getString(c.getColumnIndex("motivo"));
                representant[2] = c.getString(c.getColumnIndex("horaFinalizado"));
                Log.d(" id Servico  ", " cancelar " + representant[0]);
                Log.d(" motivo  ", " cancelar " + representant[1]);
                Log.d(" motivo  ", " hora " + representant[2]);
            }
            c.close();
            sampleDB.close();
        } catch (Exception e) {
            Log.d("erro", "nao buscou idServiço para confirmar");
        }
        return representant;
    }

    /**
     * Status CC with horaFinalizado set marks a job picked up and finished locally but not yet
     * reported. Returns idServico, status, obs and horaFinalizado of the last such row.
     */
    public String[] buscarServicoFinalizado() {
        Log.d("Buscar Servico", "vai buscar serviço para informar que já entregou*********----*******-----------");
        String[] representant = new String[4];
        try {
            SQLiteDatabase sampleDB = openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);
            String qry = "SELECT idServico,status,obs,horaFinalizado FROM entrega where status = 'CC' and horaFinalizado is not null";
            Cursor c = sampleDB.rawQuery(qry, null);
            Log.i("Buscar Servico", "sql = " + qry);
            while (c.moveToNext()) {
                representant[0] = c.getString(c.getColumnIndex("idServico"));
                representant[1] = c.getString(c.getColumnIndex("status"));
                representant[2] = c.getString(c.getColumnIndex("obs"));
                representant[3] = c.getString(c.getColumnIndex("horaFinalizado"));
                Log.d("Buscar Servico", " id " + representant[0]);
                Log.d("Buscar Servico", " status " + representant[1]);
                Log.d("Buscar Servico", " obs " + representant[2]);
                Log.d("Buscar Servico", " hora finalizado " + representant[3]);
            }
            c.close();
            sampleDB.close();
        } catch (Exception e) {
            Log.d("Buscar Servico", "nao buscou idServiço para finalizar ja entregou");
        }
        return representant;
    }

    /**
     * Unlike the other lookups, returns an empty string (not null or 0) when no row matches or the
     * query fails. campo is spliced in as a column name.
     */
    public String buscarDadoTabelaEntrega(String campo, String idServico) {
        Log.d("BS", "vai buscar campo = " + campo + " servico id = " + idServico + " ");
        String retorno = "";
        try {
            SQLiteDatabase sampleDB = openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);
            Cursor c = sampleDB.rawQuery("SELECT " + campo + " FROM entrega where idServico = ? ", new String[]{idServico});
            while (c.moveToNext()) {
                retorno = c.getString(c.getColumnIndex(campo));
                Log.d("BS", " retorno " + retorno);
            }
            c.close();
            sampleDB.close();
        } catch (Exception e) {
            Log.d("BS", "nao buscou idServiço para finalizar");
        }
        return retorno;
    }

    /**
     * Rows in status AA with horaColetado set but coletado still null are pickups not yet
     * reported. Returns idServico, coletado, obs and coletadoCom.
     */
    public String[] buscarServicoColetado() {
        Log.d("cancelar", "vai buscar serviço para informar que foi coletado*********----*******-----------");
        String[] representant = new String[4];
        try {
            SQLiteDatabase sampleDB = openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);
            Cursor c = sampleDB.rawQuery("SELECT idServico,coletado,obs,coletadoCom FROM entrega where coletado is null and horaColetado is not null and status = 'AA' ", null);
            Log.i("Buscar Servico", "vai buscar serviço para confirma que foi coletado ---------------while");
            while (c.moveToNext()) {
                representant[0] = c.getString(c.getColumnIndex("idServico"));
                representant[1] = c.getString(c.getColumnIndex("coletado"));
                representant[2] = c.getString(c.getColumnIndex("obs"));
                representant[3] = c.getString(c.getColumnIndex("coletadoCom"));
                Log.d(" id Servico  ", " cancelar " + representant[0]);
                Log.d(" motivo  ", " status " + representant[1]);
                Log.d(" motivo  ", " obs " + representant[2]);
            }
            c.close();
            sampleDB.close();
        } catch (Exception e) {
            Log.d("erro", "nao buscou idServiço para finalizar");
        }
        return representant;
    }

    /**
     * Status EE with statusApp AC selects jobs to settle. Returns idServico, coletadoCom, reserva1
     * and reserva2; acertarServicoCliente sends the last two as the attempt count and the
     * settlement time.
     */
    public String[] buscarServicoParaAcertar() {
        Log.d("Buscar Servico", "vai buscar serviço para informar que foi acertado*********----*******-----------");
        String[] representant = new String[4];
        try {
            SQLiteDatabase sampleDB = openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);
            String qry = "SELECT idServico,coletadoCom,reserva1,reserva2 FROM entrega where status = 'EE' and statusApp = 'AC' ";
            Cursor c = sampleDB.rawQuery(qry, null);
            Log.i("Buscar Servico", "vai buscar serviço para acertar ---------------while sql = " + qry);
            while (c.moveToNext()) {
                representant[0] = c.getString(c.getColumnIndex("idServico"));
                representant[1] = c.getString(c.getColumnIndex("coletadoCom"));
                representant[2] = c.getString(c.getColumnIndex("reserva1"));
                representant[3] = c.getString(c.getColumnIndex("reserva2"));
                Log.d(" id Servico  ", " cancelar " + representant[0]);
                Log.d(" motivo  ", " status " + representant[1]);
                Log.d(" motivo  ", " hora " + representant[2]);
            }
            c.close();
            sampleDB.close();
        } catch (Exception e) {
            Log.d("Buscar Servico", "nao buscou idServiço para acertar");
        }
        return representant;
    }

    /**
     * Overwrites the job's details from a repeated server reply and sets confirmadoServidor to
     * empty, so confirmarServicoApp reports it again on a later pass. status is left as it was.
     */
    public boolean atualizarServicoBanco(String idServico, String descricaoServico, String urgenciaServico, String codigoAcertar, String cartaoServico, String opcao, String reserva1, String reserva2) {
        try {
            SQLiteDatabase sampleDB = openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);
            String qry = "UPDATE entrega SET descricao = ?, urgencia = ?,codigoAcertar = ?,cartao = ?,opcao = ?,reserva1 = ?,reserva2 = ?,confirmadoServidor = '' where idServico = ?";
            sampleDB.execSQL(qry, new Object[]{descricaoServico, urgenciaServico, codigoAcertar, cartaoServico, opcao, reserva1, reserva2, idServico});
            Log.d("BS", " sql " + qry);
            sampleDB.close();
            Log.d("BS", "allterou dados serviço com sucesso");
            return true;
        } catch (SQLException e) {
            Log.d("BS", "não allterou");
            return false;
        }
    }

    /**
     * confirmadoServidor, coletado, statusApp and the time columns stay null, so
     * buscarServicoSalvoBancoAindaNaoConfirmouServidor picks up the new row next. Any exception
     * returns false.
     */
    public boolean inserirServicoBanco(String idServico, String descricaoServico, String status, String urgenciaServico, String codigoAcertar, String cartaoServico, String opcao, String reserva1, String reserva2, String mototaxi) {
        Log.d("BS", " inserir Entrega ");

        try {
            SQLiteDatabase sampleDB = openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);
            Log.i("BS", " vai inserir ");
            String qry = "INSERT INTO entrega(idServico,descricao,status,urgencia,codigoAcertar,cartao,opcao,reserva1,reserva2,mototaxi) VALUES(?,? ,?,?,?,?,?,?,?,?)";
            sampleDB.execSQL(qry, new Object[]{idServico, descricaoServico, status, urgenciaServico, codigoAcertar, cartaoServico, opcao, reserva1, reserva2, mototaxi});
            Log.i("BS", " dados inseridos \n " + qry + "\n fim dados inseridos");
            sampleDB.close();

        } catch (Exception e) {
            Log.d("BS", "Erro não inseriu serviço banco");
            return false;
        }
        return true;
    }

    //salva um serviço que chegou apenas para ser acertado
    public boolean inserirServicoBancoSomenteParaAcerto(String idServico, String descricaoServico, String status,String statusApp, String urgenciaServico, String codigoAcertar, String cartaoServico, String opcao, String reserva1, String reserva2, String mototaxi,String coletado,String horaColetado) {
        Log.d("banco ", " inserir Entrega ");

        try {
            SQLiteDatabase sampleDB = openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);
            Log.d("banco ", " vai inserir ");

            // Unlike inserirServicoBanco, this row also gets statusApp, coletado and horaColetado,
            // and starts with the status the caller passes (EE from tratarSalvarEntrega).
            // confirmadoServidor stays null, and httpClienteConfirmarServicoApp keeps EE when
            // confirming it.
            String qry = "INSERT INTO entrega(idServico,descricao,status,statusApp,coletado,horaColetado,urgencia,codigoAcertar,cartao,opcao,reserva1,reserva2,mototaxi) " +
                    "VALUES" +
                    "(?,?,?,?,?,?,?,?,?,?,?,?,?)";
            sampleDB.execSQL(qry, new Object[]{
                    idServico,
                    descricaoServico,
                    status,
                    statusApp,
                    coletado,
                    horaColetado,
                    urgenciaServico,
                    codigoAcertar,
                    cartaoServico,
                    opcao,
                    reserva1,
                    reserva2,
                    mototaxi});
            Log.d("banco ", " dados inseridos " + qry);
            sampleDB.close();

        } catch (Exception e) {
            Log.d("banco", "Erro não inseriu serviço banco");
            return false;
        }
        return true;
    }

    /**
     * Returns the stored la and lo strings from the last posicao row, or nulls when there is none
     * or the table is missing.
     */
    public String[] buscarPosicaoBanco() {

        String[] representant = new String[2];
        Log.d("Buscar Servico", " verificar se existe dados banco buscar Serviço");
        try {
            SQLiteDatabase sampleDB = openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);
            Cursor c = sampleDB.rawQuery("SELECT la,lo FROM posicao ", null);
            while (c.moveToNext()) {
                representant[0] = c.getString(c.getColumnIndex("la"));
                Log.d("Buscar Servico", " retorno la = " + representant[0]);
                representant[1] = c.getString(c.getColumnIndex("lo"));
                Log.d("Buscar Servico", " retorno lo = " + representant[1]);
            }
            c.close();
            sampleDB.close();

        } catch (Exception e) {
            Log.d("Buscar Servico", " erro " + e);
        }
        return representant;
    }

    /**
     * Fallback position source: the network last-known fix first, then the GPS last-known fix if
     * GPS is enabled. It writes both la/lo and the string fields latitudeApp and longitudeApp.
     */
    public void pegarLaLo(){
        //Gerenciador da localização
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            // The result of this first lookup is discarded, and a SecurityException is ignored.
            locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException ex) {

        }

        String laString;
        String loString;

        try{
            boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            Location localizacao = null;
            laString = null;
            loString = null;

            //1º tenta localizar via rede
            try {
                // A null result is not checked. getLatitude on null throws inside the next try,
                // which swallows it and leaves laString null, so the GPS attempt runs.
                localizacao = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            } catch (Exception ex) {

            }

            try{
                la = localizacao.getLatitude();
                lo = localizacao.getLongitude();
                laString = String.valueOf(la);
                loString = String.valueOf(lo);
                Log.d("BS", " pegar la e lo 2 = " + laString +" - "+ loString);
            } catch (Exception e){
            }

            Log.d("BS", " lat == " + laString );

            //2º tenta pegar via GPS
            if("".equals(laString) || laString == null) {
                Log.d("Buscar Servico", " lat entrou == " + laString );
                // With GPS disabled and no network fix, latitudeApp and longitudeApp end up null.
                if (isGPSEnabled) {
                    Log.d("Buscar Servico", " gps ok  " );
                    try {
                        localizacao = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    } catch (SecurityException ex) {

                    }
                    // A null GPS fix throws here. The outer catch then sets both strings to 0.00,
                    // while la and lo keep their earlier values.
                    la = localizacao.getLatitude();
                    lo = localizacao.getLongitude();

                    laString = String.valueOf(la);
                    loString = String.valueOf(lo);

                    Log.d("Buscar Servico", " pegar la e lo 1 = " + laString +" - "+ loString);
                }
            }

            Log.d("Buscar Servico", " pegar la e lo 3  = " + laString +" - "+ loString);

        } catch (Exception e) {
            Log.d("Buscar Servico", "erro pegar la e lo catch servico= " + e);
            laString = "0.00";
            loString = "0.00";
        }

        // Every path reaches these assignments, so each call replaces the previous strings,
        // possibly with null.
        latitudeApp = laString;
        longitudeApp = loString;
    }

    /**
     * Polls the server for new work. True means the post succeeded and tratarSalvarEntrega
     * accepted the reply; false means an exception or a reply it rejected.
     */
    public boolean buscarServicoHttpCliente() {

        Log.d("BS", " pegar la e lo  ");

        //se la for 0.0 usar la e lo pegos pela forma antiga
        if(la == 0.0) {
            Log.w("", "pegar la e lo antigo servico");
        }else{
            Log.w("", "pegou la e lo novo servico");
            // A non-zero la from PegarLocalizacao or the listeners replaces the strings pegarLaLo
            // left. With la at 0.0, the older strings are sent as they are, possibly null or 0.00.
            latitudeApp = String.valueOf(la);
            longitudeApp = String.valueOf(lo);
        }

        Log.d("Buscar Servico", " pegar la e lo pela classssssss "+la +" - "+ lo);

        // buscarIdMotoboy already sets statusMotoboy. buscarStatusMotoboy then reads it again and
        // replaces it with OF if that read throws.
        idMotoboy = buscarIdMotoboy();
        statusMotoboy = buscarStatusMotoboy();
        // Token stored under gcm in PREFS_PRIVATE; the literal text gcm is sent when none is
        // stored.
        String gcm = RecuperaPreferenciasGCM();
        Log.d("BS", idMotoboy + " - " + statusMotoboy);
        Log.d("Buscar Servico", "GCM ==== " + gcm);

        String urlGetBuscarEntregasAbertas = new Url().getUrlPostEntregasAbertas();
        // Reset before the post, so a failed post leaves N instead of the previous pass's S.
        BuscarEntrega.RETORNOUENTREGAMSG = "N";

        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("id", idMotoboy));
        params.add(new BasicNameValuePair("statusNovo", statusMotoboy));
        params.add(new BasicNameValuePair("la", latitudeApp));
        params.add(new BasicNameValuePair("lo", longitudeApp));
        params.add(new BasicNameValuePair("gcm", gcm));
        // The accumulated GPS and error log is sent with every poll and cleared once the post
        // returns.
        params.add(new BasicNameValuePair("statusInternet", statusInternet));

        Log.i("latitude", "lat = " + latitudeApp);
        Log.d("longitude ", " long = " + longitudeApp);
        Log.d("BS", " url = " + urlGetBuscarEntregasAbertas + params.toString());

        try {

            String resposta = ConexaoHttpClient.executaHttpPost(urlGetBuscarEntregasAbertas, params);
            //limpar string de status
            statusInternet = "";

            //resposta com ";" trouxe entrega ou mensagem
            if (resposta.indexOf(";") >= 0) {
                // Any ';' in the reply marks it as carrying an item, which makes onHandleIntent
                // shorten the next interval to 1000.
                BuscarEntrega.RETORNOUENTREGAMSG = "S";
            }
            Log.i("BS", "resposta = " + resposta);

            return tratarSalvarEntrega(resposta);

        } catch (Exception e) {
            // If the post itself threw, statusInternet still holds what was sent and gains this
            // entry, so the log goes out again on a later successful poll.
            statusInternet = verificarStatusInternet(" eis = ");

            statusInternet = liberarEspacoMemoriaString(statusInternet);

            Log.i("BS", "erro = " + e);
            return false;
        }
    }

    //trata a resposta do servidor: campos separados por ";", o primeiro indica o tipo
    public boolean tratarSalvarEntrega(String newResp) {

        // A reply without ';' counts as success, including an empty reply, which means no work.
        boolean retorno = true;

        int numero_caracteres = newResp.length();
        Log.d("BS", "numero caracteres  = " + numero_caracteres);

        if(newResp.indexOf(";") >= 0) {
            Log.d("BS", "numero caracteres  = " + numero_caracteres + " existe ; na string ");

            // String.split drops trailing empty fields, so a reply whose last fields are empty
            // yields fewer entries than it has fields.
            String[] valores = newResp.split(";");
            retorno = false;

            //VERIFICAR QUAL O TIPO DE REQUISICAO:
            if(!"solicitacao".equals(valores[0]) && !"fechado".equals(valores[0])){

                // A msgInfo;id;text reply is stored once per id, and a notification is shown only
                // when the message was new.
                if("msgInfo".equals(valores[0])){
                    Log.d("BS", "1 - idMsg : " + valores[1]);
                    Log.d("BS", "2 - texto : " + valores[2]);
                    String idMensagem = valores[1].trim();
                    String texto = valores[2].trim();
                    if(MensagemInformativa(idMensagem, texto)){
                        Notificacao.mostraNotificacaoM("Temos mensagem da central para você", idMensagem + ":" + texto, this);
                    }
                }
                else if("msgConfig".equals(valores[0])){
                    // Format is msgConfig;id;notificacao,horaInicio,horaFim,domingo, for example
                    // msgConfig;7;S,8,18,N. Fewer than four comma-separated parts throws
                    // ArrayIndexOutOfBoundsException to the caller.
                    Log.d("BS", "1 - idMsg : " + valores[1]);
                    Log.d("BS", "2 - texto : " + valores[2]);
                    String idMensagem = valores[1].trim();
                    String[] configuracao = valores[2].split(",");
                    Log.d("BS", "3 - notificacao : " + configuracao[0]);
                    Log.d("BS", "3 - horaInicio : " + configuracao[1]);
                    Log.d("BS", "4 - horaFim : " + configuracao[2]);
                    Log.d("BS", "4 - domingo : " + configuracao[3]);
                    String notificacao = configuracao[0].trim();
                    String horaInicio = configuracao[1].trim();
                    String horaFim = configuracao[2].trim();
                    String domingo = configuracao[3].trim();

                    criarBancoConfiguracaoApp();
                    String[] configuracaoBanco = buscarConfiguracaoApp();
                    // Only one configuracao row is kept: an existing row is overwritten in place,
                    // otherwise one is inserted. retorno takes the result.
                    if(configuracaoBanco[0] != null){
                        Log.d("BS", " horaInicio banco ja existe vai alterar " + configuracaoBanco[0]);
                        retorno = alterarConfiguracaoBanco(idMensagem, notificacao, horaInicio, horaFim, domingo);
                    } else {
                        Log.d("BS", " vai inserir config no banco " + idMensagem + notificacao + horaInicio + horaFim);
                        retorno = inserirConfiguracaoBanco(idMensagem, notificacao, horaInicio, horaFim, domingo);
                    }
                }
                else if(!"msgRegistrarGoogle".equals(valores[0]) && "deletarEntrega".equals(valores[0])){
                    // A deletarEntrega reply carries the id in the third field. The method returns
                    // false for it, since retorno is not reassigned.
                    Log.i("Buscar Servico", "deletar serviço");
                    String idServico = valores[2].trim();
                    deletarServicoBanco(idServico);
                }
            }
            else {
                // For solicitacao and fechado, the type is removed and fields 1 to 10 shift down
                // by one. At least eleven fields must be present; fewer throw
                // ArrayIndexOutOfBoundsException to the caller.
                String tipo = valores[0].trim();

                valores[0] = valores[1];
                valores[1] = valores[2];
                valores[2] = valores[3];
                valores[3] = valores[4];
                valores[4] = valores[5];
                valores[5] = valores[6];
                valores[6] = valores[7];
                valores[7] = valores[8];
                valores[8] = valores[9];
                valores[9] = valores[10];

                Log.d("BS", "0: " + valores[0]);
                Log.d("BS", "1: " + valores[1]);
                Log.d("BS", "2: " + valores[2]);
                Log.d("BS", "3: " + valores[3]);
                Log.d("BS", "4: " + valores[4]);
                Log.d("BS", "5: " + valores[5]);
                Log.d("BS", "6: " + valores[6]);
                Log.d("BS", "7: " + valores[7]);
                Log.d("BS", "8: " + valores[8]);
                Log.d("BS", "9: " + valores[9]);

                // Field order after the shift is idServico, urgencia, descricao, codigoAcertar,
                // cartao, opcao, reserva1, reserva2, mototaxi, statusServidor. For example,
                // fechado;123;N;Pegar docs;ABC;N;N;0;x;N;A gives id 123, descricao Pegar docs,
                // mototaxi N and statusServidor A.
                String idServico = valores[0].trim();
                String urgencia = valores[1].trim();
                String descricaoServico = valores[2].trim();
                String codigoAcertar = valores[3].trim();
                String cartaoServico = valores[4].trim();
                String opcao = valores[5].trim();
                String reserva1 = valores[6].trim();
                String reserva2 = valores[7].trim();
                String mototaxi = valores[8].trim();
                String statusServidor = valores[9].trim();

                // An empty id ends handling with retorno still false.
                if(!"".equals(idServico)) {
                    Log.d("BS", "Veio serviço");

                    // A new request only raises a notification carrying descricao;id and returns
                    // true; nothing is stored here.
                    if("solicitacao".equals(tipo)){
                        Log.d("BS", "Solicitacao");
                        Notificacao.mostraNotificacaoVibraDiretoSolicitacaoNova("Solicitacao", descricaoServico+";"+idServico, this);
                        retorno = true;
                    } else{
                        retorno = false;
                    }

                    // For fechado, retorno stays false even when the job is saved and notified, so
                    // onHandleIntent takes its error branch for that pass.
                    if("fechado".equals(tipo)){
                        Log.d("BS", "fechado");

                        // Mototaxi jobs end up with status A, opcao S and mototaxi S whether
                        // inserted or updated. When that store succeeds, any matching request row
                        // is removed before the notification.
                        if("S".equals(mototaxi)){
                            Log.d("BS", "Mototaxi");
                            criarBancoEntrega();

                            boolean inseriuOualterou;

                            //procurar o serviço do banco para ver se esta salvo
                            String buscarBanco = buscarDadoTabelaEntrega("idServico", idServico);
                            // buscarDadoTabelaEntrega returns an empty string when the job is
                            // absent, so equality with the id means the row exists. Only the last
                            // of the three updates decides inseriuOualterou.
                            if(buscarBanco.equals(idServico)){
                                Log.d("BS", " ja tinha no banco vai fazer update");
                                inseriuOualterou = alterarCampoTabelaEntrega("status","A",idServico);
                                inseriuOualterou = alterarCampoTabelaEntrega("mototaxi","S",idServico);
                                inseriuOualterou = alterarCampoTabelaEntrega("opcao","S",idServico);
                            }
                            else{
                                Log.d("BS", "Mototaxi insere no banco");
                                inseriuOualterou = inserirServicoBanco(idServico, descricaoServico, "A", urgencia, codigoAcertar, cartaoServico, "S",reserva1,reserva2,"S");
                            }

                            if(inseriuOualterou){
                                Log.d("BS", "Mototaxi vai notificar");

                                deletarSolicitacoBanco(idServico);

                                String descricaoMotaxi = "Corrida de Mototaxi";
                                String descricaoToxi = "Temos uma corrida de Mototaxi para você";
                                Notificacao.mostraNotificacaoVibraDiretoServicoMototaxi(descricaoMotaxi, descricaoToxi, this);
                            }

                        } else{
                            criarBancoEntrega();

                            //procurar o serviço do banco para ver se esta salvo
                            idServico = idServico.trim();
                            // For other jobs, an existing row is refreshed without a notification,
                            // and a new one is inserted.
                            String buscarBanco = verificarSeServicoEstaSalvoBanco(idServico);
                            Log.d("BS", " retorno banco = " + buscarBanco);

                            if(buscarBanco != null){
                                Log.d("BS", "ja esta salvo no banco");
                                atualizarServicoBanco(idServico, descricaoServico, urgencia, codigoAcertar, cartaoServico, opcao,reserva1,reserva2);
                            }
                            else{

                                //status F: o serviço chegou apenas para ser acertado
                                Log.d("BS", "status servidor = "+statusServidor );
                                // Server status F marks a job that only needs settlement. It is
                                // saved with status EE and statusApp A and no notification;
                                // statusApp A keeps it out of buscarServicoParaAcertar, which
                                // needs AC.
                                if("F".equals(statusServidor)) {
                                    Log.d("BS", "serviço chegou apenas para acertar vai salvar no banco");

                                    String statusAberto = "EE";
                                    Log.d("BS", "status = " + statusAberto);

                                    boolean inseriuBanco = inserirServicoBancoSomenteParaAcerto(idServico, descricaoServico, statusAberto, "A",urgencia, codigoAcertar, cartaoServico, opcao,reserva1,reserva2,"N","S","HH:I:SS");

                                    if (inseriuBanco) {
                                        Log.d("BS", "sucesso inserido no banco o serviço não precisa notificar");
                                    } else {
                                        Log.d("BS", "erro ao salvar serviço banco");
                                    }
                                } else{
                                    Log.d("BS", "vai salvar no banco, serviço normal");

                                    // A normal new job is saved with status A and notified only
                                    // when the insert succeeded. A failed insert produces no
                                    // notification, and the job is inserted again when a later
                                    // reply carries it.
                                    boolean inseriuBanco = inserirServicoBanco(idServico, descricaoServico, "A", urgencia, codigoAcertar, cartaoServico, opcao,reserva1,reserva2,"N");
                                    if (inseriuBanco) {
                                        Log.d("BS", "sucesso vai notificar+++++++++++++++++++");
                                        Notificacao.mostraNotificacaoServicoVibraDireto("Entrega", idServico, this);
                                    } else {
                                        Log.d("BS", "erro ao salvar serviço banco");
                                    }
                                }
                            }
                        }
                    }
                } else{
                    Log.d("BS", "Não veio entrega id = vazio ");
                }
            }
        }
        else {
            Log.d("BS", "Não veio entrega");
            // Reached for any reply without ';', empty or not; both count as success.
            if ("".equals(newResp)) {
                Log.d("BS", "Não veio entrega tudo certo okokokokok");
            }
        }
        return retorno;
    }

    /**
     * Creates the configuracao table, which holds the notification window, if it does not exist.
     * Errors are only logged.
     */
    public void criarBancoConfiguracaoApp() {
        Log.d("gcm*****", " criar banco configuracao app ");
        try {

            SQLiteDatabase sampleDB = openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);

            Log.d("gcm*****", " criar banco mensagem 2 ");
            sampleDB.execSQL("CREATE TABLE IF NOT EXISTS [configuracao](" +
                    "[_id] INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "idMensagem varchar(50)," +
                    "notificacao varchar(2)," +
                    "domingo varchar(2)," +
                    "horaInicio varchar(10)," +
                    "horaFim varchar(10));");

            Log.d("gcm*****", " banco criado ");
            sampleDB.close();
        }catch (Exception e){
            Log.e("gcm*****", "erro banco "+e);
        }

    }

    /**
     * Returns the horaInicio and horaFim strings of the last row. Both are null when the table is
     * empty, which verificarStatusInternet treats as a 0-to-0 window.
     */
    public String[] buscarConfiguracaoApp() {
        int i =0;
        String[] representant = new String[2];
        try {
            SQLiteDatabase sampleDB = openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);
            String qrySolicitacao = "SELECT horaInicio,horaFim FROM configuracao";
            Cursor c = sampleDB.rawQuery(qrySolicitacao, null);
            Log.i("Buscar Servico", "sql = " + qrySolicitacao);
            while (c.moveToNext()) {

                representant[0] = c.getString(c.getColumnIndex("horaInicio"));
                representant[1] = c.getString(c.getColumnIndex("horaFim"));

                Log.d("Buscar Servico", " ret " +i+" = " + representant[0] + " - " + representant[1]);

                i += 1;
            }
            c.close();
            sampleDB.close();
            Log.d("Buscar Servico", "fechou o banco ");
            return representant;

        } catch (Exception e) {
            Log.d("Buscar Servico", "nao buscou " + e);
            return representant;
        }
    }

    /**
     * In the column list, domingo comes before the hours, and the bound arguments follow that same
     * order.
     */
    public boolean inserirConfiguracaoBanco(String idMensagem,String notificacao, String horaInicio, String horaFim, String domingo) {
        Log.d("BS", " inserir mensagem config "+idMensagem+" - "+notificacao+" - "+horaInicio+" - "+horaFim+" - "+domingo);

        try {
            SQLiteDatabase sampleDB = openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);
            Log.d("BS", " vai inserir ");

            String qry = "INSERT INTO configuracao(idMensagem,notificacao,domingo,horaInicio,horaFim) VALUES(? ,? ,? ,?,?)";
            Log.d("BS", " sql "+qry);

            sampleDB.execSQL(qry, new Object[]{idMensagem, notificacao, domingo, horaInicio, horaFim});
            sampleDB.close();

        } catch (Exception e) {
            Log.d("BS", "Erro não inseriu");
            return false;
        }
        return true;
    }

    /**
     * There is no WHERE clause, so every configuracao row gets the new values.
     */
    public boolean alterarConfiguracaoBanco(String idMensagem,String notificacao, String horaInicio, String horaFim, String domingo) {
            Log.d("BS", "vai alterar");
        try {

            SQLiteDatabase sampleDB = openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);
            String qry = "UPDATE configuracao SET idMensagem = ?,notificacao = ?,horaInicio = ?,horaFim = ?,domingo = ?";
            sampleDB.execSQL(qry, new Object[]{idMensagem, notificacao, horaInicio, horaFim, domingo});
            sampleDB.close();
            Log.d("BS","allterou sql = "+qry);

            return true;
        } catch (SQLException e) {
            Log.d("BS", "não allterou");
            return false;
        }
    }

    /**
     * Stores a server message once per idMensagem and trims the mensagem table after each insert.
     * Returns true only when a new row was inserted, which is what triggers the notification in
     * tratarSalvarEntrega.
     */
    public boolean MensagemInformativa(String idMensagemServer, String descricao) {

        Log.d("BS", "criar banco mensagem ");
        criarBancoMensagem();

        Log.d("BS", "criou ");
        Log.d("BS", "descricao = "+descricao);

        // Single quotes in the id are doubled because buscarParametroBanco splices the condition
        // into the SQL.
        String condicao = " idMensagem = '"+idMensagemServer.replace("'", "''")+"' ";

        Log.d("BS", "buscar id");
        String idMensagemBanco = buscarParametroBanco("idMensagem",condicao,"mensagem");

        Log.d("BS", "id msg banco = "+idMensagemBanco);

        // The lookup returns 0 when the id is absent, so a server id of exactly 0 is always
        // treated as already stored.
        if(idMensagemBanco.equals(idMensagemServer)){
            //já tem a mesma mensagem
            Log.d("BS", "ja tinha no banco");
            return false;
        }

        boolean inserir = inserirMensagemBanco(descricao, "A", idMensagemServer);
        Log.d("BS", "inseriu no banco");

        int quantidadeMsg = verificarQuantidadeMensagemBanco();
        Log.d("BS","q m b = "+quantidadeMsg);

        //manter somente as últimas 10 mensagens
        if (quantidadeMsg > 10){

            // With more than ten rows, everything up to max(_id) - 10 is deleted. For example, a
            // max _id of 15 deletes ids 1 to 5 and keeps 6 to 15; gaps in the ids can leave fewer
            // than ten rows.
            String maximoId = pegarMaximoIdMensagemBanco();
            Log.d("BS","maximo id = "+maximoId);

            String idParaDeletar = Integer.toString(Integer.parseInt(maximoId)-10);

            deletarMensagemBanco(idParaDeletar);
        }

        return inserir;
    }

    /**
     * Creates the mensagem table in motoboyM.db if it does not exist. Errors are only logged.
     */
    public void criarBancoMensagem() {
        Log.d("gcm*****", " criar banco Mensagem ");
        try {

            SQLiteDatabase sampleDB = openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);

                Log.d("gcm*****", " criar banco mensagem 2 ");
                sampleDB.execSQL("CREATE TABLE IF NOT EXISTS [mensagem](" +
                        "[_id] INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "idMensagem varchar(50)," +
                        "descricao text," +
                        "status varchar(2)," +
                        "confirmadoServidor varchar(2)," +
                        "perguntaCliente varchar(30)," +
                        "horaMotoboyViu varchar(10));");

            Log.d("gcm*****", " banco criado ");
            sampleDB.close();
        }catch (Exception e){
            Log.e("gcm*****", "erro banco "+e);
        }
    }

    /**
     * Only idMensagem, descricao and status are set; confirmadoServidor, perguntaCliente and
     * horaMotoboyViu stay null.
     */
    public boolean inserirMensagemBanco(String descricaoBrute, String status,String idMensagemServidor) {
        Log.d("gcm*****", " inserir mensagem ");
        try {
            SQLiteDatabase sampleDB = openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);

            Log.d("gcm*****", " vai inserir ");

            String qry = "INSERT INTO mensagem(idMensagem,descricao,status) VALUES(? ,? ,?)";
            sampleDB.execSQL(qry, new Object[]{idMensagemServidor, descricaoBrute, status});
            Log.d("gcm*****", " dados inseridos " + qry);
            sampleDB.close();

        } catch (Exception e) {
            Log.d("gcm*****", "Erro não inseriu serviço banco");
            return false;
        }
        return true;
    }

    /**
     * Counts rows by walking the cursor. Returns 0 on error, which skips the trimming in
     * MensagemInformativa.
     */
    public int verificarQuantidadeMensagemBanco() {
        Log.d("gcm*****", " verificar quantidade mensagem banco ");
        int qtdMsg = 0;
        try {
            SQLiteDatabase sampleDB = openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);
            String qrySolicitacao = "SELECT _id FROM mensagem";
            Cursor c = sampleDB.rawQuery(qrySolicitacao, null);
            while (c.moveToNext()) {

                qtdMsg += 1;
                Log.d("gcm*****", " retorno = " + qtdMsg);

            }
            c.close();
            sampleDB.close();

        } catch (Exception e) {
            Log.d("gcm*****" , " erro = " + e);
            return qtdMsg;
        }
        return qtdMsg;
    }

    /**
     * The column is read by the name max(_id), the label SQLite gives the expression. Returns null
     * when the query fails.
     */
    public String pegarMaximoIdMensagemBanco() {
        Log.d("gcm*****", " verificar maximo id mensagem banco ");
        String maximoId = null;
        try {
            SQLiteDatabase sampleDB = openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);
            String qrySolicitacao = "SELECT max(_id) FROM mensagem";
            Cursor c = sampleDB.rawQuery(qrySolicitacao, null);
            while (c.moveToNext()) {
                Log.d("gcm*****", " vai pegar max id ");
                maximoId = c.getString(c.getColumnIndex("max(_id)"));
                Log.d("gcm*****", " retorno = " + maximoId);
            }
            c.close();
            sampleDB.close();

        } catch (Exception e) {
            Log.d("gcm*****" , " erro = " + e);
            return maximoId;
        }
        return maximoId;
    }

    /**
     * Deletes every row with an _id up to and including the given id.
     */
    public boolean deletarMensagemBanco(String id) {
        Log.d("gcm*****", "vai deletar mensagem");
        try {
            SQLiteDatabase sampleDB = openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);
            String qry = "delete from mensagem where _id <= ? ";
            sampleDB.execSQL(qry, new Object[]{id});
            sampleDB.close();
            Log.d("gcm*****", " sql = " + qry);
            return true;
        } catch (SQLException e) {
            Log.d("gcm*****", "não deletou");
            return false;
        }
    }

    /**
     * Reads the token and then clears the shared field again, so sharedPreferences is non-null
     * only during this call.
     */
    public String RecuperaPreferenciasGCM() {
        sharedPreferences = getSharedPreferences(PREFS_PRIVATE, Context.MODE_PRIVATE);
        Log.i("Buscar Servico", "Vai recuperar preferencia");
        String gcm = sharedPreferences.getString("gcm", "gcm");
        sharedPreferences = null;
        return gcm;
    }

    /**
     * Reports the last finished job, sending its horaFinalizado, finalizar S and obs. Returns true
     * whenever such a job existed, so the cascade stops for this pass even if the post failed.
     */
    public boolean confirmarServicoInformarJaFez() {

        Log.d("Buscar Servico", "vai buscar serviço para confirmar");
        String[] servicoParaConfirmar = buscarServicoFinalizado();
        Log.d("Buscar Servico", "idServico para confirmar = " + servicoParaConfirmar[0]);

        if (servicoParaConfirmar[0] != null) {
            Log.d("tem serviço", "id servicç confirmar " + servicoParaConfirmar[0]);
            String idServico = servicoParaConfirmar[0];
            String obs = servicoParaConfirmar[2];

            httpClienteConfirmarServicoJaFez(idServico, servicoParaConfirmar[3], "S", obs);
            return true;
        }
        return false;
    }

    /**
     * Reports the last unreported pickup and returns true whenever one existed, regardless of how
     * the post turned out.
     */
    public boolean confirmarServicoJaFoiColetado() {

        Log.d("Buscar Servico", "vai buscar serviço para confirmar que ja foi coletado");
        String[] servicoParaConfirmar = buscarServicoColetado();
        Log.d("Buscar Servico", "idServico para confirmar foi coletado = " + servicoParaConfirmar[0]);

        if (servicoParaConfirmar[0] != null) {
            Log.d("Buscar Servico", "id servicç confirmar que foi coletado " + servicoParaConfirmar[0]);

            String idServico = servicoParaConfirmar[0];
            String hora = servicoParaConfirmar[2];
            String coletadoCom = servicoParaConfirmar[3];

            httpClienteColetarServico(idServico, hora,coletadoCom);
            return true;
        }
        return false;
    }

    /**
     * Settlement counterpart of the other reporters: returns true when a row with status EE and
     * statusApp AC exists, and posts it.
     */
    public boolean acertarServicoCliente() {

        Log.d("Buscar Servico", "vai buscar serviço para acertar");
        String[] servicoParaConfirmar = buscarServicoParaAcertar();
        Log.d("Buscar Servico", "idServico para acertar = " + servicoParaConfirmar[0]);

        if ( servicoParaConfirmar[0] != null) {
            Log.d("Buscar Servico", "id servicç acertar = " + servicoParaConfirmar[0]);

            String idServico = servicoParaConfirmar[0];
            String vezesTentouAcertar = servicoParaConfirmar[2];
            String dataAcertado = servicoParaConfirmar[3];

            httpClienteAcertarServico(idServico, vezesTentouAcertar,dataAcertado);
            return true;
        }
        return false;
    }

    /**
     * Returns true when a status C row exists and its cancellation was posted, whether or not the
     * post succeeded. The row is deleted only on a reply of 1.
     */
    public boolean cancelarServico() {

        Log.d("cancelar", "vai buscar serviço para cancelar");
        String[] servicoParaCancelar = buscarServicoCancelado();
        Log.d("cancelar", "idServico para cancelar = " + servicoParaCancelar[0]);

        if (servicoParaCancelar[0] != null) {
            Log.d("tem serviço ", "idServicoParaCancelar " + servicoParaCancelar[0]);
            String idServico = servicoParaCancelar[0];
            String idMotivo = servicoParaCancelar[1];
            String horaCancelado = servicoParaCancelar[2];

            httpClienteCancelarServico(idServico, idMotivo, horaCancelado, "S");
            return true;
        }
        return false;
    }

    /**
     * True when an unconfirmed job was found and posted, regardless of the reply. The row is
     * marked confirmed only on a reply of 1.
     */
    public boolean confirmarServicoApp() {
        Log.d("Buscar Servico", "vai buscar serviço para confirmar");

        String servicoParaConfirmar = buscarServicoSalvoBancoAindaNaoConfirmouServidor();
        boolean retornoServico = false;
        if (servicoParaConfirmar != null) {
            httpClienteConfirmarServicoApp(servicoParaConfirmar, "S");
            retornoServico = true;
        }
        Log.d("Buscar Servico", "idServicoParaConfirmar " + servicoParaConfirmar);
        return retornoServico;
    }

    /**
     * Replies longer than 8 characters carry a job and go through tratarSalvarEntrega, whose
     * result is returned. Shorter replies, such as 1, delete the local request row and return
     * true. An exception in the post returns false; one thrown inside tratarSalvarEntrega leaves
     * the true already set.
     */
    public boolean httpClienteAceitarSolicitacaoServico(String idServico, String status) {

        status = status.trim();
        idServico = idServico.trim();

        Log.d("BS", " aceitar solicitação URLLLLLLLLLL id= "+idServico+" status = "+status);

        idMotoboy = buscarIdMotoboy();
        Log.d("id  motoboy ", idMotoboy);

        String urlGetBuscarEntregasAbertas = new Url().getUrlPostResponderSimServico();

        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("idMotoboy", idMotoboy));
        params.add(new BasicNameValuePair("idServico", idServico));
        params.add(new BasicNameValuePair("status", status));
        Log.i("BS", "url = " + urlGetBuscarEntregasAbertas + params.toString());

        String resposta;
        boolean retorno = false;
        try {

            resposta = ConexaoHttpClient.executaHttpPost(urlGetBuscarEntregasAbertas, params);
            Log.i("BS", "resposta = " + resposta);

            responseMessage = resposta;

            int numero_caracteres = resposta.length();
            Log.d("numero caracteres ", " = " + numero_caracteres);
            Log.i("servico", "resposta sem espaço = " + resposta);
            retorno = true;

            //resposta com mais de 8 caracteres traz o serviço
            if (numero_caracteres > 8) {
                retorno = tratarSalvarEntrega(resposta);

            } else {
                deletarSolicitacoBanco(idServico);
            }

        } catch (Exception e) {
            Log.i("erro", "erro = " + e);
        }
        return retorno;
    }

    public void httpClienteConfirmarServicoJaFez(String idServico, String hora, String finalizar, String obs) {

        Log.d("Buscar Servico", " obs obs obs obs obs obs " + obs);
        Log.d("url ", " vai buscar url ");
        // buscarIdMotoboy also refreshes statusMotoboy, which is sent as statusNovo.
        idMotoboy = buscarIdMotoboy();
        Log.d("id  motoboy ", idMotoboy);

        String urlGetBuscarEntregasAbertas = new Url().getUrlPostRealizou();

        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("id", idMotoboy));
        params.add(new BasicNameValuePair("idServico", idServico));
        params.add(new BasicNameValuePair("hora", hora));
        params.add(new BasicNameValuePair("finalizar", finalizar));
        params.add(new BasicNameValuePair("statusNovo", statusMotoboy));
        params.add(new BasicNameValuePair("obs", obs));
        Log.d("Buscar Servico", " = " + urlGetBuscarEntregasAbertas + params.toString());

        String resposta;
        try {
            resposta = ConexaoHttpClient.executaHttpPost(urlGetBuscarEntregasAbertas, params);
            Log.i("Buscar Servico", "resposta = " + resposta);

            responseMessage = resposta;

            int numero_caracteres = resposta.length();
            Log.d("Buscar Servico", " = " + numero_caracteres);
            Log.i("servico", "resposta sem espaço = " + resposta);
            // Replies of one or two characters, such as 1 or "1\n", are treated as a status code.
            // Longer replies leave the row unchanged for another attempt.
            if (numero_caracteres < 3) {
                Log.d("Buscar Servico", "  entrou < 3 ");
                int retornoInt = Integer.parseInt(resposta.replaceAll("[\\D]", ""));
                Log.i("Buscar Servico", "resposta inteiro = " + retornoInt);
                if (retornoInt == 1) {
                    Log.d("Buscar Servico", " informou servidor  ");

                    //serviço em opção é deletado, os outros ficam para acertar
                    String opcao = buscarDadoTabelaEntrega("opcao", idServico);
                    Log.d("Buscar Servico", " opcao Servico = "+opcao);
                    // After a confirmed report, an opcao S job is deleted, and any other job moves
                    // to EE to await settlement.
                    if("S".equals(opcao)){
                        Log.d("Buscar Servico", " deletar servico ");
                        deletarServicoBanco(idServico);

                    }else{
                        Log.d("Buscar Servico", " alterar status do serviço para ficar para acertar  ");
                        alterarCampoTabelaEntrega("status","EE",idServico);
                    }
                }
            }
        } catch (Exception e) {
            Log.i("erro", "erro = " + e);
        }
    }

    /**
     * Posts the pickup with horaColetado and coletadoCom to the same endpoint as the finished-job
     * report. On 1 the row becomes coletado S with status CC, and the result of that update is
     * returned.
     */
    public boolean httpClienteColetarServico(String idServico,String horaColetado,String ColetadoCom) {

        Log.d("url ", " vai buscar url ");
        idMotoboy = buscarIdMotoboy();
        Log.d("id  motoboy ", idMotoboy);

        String urlGetBuscarEntregasAbertas = new Url().getUrlPostRealizou();

        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("id", idMotoboy));
        params.add(new BasicNameValuePair("idServico", idServico));
        params.add(new BasicNameValuePair("horaColetado", horaColetado));
        params.add(new BasicNameValuePair("coletadoCom", ColetadoCom));
        Log.d("Buscar Servico", " url = " + urlGetBuscarEntregasAbertas + params.toString());
        Log.d("", "coletado url = " + urlGetBuscarEntregasAbertas + params.toString());

        String resposta;
        boolean retornoServico = false;
        try {
            resposta = ConexaoHttpClient.executaHttpPost(urlGetBuscarEntregasAbertas, params);
            Log.i("Buscar Servico", "resposta = " + resposta);

            responseMessage = resposta;

            int numero_caracteres = resposta.length();
            Log.d("numero caracteres ", " = " + numero_caracteres);
            Log.i("Buscar Servico", "resposta sem espaço = " + resposta);
            if (numero_caracteres < 3) {
                Log.d("entoru menor 3 ", "  ");
                int retornoInt = Integer.parseInt(resposta.replaceAll("[\\D]", ""));
                Log.i("resposta ", "resposta inteiro = " + retornoInt);
                if (retornoInt == 1) {

                    Log.d("Buscar Servico", " alterar coletado para S ");
                    retornoServico = alterarColetadoParaSim(idServico);
                }
            }
        } catch (Exception e) {
            Log.i("erro", "erro = " + e);
        }
        return retornoServico;
    }

    /**
     * Posts settlement data. On 1 the job row is deleted and true is returned; any other outcome
     * returns false and leaves the row in EE.
     */
    public boolean httpClienteAcertarServico(String idServico,String vezesTentouAcertar,String horaAcertado) {

        Log.d("url ", " vai buscar url ");
        idMotoboy = buscarIdMotoboy();
        Log.d("id  motoboy ", idMotoboy);

        String urlGetBuscarEntregasAbertas = new Url().getUrlPostRealizou();

        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("id", idMotoboy));
        params.add(new BasicNameValuePair("idServico", idServico));
        params.add(new BasicNameValuePair("nVezesTentouAcertar", vezesTentouAcertar));
        params.add(new BasicNameValuePair("horaAcertado", horaAcertado));
        Log.d("Buscar Servico", " url = " + urlGetBuscarEntregasAbertas + params.toString());

        String resposta;
        boolean retornoServico = false;
        try {
            resposta = ConexaoHttpClient.executaHttpPost(urlGetBuscarEntregasAbertas, params);
            Log.i("Buscar Servico", "resposta = " + resposta);

            responseMessage = resposta;

            int numero_caracteres = resposta.length();
            Log.d("numero caracteres ", " = " + numero_caracteres);
            Log.i("Buscar Servico", "resposta sem espaço = " + resposta);
            if (numero_caracteres < 3) {
                Log.d("entoru menor 3 ", "  ");

                int retornoInt = Integer.parseInt(resposta.replaceAll("[\\D]", ""));
                Log.i("resposta ", "resposta inteiro = " + retornoInt);
                if (retornoInt == 1) {

                    Log.d("Buscar Servico", " deletar o serviço do banco ");

                    retornoServico = deletarServicoBanco(idServico);
                }
                else{
                    Log.d("Buscar Servico", " deu erro ao enviar para servidor ");
                }
            }
        } catch (Exception e) {

            Log.i("Buscar Servico", "erro = " + e);
        }
        return retornoServico;
    }

    /**
     * Posts the cancellation with its motive and time. On a reply of 1 the local job is deleted;
     * otherwise it stays in status C and is posted again on a later pass.
     */
    public void httpClienteCancelarServico(String idServico, String idMotivo, String hora, String finalizar) {

        Log.d("url ", " vai buscar url ");
        LocationManager locationManager;
        try {
            Log.d("locationManager ", " instanciou ");
            // The best provider's last known location is fetched and discarded. Any failure,
            // including a missing permission, is ignored and does not stop the post.
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            String provider = locationManager.getBestProvider(new Criteria(), false);

            try {
                locationManager.getLastKnownLocation(provider);
            } catch (SecurityException ignored) {

            }
        } catch (Exception ignored) {

        }

        idMotoboy = buscarIdMotoboy();
        Log.d("id  motoboy ", idMotoboy);

        String urlGetBuscarEntregasAbertas = new Url().getUrlPostrejeitarServico();

        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("id", idMotoboy));
        params.add(new BasicNameValuePair("idServico", idServico));
        params.add(new BasicNameValuePair("idMotivo", idMotivo));
        params.add(new BasicNameValuePair("hora", hora));
        params.add(new BasicNameValuePair("finalizar", finalizar));
        params.add(new BasicNameValuePair("statusNovo", statusMotoboy));
        Log.d("url", " = " + urlGetBuscarEntregasAbertas + params.toString());

        String resposta;
        try {
            resposta = ConexaoHttpClient.executaHttpPost(urlGetBuscarEntregasAbertas, params);
            Log.i("servico", "resposta = " + resposta);

            responseMessage = resposta;

            int numero_caracteres = resposta.length();
            Log.d("numero caracteres ", " = " + numero_caracteres);
            Log.i("servico", "resposta sem espaço = " + resposta);

            if (numero_caracteres < 3) {
                Log.d("entoru menor 3 ", "  ");

                int retornoInt = Integer.parseInt(resposta.replaceAll("[\\D]", ""));
                Log.i("resposta ", "resposta inteiro = " + retornoInt);
                if (retornoInt == 1) {

                    Log.d("entrou resposta = 1 ", " deletar serviço no banco ");

                    deletarServicoBanco(idServico);
                }
            }
        } catch (Exception e) {
            Log.i("erro", "erro = " + e);
        }
    }

    /**
     * Confirms receipt of a job. On 1 it sets confirmadoServidor to S and advances the status.
     */
    public void httpClienteConfirmarServicoApp(String idServico, String confirmarServicoApp) {

        Log.d("url ", " vai buscar url ");
        idMotoboy = buscarIdMotoboy();
        Log.d("id  motoboy ", idMotoboy);

        String urlGetBuscarEntregasAbertas = new Url().geturlPostConfirmarServicoApp();

        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("id", idMotoboy));
        params.add(new BasicNameValuePair("idServico", idServico));
        params.add(new BasicNameValuePair("confirmarServicoApp", confirmarServicoApp));
        params.add(new BasicNameValuePair("statusNovo", statusMotoboy));
        Log.d("url", " = " + urlGetBuscarEntregasAbertas + params.toString());

        String resposta;
        try {
            resposta = ConexaoHttpClient.executaHttpPost(urlGetBuscarEntregasAbertas, params);
            Log.i("servico", "resposta = " + resposta);

            responseMessage = resposta;

            int numero_caracteres = resposta.length();
            Log.d("numero caracteres ", " = " + numero_caracteres);
            Log.i("servico", "resposta sem espaço = " + resposta);

            if (numero_caracteres < 3) {
                Log.d("entoru menor 3 ", "  ");

                int retornoInt = Integer.parseInt(resposta.replaceAll("[\\D]", ""));
                Log.i("Buscar Servico", "resposta inteiro = " + retornoInt);
                if (retornoInt == 1) {

                    Log.d("entrou resposta = 1 ", " vai alterar para  S ");
                    Log.i("Buscar Servico","buscar status no banco ");
                    // EE, as stored for settlement-only jobs, is kept. Any other status, such as
                    // A, becomes AA, which is the state buscarServicoColetado later looks for.
                    String statusBruto = buscarDadoTabelaEntrega("status", idServico);
                    Log.i("Buscar Servico","status banco =  "+statusBruto);

                    //mantém EE, os outros passam para AA
                    if(!"EE".equals(statusBruto)){
                        statusBruto = "AA";
                    }

                    Log.i("Buscar Servico","status = "+statusBruto);
                    alterarConfirmadoServidorParaSim(idServico,statusBruto);
                }
            }
        } catch (Exception e) {
            Log.i("erro","erro = "+e);
        }
    }

    /**
     * Collapses runs of whitespace into one space. Exactly " * 0 * " gives 0; otherwise the text
     * between the first and last * has its spaces removed and is parsed, so "x * 3 * y" gives 3.
     */
    public int quantidadeServico(String servicoAlterouStatus) {
        int positionInicial;

        String troca = servicoAlterouStatus.replaceAll("\\s+", " ");
        Log.d("quantidade", "quantidade de serviço "+troca);
        if(" * 0 * ".equals(troca) || troca == null){
            positionInicial = 0;
        }else{
            String serv = numeroDeServicos(troca);
            String wrap = serv.replaceAll("\\s+", "");
            positionInicial = Integer.parseInt(wrap);
        }
        return positionInicial;
    }

    /**
     * Text between the first and last *. With a single *, the start index passes the end index and
     * substring throws.
     */
    public String  numeroDeServicos(String string) {

        return string.substring(string.indexOf("*") + 1, string.lastIndexOf("*"));
    }

    /**
     * Text between the first ^ and the last +; for example, ^42+Buscar caixa/ gives 42.
     */
    public String idServico(String string ) {

        return string.substring(string.indexOf("^") + 1, string.lastIndexOf("+"));
    }

    /**
     * Text between the first + and the last /; for example, ^42+Buscar caixa/ gives Buscar caixa.
     */
    public String descricaoServico(String string) {

        return string.substring(string.indexOf("+") + 1, string.lastIndexOf("/"));
    }

    /**
     * Publishes position and state to the Firebase Realtime Database under mappDB/uid/dominio/id.
     * setValue calls are asynchronous and each field is a separate write, so readers can briefly
     * see a mix of old and new values.
     */
    private void writeFirebaseLocation(double latitude, double longitude) {
        status = new ControleDadosMotoboy(this).buscaStatusMotoboy();
        Log.v(TAG, "c " + latitude + "lo" + longitude);
        String idProfissional = buscarIdMotoboyBanco();
        Log.v(TAG, "BuscarServico2 -- idPro " + idProfissional);
        // Skips the write when no usable id is stored: null from an empty table, an empty string,
        // or 0 from a failed read.
        if (idProfissional != null && !"".equals(idProfissional) && !"0".equals(idProfissional)) {
            String dominio = new ConfiguracaoCliente().getDominio();
            Date data = new Date();
            DateFormat formatoData = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            ConfiguracaoCliente configCliente = new ConfiguracaoCliente();
            String ativo = new GravaPreferencias(this).RecuperaPreferencias("ativo");
            String versaoApp = configCliente.getVersaoApp();
            String registroId = getSharedPreferences(myPrefsName, Context.MODE_PRIVATE).getString("registroId", "");
            String uid = new ConfiguracaoCliente().getUid();
            database = FirebaseDatabase.getInstance();
            myRef = database.getReference(db);
            myRef.child(uid).child(dominio).child("A1").child("latitude").setValue(latitude);
            myRef.child(uid).child(dominio).child(idProfissional).child("latitude").setValue(latitude);
            myRef.child(uid).child(dominio).child(idProfissional).child("longitude").setValue(longitude);
            myRef.child(uid).child(dominio).child(idProfissional).child("status").setValue(status);
            myRef.child(uid).child(dominio).child(idProfissional).child("versaoApp").setValue(versaoApp);
            myRef.child(uid).child(dominio).child(idProfissional).child("ativoInativo").setValue(ativo);
            myRef.child(uid).child(dominio).child(idProfissional).child("registroId").setValue(registroId);
            myRef.child(uid).child(dominio).child(idProfissional).child("data").setValue(formatoData.format(data));
        }
    }

    /**
     * Same lookup as buscarIdMotoboy but without touching statusMotoboy. The finally block closes
     * the database on every path, while the cursor is closed only on success.
     */
    private String buscarIdMotoboyBanco() {
        SQLiteDatabase sampleDB = null;
        String id = null;
        try {
            sampleDB = openOrCreateDatabase("motoboyM.db", MODE_PRIVATE, null);
            Cursor c = sampleDB.rawQuery("SELECT * FROM motoboy ", null);
            while (c.moveToNext()) {
                id = c.getString(c.getColumnIndex("id"));
                Log.d("bm", "idMotoboy banco = " + id);
            }
            if (c != null) {
                c.close();
            }
            return id;
        } catch (Exception e) {
            id = "0";
            return id;
        } finally {
            if (sampleDB != null) {
                sampleDB.close();
            }
        }
    }

}
