package com.norlelio.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes Strings in PREFS_PRIVATE, the file the services also use directly.
 */
public class GravaPreferencias {
    private final String PREFS_PRIVATE = "PREFS_PRIVATE";
    private Context contexto;

    public GravaPreferencias(Context c) {
        contexto = c;
    }

    public void GravaPreferencias(String chave, String valor) {
        SharedPreferences.Editor editor = contexto.getSharedPreferences(PREFS_PRIVATE, Context.MODE_PRIVATE).edit();
        editor.putString(chave, valor);
        editor.apply();
    }

    /**
     * Returns "" for a key never stored.
     */
    public String RecuperaPreferencias(String chave) {
        return contexto.getSharedPreferences(PREFS_PRIVATE, Context.MODE_PRIVATE).getString(chave, "");
    }
}
