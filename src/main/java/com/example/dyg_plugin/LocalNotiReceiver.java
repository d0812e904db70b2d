/*
 * Turns a fired alarm broadcast into a posted notification. The intent's extras supply the title,
 * text, ticker and id, and on Android 8 and later the builder is tied to the plug-in's channel.
 */
package com.example.dyg_plugin;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Receives the alarm set by DYG_Plugin_Class.SetLocalNotification and posts its notification.
 */
public class LocalNotiReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        Notification.Builder _builder;

        // Notification channels exist only from API 26, so older releases take the constructor
        // without a channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) _builder = new Notification.Builder(context, DYG_Plugin_Class.NotiChID);
        else                                                _builder = new Notification.Builder(context);

        // The plug-in ships no art: the small icon is the host app's own.
        _builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(intent.getStringExtra("Title"))
                .setContentText(intent.getStringExtra("Msg"))
                .setTicker(intent.getStringExtra("TikerMsg"));

        NotificationManager _manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A missing id falls back to 0, and a repeated id replaces the earlier notification
        // instead of adding a second one.
        _manager.notify(intent.getIntExtra("id", 0), _builder.build());
    }
}
