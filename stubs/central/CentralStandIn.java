// Stand-in for the dispatch central, the HTTP server the courier app polls (the real one can't be
// had here). Run it with the JDK alone, outside the app's build:
//   java stubs/central/CentralStandIn.java [port] [deliveries file] [timeServiceAtivo] [timeServiceInativo]
// Defaults: 8080 (where ConfiguracaoCliente points), stubs/central/entregas.txt, 7000 and 30000 ms.
// Each line of the deliveries file is one reply to entregasAbertas, in the form the app parses;
// each courier id gets every line once, then "" (nothing new).

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CentralStandIn {
    private final List<String> entregas = new ArrayList<>();
    private final Map<String, Integer> proximaPorMotoboy = new HashMap<>();
    private final Set<String> entregues = new HashSet<>();
    private final String tempos;

    CentralStandIn(List<String> linhas, String tempos) {
        for (String linha : linhas) {
            if (!linha.trim().isEmpty()) {
                entregas.add(linha.trim());
            }
        }
        this.tempos = tempos;
    }

    public static void main(String[] args) throws IOException {
        int porta = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String arquivo = args.length > 1 ? args[1] : "stubs/central/entregas.txt";
        String tempos = (args.length > 2 ? args[2] : "7000") + ";" + (args.length > 3 ? args[3] : "30000");
        CentralStandIn central = new CentralStandIn(Files.readAllLines(Paths.get(arquivo), StandardCharsets.UTF_8), tempos);

        HttpServer servidor = HttpServer.create(new InetSocketAddress(porta), 0);
        servidor.createContext("/", central::atender);
        servidor.start();
        System.out.println("central on port " + porta + ", " + central.entregas.size() + " replies from " + arquivo);
    }

    private synchronized void atender(HttpExchange troca) throws IOException {
        String caminho = troca.getRequestURI().getPath().replaceAll("^/+", "");
        Map<String, String> campos = new HashMap<>();
        String corpo = new String(troca.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String par : corpo.split("&")) {
            int igual = par.indexOf('=');
            if (igual > 0) {
                campos.put(URLDecoder.decode(par.substring(0, igual), StandardCharsets.UTF_8),
                        URLDecoder.decode(par.substring(igual + 1), StandardCharsets.UTF_8));
            }
        }

        String resposta = responder(caminho, campos);
        System.out.println(caminho + " " + campos + " -> " + (resposta == null ? "404" : resposta));
        byte[] bytes = (resposta == null ? "" : resposta).getBytes(StandardCharsets.UTF_8);
        troca.sendResponseHeaders(resposta == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        troca.getResponseBody().write(bytes);
        troca.close();
    }

    private String responder(String caminho, Map<String, String> campos) {
        switch (caminho) {
            case "entregasAbertas":
                String motoboy = campos.getOrDefault("id", "");
                int proxima = proximaPorMotoboy.getOrDefault(motoboy, 0);
                if (proxima >= entregas.size()) {
                    return "";
                }
                proximaPorMotoboy.put(motoboy, proxima + 1);
                String linha = entregas.get(proxima);
                String[] valores = linha.split(";");
                if ((valores[0].equals("fechado") || valores[0].equals("solicitacao")) && valores.length > 1) {
                    entregues.add(valores[1].trim());
                }
                return linha;
            case "confirmarServicoApp":
            case "realizou":
            case "rejeitarServico":
                return entregues.contains(campos.getOrDefault("idServico", "").trim()) ? "1" : "0";
            case "respondersms":
            case "responderSimServico":
                return "1";
            case "configuracaoApp":
                return tempos;
            default:
                return null;
        }
    }
}
