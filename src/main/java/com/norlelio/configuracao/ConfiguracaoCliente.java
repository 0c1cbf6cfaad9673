package com.norlelio.configuracao;

/**
 * The client this build serves. The dispatch central's base address comes from the system property
 * motoboy.servidor, and points at this machine by default.
 */
public class ConfiguracaoCliente {
    private String nomeCliente = "cliente";
    // A Firebase key: no '.', '#', '$', '[' or ']'.
    private String dominio = "cliente";
    private String versaoApp = "1.0";
    private String uid = "uidCliente";

    public String getNomeCliente() {
        return nomeCliente;
    }

    public String getDominio() {
        return dominio;
    }

    public String getVersaoApp() {
        return versaoApp;
    }

    public String getUid() {
        return uid;
    }

    public String getServidor() {
        return System.getProperty("motoboy.servidor", "http://localhost:8080/");
    }
}
