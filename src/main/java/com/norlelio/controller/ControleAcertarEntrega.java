package com.norlelio.controller;

import com.norlelio.motoboy.BuscarServico2;

public class ControleAcertarEntrega {
    BuscarServico2 servico = null;

    public ControleAcertarEntrega(BuscarServico2 s) {
        servico = s;
    }

    /**
     * True when there is no settlement to send or the central took it; false otherwise.
     */
    public boolean buscarEntregaParaAcertarServidor() {
        String[] servicoParaAcertar = servico.buscarServicoParaAcertar();
        if (servicoParaAcertar[0] == null) {
            return true;
        }
        return servico.httpClienteAcertarServico(servicoParaAcertar[0], servicoParaAcertar[2], servicoParaAcertar[3]);
    }
}
