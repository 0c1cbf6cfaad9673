/*
 * Builds each address of the central by appending a fixed path to the base address, which is read
 * once when a Url object is created.
 */
package com.norlelio.motoboy;

import com.norlelio.configuracao.ConfiguracaoCliente;

/**
 * The dispatch central's addresses: its base address (ConfiguracaoCliente) plus a path.
 */
public class Url {
    private String servidor = new ConfiguracaoCliente().getServidor();

    public String getUrlPostEntregasAbertas() {
        return servidor + "entregasAbertas";
    }

    public String getUrlPostRealizou() {
        return servidor + "realizou";
    }

    public String getUrlPostrejeitarServico() {
        return servidor + "rejeitarServico";
    }

    public String geturlPostConfirmarServicoApp() {
        return servidor + "confirmarServicoApp";
    }

    public String getUrlPostRespondersms() {
        return servidor + "respondersms";
    }

    public String getUrlPostResponderSimServico() {
        return servidor + "responderSimServico";
    }

    public String getUrlPostConfiguracaoApp() {
        return servidor + "configuracaoApp";
    }
}
