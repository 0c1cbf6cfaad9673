/*
 * Reads the motoboy's status from the local motoboyM.db database, falling back to "OF" when the
 * database, the table or its rows cannot be read.
 */
package com.norlelio.controller;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class ControleDadosMotoboy {
    Context contexto = null;

    public ControleDadosMotoboy(Context c) {
        contexto = c;
    }

    /**
     * The status of the last motoboy row, or "OF" when none can be read.
     */
    public String buscaStatusMotoboy() {
        String status = "OF";
        try {
            SQLiteDatabase bancoDados = contexto.openOrCreateDatabase("motoboyM.db", Context.MODE_PRIVATE, null);
            Cursor c = bancoDados.rawQuery("SELECT status FROM motoboy ", null);
            // Each row overwrites status, so with several rows the last one returned wins, and
            // with no rows "OF" stays.
            while (c.moveToNext()) {
                status = c.getString(c.getColumnIndex("status"));
            }
            c.close();
            bancoDados.close();
        } catch (Exception e) {
            Log.d("bm", "nao buscou status " + e);
        }
        return status;
    }
}
