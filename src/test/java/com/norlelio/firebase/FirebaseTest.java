/*
 * Tests the Firebase side with Robolectric. It covers the data keys and defaults of a push
 * message, and the storing of the instance token. It also checks how LocationServiceFirebase2
 * writes the motoboy's position and details under mappDB/uidCliente/cliente in the Realtime
 * Database, once at start and again on each GPS fix. Messages are delivered by calling
 * onMessageReceived directly.
 */
package com.norlelio.firebase;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.norlelio.broadcast.RestartServiceFirebaseBroadcastReceiver;
import com.norlelio.motoboy.BaseTeste;
import com.norlelio.motoboy.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FirebaseTest extends BaseTeste {

    /**
     * The PREFS_PRIVATE file that GravaPreferencias uses, opened directly so ints and Strings can
     * be read with a chosen default.
     */
    private SharedPreferences privadas() {
        return app.getSharedPreferences("PREFS_PRIVATE", Context.MODE_PRIVATE);
    }

    private void receber(Map<String, String> dados, String corpo) {
        // Each call creates a new service and hands it one RemoteMessage built from the data map
        // and the notification body.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(dados, corpo));
    }

    @Test
    public void mensagemComDadosGravaNotificaEReiniciaOCiclo() {
        Map<String, String> dados = new HashMap<>();
        dados.put("msg", "Atualize o app");
        dados.put("identificador", "BuscarMensagem");
        dados.put("firebase", "chave");
        dados.put("notAcordar", "S");
        dados.put("alarmUtil", "S");
        // "30" is stored as the int 30 under "tempoRodarEntrega", the value CicloTest treats as
        // seconds.
        dados.put("timeBuscarEntrega", "30");
        receber(dados, null);

        assertEquals(30, privadas().getInt("tempoRodarEntrega", 0));
        assertEquals("S", prefs.RecuperaPreferencias("buscarServicoMensagem"));
        assertEquals("chave", prefs.RecuperaPreferencias("firebase"));
        // Id 9 differs from ids 2 to 6 and 8 used by Notificacao, NotificacaoErroApp and
        // ControleNotificarAntesColeta, so this message never replaces those notifications.
        assertEquals("Atualize o app", notificacao(9).extras.getString("android.text"));
        assertEquals(MainActivity.class.getName(), abre(9).getComponent().getClassName());
        List<Intent> enviados = shadowOf(app).getBroadcastIntents();
        // Only the last broadcast is checked: "alarmUtil" set to "S" must end with a broadcast to
        // RestartServiceFirebaseBroadcastReceiver.
        assertEquals(RestartServiceFirebaseBroadcastReceiver.class.getName(), enviados.get(enviados.size() - 1).getComponent().getClassName());
    }

    @Test
    public void mensagemSemChavesUsaOsPadroesESoLogaANotificacao() {
        // An old token is stored first, so the check below shows that a message without "firebase"
        // overwrites it instead of leaving it in place.
        prefs.GravaPreferencias("firebase", "antiga");
        Map<String, String> dados = new HashMap<>();
        dados.put("outra", "x");
        receber(dados, null);
        // Without "timeBuscarEntrega" the default of 60 is stored.
        assertEquals(60, privadas().getInt("tempoRodarEntrega", 0));
        assertEquals("", prefs.RecuperaPreferencias("firebase"));
        assertEquals("", prefs.RecuperaPreferencias("buscarServicoMensagem"));
        // Without "msg", no notification with id 9 is posted and no broadcast is sent.
        assertNull(notificacao(9));
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());

        // A message with only a notification body is just logged under tag "mf".
        receber(null, "Corpo da notificacao");
        boolean logou = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("mf")) {
            logou |= item.msg.endsWith("Message Body:Corpo da notificacao");
        }
        assertTrue(logou);
    }

    @Test
    public void tokenNovoFicaComoRegistroId() {
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 1);
        assertNotNull(FirebaseInstanceId.getInstance().getToken());
        // The token must be stored as the String "registroId" in PREFS_PRIVATE, where the position
        // record later reads it, as the next test shows with "token7".
        assertEquals(FirebaseInstanceId.getInstance().getToken(), privadas().getString("registroId", null));
    }

    /**
     * Returns whatever the listener stored by the time addListenerForSingleValueEvent returns, so
     * it relies on the listener being called synchronously; otherwise it returns null.
     */
    private Map<String, Object> no(String caminho) {
        // A one-element array lets the anonymous listener hand its result back through a final
        // local.
        final Object[] valor = new Object[1];
        FirebaseDatabase.getInstance().getReference(caminho).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                valor[0] = dataSnapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        return (Map<String, Object>) valor[0];
    }

    @Test
    public void posicaoVaiParaOFirebaseComOMotoboy() {
        // Motoboy '7' with status 'ON' becomes node 7 and its status field.
        sql("motoboyM.db", "CREATE TABLE motoboy (id TEXT, status TEXT)", "INSERT INTO motoboy VALUES ('7', 'ON')");
        privadas().edit().putString("registroId", "token7").apply();
        prefs.GravaPreferencias("ativo", "s");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager gps = shadowOf((LocationManager) app.getSystemService(LocationManager.class));
        // The last known GPS fix is what the service writes when it starts.
        gps.setLastKnownLocation(LocationManager.GPS_PROVIDER, fixo(-23.5, -46.6));

        Robolectric.buildService(LocationServiceFirebase2.class).create().startCommand(0, 1);
        // The path joins mappDB, ConfiguracaoCliente's uid and dominio, and the motoboy id.
        Map<String, Object> motoboy = no("mappDB/uidCliente/cliente/7");
        assertEquals(-23.5, motoboy.get("latitude"));
        assertEquals(-46.6, motoboy.get("longitude"));
        assertEquals("ON", motoboy.get("status"));
        assertEquals("1.0", motoboy.get("versaoApp"));
        assertEquals("s", motoboy.get("ativoInativo"));
        assertEquals("token7", motoboy.get("registroId"));
        assertTrue(((String) motoboy.get("data")).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        // A new fix goes to the registered listener, and idling the looper runs it so the writes
        // finish before the reads.
        gps.simulateLocation(fixo(-22.9, -43.2));
        ShadowLooper.idleMainLooper();
        assertEquals(-22.9, no("mappDB/uidCliente/cliente/7").get("latitude"));
        assertEquals(-43.2, no("mappDB/uidCliente/cliente/7").get("longitude"));
        // Each fix is also written under the id A1, besides the motoboy's own node.
        assertEquals(-22.9, no("mappDB/uidCliente/cliente/A1").get("latitude"));
        // each of the two fixes reads the node once, and no listener stays behind
        int leituras = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("fl")) {
            leituras += item.msg.startsWith("User data is changed!") ? 1 : 0;
        }
        assertEquals(2, leituras);
    }

    @Test
    public void semMotoboyNadaVaiParaOFirebase() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fixo(-1.25, -2.5));
        // The service is only created, never started, and no motoboy row exists; A1 may be absent
        // or hold another latitude, but it must not carry this fix.
        Robolectric.buildService(LocationServiceFirebase2.class).create();
        Map<String, Object> a1 = no("mappDB/uidCliente/cliente/A1");
        assertTrue(a1 == null || !Double.valueOf(-1.25).equals(a1.get("latitude")));
    }
}
