/*
 * Posts notification id 6, which reopens MainActivity when tapped; posting again replaces the
 * notice already shown.
 */
package com.norlelio.notificacao;

import android.content.Context;
import android.content.Intent;

import com.norlelio.motoboy.MainActivity;
import com.norlelio.util.NotificationUtil;

public class NotificacaoErroApp {

    //app parado: abre MainActivity
    public static void notMsgErroApp(String titulo, String texto, Context c) {
        NotificationUtil.create(c, new Intent(c, MainActivity.class), titulo, texto, 6);
    }
}
