package com.norlelio;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The dispatch central for the tests: records each request as "path?form" and answers each path
 * with what the test set in respostas ("" by default).
 */
public class CentralTeste {
    public final List<String> pedidos = Collections.synchronizedList(new ArrayList<>());
    public final Map<String, String> respostas = new ConcurrentHashMap<>();
    private final HttpServer servidor;

    public CentralTeste() throws IOException {
        servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        servidor.createContext("/", troca -> {
            String caminho = troca.getRequestURI().getPath().substring(1);
            String corpo = new String(troca.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            pedidos.add(caminho + "?" + URLDecoder.decode(corpo, StandardCharsets.UTF_8));
            byte[] resposta = respostas.getOrDefault(caminho, "").getBytes(StandardCharsets.UTF_8);
            troca.sendResponseHeaders(200, resposta.length == 0 ? -1 : resposta.length);
            troca.getResponseBody().write(resposta);
            troca.close();
        });
        servidor.start();
        System.setProperty("motoboy.servidor", "http://127.0.0.1:" + servidor.getAddress().getPort() + "/");
    }

    /** The last request to that path, or null. */
    public String ultimo(String caminho) {
        String achado = null;
        synchronized (pedidos) {
            for (String pedido : pedidos) {
                if (pedido.startsWith(caminho + "?")) {
                    achado = pedido;
                }
            }
        }
        return achado;
    }

    public void parar() {
        servidor.stop(0);
    }
}
