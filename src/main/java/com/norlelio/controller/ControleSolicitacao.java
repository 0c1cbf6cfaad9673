package com.norlelio.controller;

import com.norlelio.motoboy.BuscarServico2;

public class ControleSolicitacao {
    BuscarServico2 servico = null;

    public ControleSolicitacao(BuscarServico2 s) {
        servico = s;
    }

    /**
     * True when no solicitacao is waiting or its answer reached the central; false when the central
     * call failed.
     */
    public boolean rejeitarSolicitacaoService() {
        if (servico.buscarSolicitacaoServicoBanco()[0] == null) {
            return true;
        }
        return servico.responderSolicitacaoServico();
    }
}
