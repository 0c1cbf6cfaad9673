/*
 * Wraps AlarmManager. schedule sets a one-shot wakeup alarm ms milliseconds from now on the
 * elapsed-time clock, and cancel removes it. Both find the alarm through the same PendingIntent
 * lookup.
 */
package com.norlelio.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * One alarm per broadcast Intent: scheduling the same Intent again replaces its alarm.
 */
public class AlarmUtil {

    public static void schedule(Context c, Intent intent, long ms) {
        AlarmManager alarmManager = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + ms, pendingIntent(c, intent));
    }

    public static void cancel(Context c, Intent intent) {
        AlarmManager alarmManager = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent(c, intent));
    }

    private static PendingIntent pendingIntent(Context c, Intent intent) {
        // Request code 0 and FLAG_UPDATE_CURRENT map equal Intents to one PendingIntent. Equality
        // covers the component and action but not the extras, which is why cancel needs an Intent
        // equal to the scheduled one.
        return PendingIntent.getBroadcast(c, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
