/*
 * Fetches the service timings from the central. configurarApp posts this client's dominio, parses
 * the reply and stores the two values as Strings in PREFS_PRIVATE through GravaPreferencias.
 */
package com.norlelio.motoboy.configuracaoApp;

import android.content.Context;
import android.util.Log;

import com.norlelio.configuracao.ConfiguracaoCliente;
import com.norlelio.motoboy.ConexaoHttpClient;
import com.norlelio.motoboy.Url;
import com.norlelio.util.GravaPreferencias;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;

public class ConfiguracaoApp {
    Context contexto = null;

    public ConfiguracaoApp(Context c) {
        contexto = c;
    }

    /**
     * The central answers "timeServiceAtivo;timeServiceInativo" in milliseconds. True when both
     * were stored.
     */
    public boolean configurarApp() {
        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("dominio", new ConfiguracaoCliente().getDominio()));
        try {
            // A reply of "60000;300000" is trimmed and split into "60000" and "300000". Fields
            // after the second are ignored, and the values are not checked to be numbers.
            String[] tempos = ConexaoHttpClient.executaHttpPost(new Url().getUrlPostConfiguracaoApp(), params).trim().split(";");
            // A reply without ';' splits into a single field, so nothing is stored.
            if (tempos.length < 2) {
                return false;
            }
            GravaPreferencias gravaPreferencias = new GravaPreferencias(contexto);
            gravaPreferencias.GravaPreferencias("timeServiceAtivo", tempos[0].trim());
            gravaPreferencias.GravaPreferencias("timeServiceInativo", tempos[1].trim());
            return true;
        } catch (Exception e) {
            Log.i("cf", "erro configurar app = " + e);
            return false;
        }
    }
}
