/*
 * Posts the notifications for the central's messages. Each public method picks the screen to open,
 * whether to vibrate, and a fixed id from 2 to 5. A new message of one kind therefore replaces the
 * previous one of that kind.
 */
package com.norlelio.notificacao;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.norlelio.motoboy.ListarEntregas;
import com.norlelio.motoboy.ReceberServico;
import com.norlelio.util.NotificationUtil;

public class Notificacao {
    /**
     * A vibration pattern in milliseconds, in the order wait, vibrate, pause, vibrate, pause, each
     * lasting 2000 ms.
     */
    private static final long[] VIBRAR = new long[]{2000, 2000, 2000, 2000, 2000};

    //mensagem da central: abre ReceberServico com o texto
    public static void mostraNotificacaoM(String titulo, String texto, Context c) {
        notificar(c, ReceberServico.class, titulo, texto, null, 2);
    }

    //texto = "descricao;id"
    public static void mostraNotificacaoVibraDiretoSolicitacaoNova(String titulo, String texto, Context c) {
        notificar(c, ReceberServico.class, titulo, texto, VIBRAR, 3);
    }

    public static void mostraNotificacaoVibraDiretoServicoMototaxi(String titulo, String texto, Context c) {
        notificar(c, ListarEntregas.class, titulo, texto, VIBRAR, 4);
    }

    public static void mostraNotificacaoServicoVibraDireto(String titulo, String texto, Context c) {
        notificar(c, ListarEntregas.class, titulo, texto, VIBRAR, 5);
    }

    private static void notificar(Context c, Class<?> tela, String titulo, String texto, long[] vibrar, int id) {
        Intent intent = new Intent(c, tela);
        intent.putExtra("mensagem", texto);
        // The id is also the request code, so each kind keeps its own PendingIntent.
        // FLAG_UPDATE_CURRENT then puts the newest "mensagem" extra into it.
        PendingIntent p = PendingIntent.getActivity(c, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationUtil.create(c, p, titulo, texto, vibrar, id);
    }
}
