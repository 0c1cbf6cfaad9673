/*
 * Sends form fields by HTTP POST and returns the reply as text. ConfiguracaoApp uses it to fetch
 * its timings. The body is encoded first. One connection is then opened, written, checked and
 * read, and it is disconnected whether the call succeeds or throws.
 */
package com.norlelio.motoboy;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

public class ConexaoHttpClient {

    /**
     * Posts the params form-encoded (UTF-8), a null value as empty, and returns the reply's body. A
     * connection error or a reply outside 2xx throws.
     */
    public static String executaHttpPost(String url, ArrayList<NameValuePair> params) throws IOException {
        StringBuilder corpo = new StringBuilder();
        for (NameValuePair param : params) {
            // The '&' goes only between pairs, so the params a=1 and b="x y" give the body
            // "a=1&b=x+y".
            if (corpo.length() > 0) {
                corpo.append('&');
            }
            String valor = param.getValue() == null ? "" : param.getValue();
            corpo.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=').append(URLEncoder.encode(valor, "UTF-8"));
        }

        // openConnection does not send anything yet; the request goes out once the output stream
        // is opened and written.
        HttpURLConnection conexao = (HttpURLConnection) new URL(url).openConnection();
        try {
            conexao.setRequestMethod("POST");
            conexao.setDoOutput(true);
            conexao.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream saida = conexao.getOutputStream()) {
                saida.write(corpo.toString().getBytes("UTF-8"));
            }
            // getResponseCode blocks until the reply arrives; a 404 or 500, for example, throws
            // here before any body is read.
            int codigo = conexao.getResponseCode();
            if (codigo < 200 || codigo > 299) {
                throw new IOException("HTTP " + codigo + " em " + url);
            }
            ByteArrayOutputStream resposta = new ByteArrayOutputStream();
            try (InputStream entrada = conexao.getInputStream()) {
                byte[] buffer = new byte[4096];
                int lidos;
                while ((lidos = entrada.read(buffer)) != -1) {
                    resposta.write(buffer, 0, lidos);
                }
            }
            return resposta.toString("UTF-8");
        } finally {
            // Runs on success and on every thrown error, so the connection is always released.
            conexao.disconnect();
        }
    }
}
