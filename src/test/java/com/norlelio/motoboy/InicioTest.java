/*
 * Starts MainActivity the way the launcher does and checks that it starts LocationServiceFirebase
 * and then LocationServiceFirebase2. When location permission is granted, a simulated GPS fix must
 * reach the PegarLocalizacao statics. When permission is not granted, the activity must request
 * both location permissions and still start the two services.
 */
package com.norlelio.motoboy;

import android.Manifest;
import android.location.LocationManager;

import com.norlelio.firebase.LocationServiceFirebase;
import com.norlelio.firebase.LocationServiceFirebase2;
import com.norlelio.firebase.SimpleApplication;
import com.norlelio.maps.PegarLocalizacao;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InicioTest extends BaseTeste {

    private void assertIniciouServicos() {
        // getNextStartedService takes services off the queue in the order they were started, so
        // these two lines also check the order of the starts.
        assertEquals(LocationServiceFirebase.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(LocationServiceFirebase2.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void launcherRegistraGpsEIniciaServicos() {
        assertTrue(app instanceof SimpleApplication);
        // The permissions are granted before setup, so they are in place when the activity is
        // created.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertIniciouServicos();

        ShadowLocationManager gps = shadowOf((LocationManager) app.getSystemService(LocationManager.class));
        gps.simulateLocation(fixo(-23.5, -46.6));
        // Runs the queued main-thread work so the location callback has run before the coordinates
        // are checked.
        ShadowLooper.idleMainLooper();
        assertEquals(-23.5, PegarLocalizacao.LA, 0);
        assertEquals(-46.6, PegarLocalizacao.LO, 0);
    }

    @Test
    public void semPermissaoPedeLocalizacaoEIniciaOsServicos() {
        MainActivity tela = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Nothing is granted in this test, so the activity is expected to request both permissions
        // in this order.
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                shadowOf(tela).getLastRequestedPermission().requestedPermissions);
        assertIniciouServicos();
    }
}
