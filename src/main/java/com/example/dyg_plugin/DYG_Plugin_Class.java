/*
 * Gives a host Activity native helpers: country lookup, vibration, and local notifications that
 * are scheduled and cancelled through AlarmManager broadcasts to LocalNotiReceiver. Instantiate
 * must run first, because every method, including the instance ones, reads the static activity it
 * stores; on API 26 and above it also creates the notification channel group and channel named by
 * the public static strings. Scheduling and cancelling find the same alarm through the request
 * code 1254 plus the caller's notice id.
 */
package com.example.dyg_plugin;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.Log;

public class DYG_Plugin_Class
{
    private static Activity m_activity;
    public static String NotiChID = "DYG_YP";
    public static String NotiTag = "DYG_Yumi_Puzzle";

    public static void Instantiate(Activity activity)
    {
        m_activity = activity;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            createNotificationChannel();
        }
    }

    /**
     * Reads the network country ISO code from the telephony service. Only an exception triggers
     * the fallback to the country of the first configured locale, or the legacy locale field
     * before API 24; an empty result is returned unchanged.
     */
    public String Get_Country()
    {
        String _country;
        try
        {
            TelephonyManager _tm = (TelephonyManager) m_activity.getSystemService(Activity.TELEPHONY_SERVICE);
            
            _country = _tm.getNetworkCountryIso();

            Log.v("Android_Native", "_country = " + _country);
        }
        catch (Exception e)
        {
            Log.v("Android_Native", "Get_Country_Exception = " + e);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) _country = m_activity.getResources().getConfiguration().getLocales().get(0).getCountry();
            else                                                _country = m_activity.getResources().getConfiguration().locale.getCountry();
        }

        return _country;
    }

    /**
     * The value is the vibration length in milliseconds. API 26 and above use a one-shot effect at
     * default amplitude; older versions use the deprecated duration overload.
     */
    public void vibrator_Start(long value)
    {
        Vibrator _vibrator = (Vibrator) m_activity.getSystemService(Context.VIBRATOR_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            //VibrationEffect : Added this class to represent the haptic feedback effects supported on devices.
            _vibrator.vibrate(VibrationEffect.createOneShot(value, VibrationEffect.DEFAULT_AMPLITUDE));
        }
        else
        {
            //Deprecated in API level 26.
            _vibrator.vibrate(value);
        }
    }

    public void SetLocalNotification(int NoticeId, long delay, String title, String msg, String tickerMsg)
    {
        Log.v("Android_Native", "SetLocalNotification id :" + NoticeId + " MSG:" + msg);

        // This id is the PendingIntent request code and is also sent as the "id" extra.
        // CancelNotification applies the same offset so both target one alarm; for example,
        // NoticeId 3 gives 1257.
        int _id = 1254 + NoticeId;

        AlarmManager _alarmManager = (AlarmManager)m_activity.getSystemService(Context.ALARM_SERVICE);

        Intent _intent = new Intent(m_activity, LocalNotiReceiver.class);
        _intent.putExtra("TikerMsg", tickerMsg);
        _intent.putExtra("Title", title);
        _intent.putExtra("Msg", msg);
        _intent.putExtra("id", _id);

        // The alarm fires at the current wall-clock time plus delay and wakes the device. API 23
        // and above use setExactAndAllowWhileIdle so it still fires while idle, KitKat and above
        // use setExact, and older versions use set. FLAG_UPDATE_CURRENT replaces the extras of a
        // pending alarm with the same id, so scheduling that id again overwrites it rather than
        // adding a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            _alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, PendingIntent.getBroadcast(m_activity, _id, _intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT));
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            _alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, PendingIntent.getBroadcast(m_activity, _id, _intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT));
        }
        else
        {
            _alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, PendingIntent.getBroadcast(m_activity, _id, _intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT));
        }
    }

    public void CancelNotification(int NoticeId)
    {
        Log.v("Android_Native", "CancelNotification id :" + NoticeId);

        AlarmManager _alarm = (AlarmManager)m_activity.getSystemService(Context.ALARM_SERVICE);

        Intent _Intent = new Intent(m_activity, LocalNotiReceiver.class);
        // PendingIntent matching ignores extras, so this receiver intent with the same request
        // code finds the alarm set for NoticeId. Both the alarm and the PendingIntent are then
        // cancelled.
        PendingIntent _PIntent= PendingIntent.getBroadcast(m_activity, (1254 + NoticeId), _Intent, PendingIntent.FLAG_ONE_SHOT);

        _alarm.cancel(_PIntent);
        _PIntent.cancel();
    }

    private static NotificationManager getManager()
    {
        return (NotificationManager) m_activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static void createNotificationChannel()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            // The group and the channel both use NotiTag as id and name, and notifications must
            // target the channel id NotiChID. VISIBILITY_PRIVATE hides notification content on a
            // secure lock screen.
            NotificationChannelGroup group = new NotificationChannelGroup(NotiTag, NotiTag);
            getManager().createNotificationChannelGroup(group);

            NotificationChannel channel = new NotificationChannel(NotiChID, NotiTag, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setGroup(NotiTag);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            getManager().createNotificationChannel(channel);
        }
    }
}
