/*
 * Tests the scheduling loop with Robolectric. Starting LocationServiceFirebase must start
 * BuscarServico2, cancel its pending alarm and schedule its own next run from "tempoRodarEntrega"
 * seconds. A BuscarServico2 pass must schedule the next pass 7000 ms ahead. The update helpers
 * must report whether their SQL ran. app, prefs, sql, consulta, canal, servico and passar come
 * from BaseTeste.
 */
package com.norlelio.firebase;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.norlelio.broadcast.RestartServiceBroadcastReceiver;
import com.norlelio.broadcast.RestartServiceFirebaseBroadcastReceiver;
import com.norlelio.dao.UpdateGenerico;
import com.norlelio.motoboy.BaseTeste;
import com.norlelio.motoboy.BuscarServico2;
import com.norlelio.util.AlarmUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CicloTest extends BaseTeste {

    /**
     * Robolectric's view of the AlarmManager, whose alarms can be listed and fired by hand.
     */
    private ShadowAlarmManager alarmes() {
        return shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
    }

    /** The alarm that sends that receiver its broadcast, or null. */
    private ShadowAlarmManager.ScheduledAlarm alarme(Class<?> receiver) {
        for (ShadowAlarmManager.ScheduledAlarm alarme : alarmes().getScheduledAlarms()) {
            // Alarms are matched by the receiver class of the Intent saved inside their
            // PendingIntent.
            if (shadowOf(alarme.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName())) {
                return alarme;
            }
        }
        return null;
    }

    /** Fires the alarm and returns the service its receiver started. */
    private String disparar(ShadowAlarmManager.ScheduledAlarm alarme) {
        alarmes().fireAlarm(alarme);
        // Idling the main looper lets the broadcast reach its receiver, which then records the
        // service start.
        ShadowLooper.idleMainLooper();
        // Takes the oldest recorded service start that has not been read yet.
        return shadowOf(app).getNextStartedService().getComponent().getClassName();
    }

    @Test
    public void cadaInicioRodaABuscaEAgendaOProximo() throws Exception {
        // 30 is read as seconds; the check below expects the next alarm 30000 ms ahead.
        app.getSharedPreferences("PREFS_PRIVATE", Context.MODE_PRIVATE).edit().putInt("tempoRodarEntrega", 30).apply();
        // A pending BuscarServico2 alarm 5 s ahead, which starting the service must remove.
        AlarmUtil.schedule(app, new Intent(app, RestartServiceBroadcastReceiver.class), 5000);

        LocationServiceFirebase servico = Robolectric.buildService(LocationServiceFirebase.class).create().startCommand(0, 1).get();
        assertNotNull(canal(servico));
        // The next alarm shows up asynchronously, so this polls up to 100 times at 50 ms, about 5
        // s, before asserting.
        for (int espera = 0; espera < 100 && alarme(RestartServiceFirebaseBroadcastReceiver.class) == null; espera++) {
            Thread.sleep(50);
        }
        assertEquals("S", prefs.RecuperaPreferencias("rodarAgoraBuscarServico"));
        assertEquals(BuscarServico2.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The 5 s alarm set above must be gone, so the service start cancels it.
        assertNull(alarme(RestartServiceBroadcastReceiver.class));
        ShadowAlarmManager.ScheduledAlarm proximo = alarme(RestartServiceFirebaseBroadcastReceiver.class);
        // Exact equality holds because Robolectric's clock moves only when the test moves it, and
        // Thread.sleep does not move it.
        assertEquals(SystemClock.elapsedRealtime() + 30000, proximo.triggerAtTime);
        assertEquals(LocationServiceFirebase.class.getName(), disparar(proximo));
    }

    @Test
    public void cadaPassagemAgendaAProxima() {
        prefs.GravaPreferencias("ativo", "s");
        assertNotNull(canal(servico()));
        passar();
        ShadowAlarmManager.ScheduledAlarm proximo = alarme(RestartServiceBroadcastReceiver.class);
        // The constant is 7000 and the alarm lands exactly 7000 ms later, so the value is used as
        // milliseconds.
        assertEquals(7000, BuscarServico2.INTERVAL_SECONDS);
        assertEquals(SystemClock.elapsedRealtime() + 7000, proximo.triggerAtTime);
        assertEquals(BuscarServico2.class.getName(), disparar(proximo));
    }

    @Test
    public void updatesDizemSeRodaram() {
        sql("bancoMotoboy.db", "CREATE TABLE entrega (id INTEGER, status TEXT)", "INSERT INTO entrega VALUES (3, 'A')");
        // update returns true when its statement ran on bancoMotoboy.db, here changing status 'A'
        // to 'EE' for id 3, and false when it failed, as with a missing table.
        assertTrue(new UpdateGenerico(app).update("status = 'EE'", "entrega", "id = 3"));
        assertEquals("EE", consulta("bancoMotoboy.db", "SELECT status FROM entrega"));
        assertFalse(new UpdateGenerico(app).update("status = 'EE'", "semTabela", "id = 3"));

        LocationServiceFirebase servico = Robolectric.buildService(LocationServiceFirebase.class).create().get();
        sql("motoboyM.db", "CREATE TABLE motoboy (id TEXT, status TEXT)", "INSERT INTO motoboy VALUES ('7', 'OF')");
        // The service's own updateGenerico works on motoboyM.db and takes the column and value
        // separately; here it changes status from 'OF' to 'ON' for id '7'.
        assertTrue(servico.updateGenerico("status", "ON", "motoboy", "id = '7'"));
        assertEquals("ON", consulta("motoboyM.db", "SELECT status FROM motoboy"));
        assertFalse(servico.updateGenerico("status", "ON", "semTabela", "1 = 1"));
    }
}
