/*
 * Each test gets the Robolectric application, a preferences helper and a fresh local HTTP server
 * whose address is put in the "motoboy.servidor" system property, so the code under test sends its
 * requests there. Subclasses fill respostas before running a pass and then read what arrived
 * through pedidos(path), or read the app's SQLite files through sql and consulta. Static fields of
 * BuscarServico2, BuscarEntrega and PegarLocalizacao are reset before each test, because they
 * outlive a single service instance. The remaining helpers read notifications and the Intents they
 * open through Robolectric shadows.
 */
package com.norlelio.motoboy;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;

import com.norlelio.buscarEntrega.BuscarEntrega;
import com.norlelio.maps.PegarLocalizacao;
import com.norlelio.util.GravaPreferencias;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app under Robolectric and the dispatch central played by an HttpServer on 127.0.0.1: each
 * request is kept as "path?form", each path answers what the test put in respostas ("" by default).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BaseTeste {
    protected Application app;
    protected GravaPreferencias prefs;
    /**
     * Synchronized because the server adds to it from its own thread while the test thread reads
     * it. pedidos(String) holds the same lock while it iterates.
     */
    protected final List<String> pedidos = Collections.synchronizedList(new ArrayList<>());
    /**
     * Keys are paths without the leading slash, such as "realizou". A reply set here stays in
     * place for every later request to that path in the same test.
     */
    protected final Map<String, String> respostas = new ConcurrentHashMap<>();
    private HttpServer central;

    @Before
    public void preparar() throws Exception {
        app = RuntimeEnvironment.getApplication();
        prefs = new GravaPreferencias(app);
        // Port 0 lets the system pick a free port, which is read back further down. A backlog of 0
        // means the system default.
        central = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        central.createContext("/", troca -> {
            // Dropping the leading '/' means "/entregasAbertas" is stored and looked up as
            // "entregasAbertas".
            String caminho = troca.getRequestURI().getPath().substring(1);
            // The form body is URL-decoded once, so assertions can match plain text. A request
            // with no body is stored as "path?".
            pedidos.add(caminho + "?" + URLDecoder.decode(new String(troca.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), StandardCharsets.UTF_8));
            byte[] resposta = respostas.getOrDefault(caminho, "").getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer that no body follows. A length of 0 would mean a
            // chunked body of unknown size.
            troca.sendResponseHeaders(200, resposta.length == 0 ? -1 : resposta.length);
            troca.getResponseBody().write(resposta);
            troca.close();
        });
        central.start();
        // The trailing slash lets the code under test append a path such as "realizou" directly.
        System.setProperty("motoboy.servidor", "http://127.0.0.1:" + central.getAddress().getPort() + "/");
        // the statics that carry state between passes start over with each test
        BuscarServico2.INTERVAL_SECONDS = 10 * 1000;
        BuscarServico2.statusInternet = "";
        BuscarServico2.horaPrimeiroErro = null;
        // This field is set through reflection, unlike the other statics, because it is declared
        // as not visible from this class.
        java.lang.reflect.Field gps = BuscarServico2.class.getDeclaredField("auxStatusGps");
        gps.setAccessible(true);
        gps.set(null, "");
        BuscarEntrega.RETORNOUENTREGAMSG = "";
        PegarLocalizacao.LA = 0.0;
        PegarLocalizacao.LO = 0.0;
    }

    @After
    public void encerrar() {
        // Stops with no delay. Each test then starts a server on a new port.
        central.stop(0);
    }

    /** The requests made to that path. */
    protected List<String> pedidos(String caminho) {
        List<String> achados = new ArrayList<>();
        synchronized (pedidos) {
            for (String pedido : pedidos) {
                // The "?" in the prefix keeps a path from matching a longer path that begins with
                // the same letters.
                if (pedido.startsWith(caminho + "?")) {
                    achados.add(pedido);
                }
            }
        }
        return achados;
    }

    /** One polling pass, as Android runs BuscarServico2 for a start. */
    protected void passar() {
        // handleIntent runs the service's work on the test thread before returning. destroy ends
        // the instance, so each call builds a new service and only static fields and stored data
        // carry over to the next call.
        Robolectric.buildIntentService(BuscarServico2.class, new Intent(app, BuscarServico2.class)).create().handleIntent().destroy();
    }

    protected BuscarServico2 servico() {
        // The service is only created, and no Intent is handled, so tests can call its methods one
        // at a time.
        return Robolectric.buildIntentService(BuscarServico2.class).create().get();
    }

    protected void sql(String banco, String... comandos) {
        // Opens the database file, creating it if it is missing, and runs the commands in the
        // order given.
        SQLiteDatabase db = app.openOrCreateDatabase(banco, Context.MODE_PRIVATE, null);
        for (String comando : comandos) {
            db.execSQL(comando);
        }
        db.close();
    }

    /** The rows of the query, their columns joined by '|'; the rows by ','. */
    protected String consulta(String banco, String consulta) {
        SQLiteDatabase db = app.openOrCreateDatabase(banco, Context.MODE_PRIVATE, null);
        Cursor c = db.rawQuery(consulta, null);
        List<String> linhas = new ArrayList<>();
        while (c.moveToNext()) {
            List<String> colunas = new ArrayList<>();
            for (int i = 0; i < c.getColumnCount(); i++) {
                colunas.add(c.getString(i));
            }
            linhas.add(String.join("|", colunas));
        }
        c.close();
        db.close();
        return String.join(",", linhas);
    }

    protected static Date minutosAtras(int minutos) {
        // The 1000L makes the product a long. Example: 6 gives a time 360000 ms earlier.
        return new Date(new Date().getTime() - minutos * 60 * 1000L);
    }

    /** A GPS fix at that position. */
    protected static Location fixo(double latitude, double longitude) {
        Location fixo = new Location(LocationManager.GPS_PROVIDER);
        fixo.setLatitude(latitude);
        fixo.setLongitude(longitude);
        return fixo;
    }

    /**
     * Returns null when no notification with that id is posted, which the assertNull checks rely
     * on.
     */
    protected Notification notificacao(int id) {
        return shadowOf((NotificationManager) app.getSystemService(NotificationManager.class)).getNotification(id);
    }

    /** The channel that the service's foreground notification is posted to. */
    protected NotificationChannel canal(Service servico) {
        // Reads the last notification the service posted with startForeground, then finds the
        // channel that has its id.
        return app.getSystemService(NotificationManager.class).getNotificationChannel(shadowOf(servico).getLastForegroundNotification().getChannelId());
    }

    /** The activity Intent that notification opens. */
    protected Intent abre(int id) {
        // Fails with an exception if no notification with that id is posted, so this call also
        // asserts that it exists.
        return shadowOf(notificacao(id).contentIntent).getSavedIntent();
    }
}
