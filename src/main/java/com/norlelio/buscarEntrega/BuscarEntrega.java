package com.norlelio.buscarEntrega;

import android.content.Context;

public class BuscarEntrega {
    /**
     * "S" when the last search's reply brought a delivery or a message, else "N". Set by
     * BuscarServico2.buscarServicoHttpCliente.
     */
    public static String RETORNOUENTREGAMSG = "";

    Context contexto = null;

    public BuscarEntrega(Context c) {
        contexto = c;
    }
}
