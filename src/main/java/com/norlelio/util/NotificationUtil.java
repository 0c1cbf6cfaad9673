/*
 * Builds and posts notifications. The Intent form wraps an activity Intent in a PendingIntent and
 * hands it to the full form, which sets the icon, texts, tap action, optional vibration and
 * auto-cancel, then posts under the given id. primeiroPlano gives a notification for a foreground
 * service, and cancell removes one by id.
 */
package com.norlelio.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class NotificationUtil {

    public static void create(Context c, PendingIntent p, String titulo, String texto, long[] vibrar, int id) {
        // A null vibrar leaves vibration unset; the Intent form always passes null.
        Notification notification = new Notification.Builder(c)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(titulo)
                .setContentText(texto)
                .setContentIntent(p)
                .setVibrate(vibrar)
                .setAutoCancel(true)
                .build();
        NotificationManager manager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting an id that is already shown replaces that notification instead of adding
        // another.
        manager.notify(id, notification);
    }

    /**
     * The notification opens the activity of the Intent.
     */
    public static void create(Context c, Intent intent, String titulo, String texto, int id) {
        PendingIntent p = PendingIntent.getActivity(c, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        create(c, p, titulo, texto, null, id);
    }

    /**
     * The notification of a service in the foreground: from Android 8.0 on it needs a channel.
     */
    public static Notification primeiroPlano(Context c) {
        NotificationManager manager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating the "servico" channel again on later calls updates the existing channel rather
        // than adding a second one.
        manager.createNotificationChannel(new NotificationChannel("servico", "Serviço", NotificationManager.IMPORTANCE_LOW));
        return new Notification.Builder(c, "servico").build();
    }

    public static void cancell(Context c, int id) {
        NotificationManager manager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(id);
    }
}
