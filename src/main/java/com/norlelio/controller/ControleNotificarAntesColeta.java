/*
 * Notifies the motoboy once for each delivery that waits to be collected. It reads the pending
 * idServico from the entrega table of motoboyM.db and compares it with the id it last notified,
 * which is kept in the shared preferences. Only a new id posts a notification that opens
 * ListarEntregas, and that id is then stored.
 */
package com.norlelio.controller;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.norlelio.motoboy.ListarEntregas;
import com.norlelio.util.GravaPreferencias;
import com.norlelio.util.NotificationUtil;

public class ControleNotificarAntesColeta {
    Context contexto = null;

    public ControleNotificarAntesColeta(Context c) {
        contexto = c;
    }

    /**
     * A delivery the central confirmed (AA) and not yet collected is notified once; the last one
     * notified is kept in PREFS_PRIVATE as "notificouAntesColeta".
     */
    public void verificarSeTemNotificarAntesColeta() {
        String idServico = null;
        try {
            SQLiteDatabase bancoDados = contexto.openOrCreateDatabase("motoboyM.db", Context.MODE_PRIVATE, null);
            Cursor c = bancoDados.rawQuery("SELECT idServico FROM entrega where status = 'AA' and horaColetado is null", null);
            // With several matching rows the last one read is kept, so at most one delivery is
            // notified per call.
            while (c.moveToNext()) {
                idServico = c.getString(c.getColumnIndex("idServico"));
            }
            c.close();
            bancoDados.close();
        } catch (Exception e) {
            Log.d("nc", "nao buscou entrega para coletar " + e);
        }

        GravaPreferencias gravaPreferencias = new GravaPreferencias(contexto);
        // A read failure leaves idServico null, and then nothing is notified. Example: with "12"
        // stored, finding "12" again does nothing, while finding "13" notifies and stores "13".
        if (idServico != null && !idServico.equals(gravaPreferencias.RecuperaPreferencias("notificouAntesColeta"))) {
            // Id 8 is fixed, so a newer notice replaces the earlier one on screen instead of
            // piling up.
            NotificationUtil.create(contexto, new Intent(contexto, ListarEntregas.class), "Coletar entrega", "Entrega " + idServico + " aguarda a coleta", 8);
            gravaPreferencias.GravaPreferencias("notificouAntesColeta", idServico);
        }
    }
}
