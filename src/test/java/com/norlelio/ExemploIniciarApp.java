package com.norlelio;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;

import com.norlelio.motoboy.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way a user does, with Robolectric as the host: the launcher opens, then for a
 * few rounds each service the app started runs and each alarm it scheduled fires. Run it with
 * `mvn -B test -Dtest=ExemploIniciarApp`, the central stand-in running (see the README).
 */
@RunWith(RobolectricTestRunner.class)
public class ExemploIniciarApp {

    @Test
    public void iniciar() throws Exception {
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Robolectric.buildActivity(MainActivity.class).setup();

        ShadowAlarmManager alarmes = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
        for (int rodada = 1; rodada <= 6; rodada++) {
            System.out.println("=== rodada " + rodada);
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                Class<? extends Service> classe = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                if (IntentService.class.isAssignableFrom(classe)) {
                    Robolectric.buildIntentService(classe.asSubclass(IntentService.class), intent).create().handleIntent().destroy();
                } else {
                    Robolectric.buildService(classe, intent).create().startCommand(0, rodada);
                }
                Thread.sleep(500);
            }
            for (ShadowAlarmManager.ScheduledAlarm alarme : alarmes.getScheduledAlarms()) {
                alarmes.fireAlarm(alarme);
            }
            ShadowLooper.idleMainLooper();
        }
    }
}
