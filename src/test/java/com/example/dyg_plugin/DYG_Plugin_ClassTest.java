/*
 * Robolectric tests that pin down what DYG_Plugin_Class does on an emulated device: channel setup,
 * the country lookup and its locale fallback, vibration, and alarm-driven notifications delivered
 * through LocalNotiReceiver. Before each test, setUp builds a fresh Activity and passes it to the
 * static Instantiate. The plug-in instance then works through that Activity, so Instantiate must
 * come first. Alarms and notifications are checked through Robolectric shadows rather than real
 * system services.
 */
package com.example.dyg_plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.os.Vibrator;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class DYG_Plugin_ClassTest
{
    /** An Activity whose telephony lookup fails, as on a device without telephony access. */
    public static class NoTelephonyActivity extends Activity
    {
        @Override
        public Object getSystemService(String name)
        {
            // Only the telephony lookup fails and every other service still comes from the normal
            // Activity, so Instantiate can run and only the country path is affected.
            if (TELEPHONY_SERVICE.equals(name)) throw new SecurityException("no telephony");
            return super.getSystemService(name);
        }
    }

    /**
     * This instance is made before Instantiate runs, yet it still uses whichever Activity the
     * latest static Instantiate call received.
     */
    private final DYG_Plugin_Class plugin = new DYG_Plugin_Class();
    private Activity activity;
    private NotificationManager notifications;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp()
    {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        DYG_Plugin_Class.Instantiate(activity);
        notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void instantiateCreatesTheChannelInItsGroup()
    {
        // Instantiate in setUp created this channel, so the lookup returns it rather than null.
        NotificationChannel channel = notifications.getNotificationChannel("DYG_YP");
        assertEquals("DYG_Yumi_Puzzle", channel.getName());
        assertEquals("DYG_Yumi_Puzzle", channel.getGroup());
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, channel.getImportance());
        assertEquals(Notification.VISIBILITY_PRIVATE, channel.getLockscreenVisibility());
        assertEquals("DYG_Yumi_Puzzle", notifications.getNotificationChannelGroups().get(0).getId());
    }

    @Test
    public void countryIsTheNetworkCountry()
    {
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("kr");
        assertEquals("kr", plugin.Get_Country());
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    public void countryFallsBackToTheLocaleWhenTelephonyFails()
    {
        // Instantiating again with the failing Activity switches the context the existing plugin
        // uses. With telephony unavailable, the answer comes from the fr-rFR locale qualifier as
        // uppercase FR.
        DYG_Plugin_Class.Instantiate(Robolectric.buildActivity(NoTelephonyActivity.class).setup().get());
        assertEquals("FR", plugin.Get_Country());
    }

    @Test
    public void vibratesForTheGivenTime()
    {
        plugin.vibrator_Start(300);
        assertEquals(300, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void scheduledNotificationIsPostedWhenItsAlarmFires()
    {
        long now = System.currentTimeMillis();
        plugin.SetLocalNotification(3, 60000, "Old", "Old", "Old");
        // Using the same id twice makes the second call replace the first alarm, so only one alarm
        // stays scheduled and the fired one carries the new texts.
        plugin.SetLocalNotification(3, 60000, "Title", "Msg", "Ticker");

        assertEquals(1, alarms.getScheduledAlarms().size());
        ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // Five seconds of slack covers the gap between reading now here and the plug-in reading
        // the clock, so the trigger lands about 60000 ms ahead.
        assertTrue(Math.abs(alarm.getTriggerAtMs() - (now + 60000)) < 5000);

        alarms.fireAlarm(alarm);
        // Firing sends the alarm's broadcast, which reaches LocalNotiReceiver only after the main
        // looper runs its queued work.
        shadowOf(Looper.getMainLooper()).idle();

        StatusBarNotification[] posted = notifications.getActiveNotifications();
        assertEquals(1, posted.length);
        // Plug-in id 3 becomes notification id 1257, the same offset of 1254 that the cancel test
        // shows.
        assertEquals(1257, posted[0].getId());
        Notification notification = posted[0].getNotification();
        assertEquals("DYG_YP", notification.getChannelId());
        assertEquals("Title", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Msg", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Ticker", notification.tickerText.toString());
    }

    @Test
    public void cancelRemovesOnlyThatAlarm()
    {
        plugin.SetLocalNotification(1, 60000, "One", "Msg", "Ticker");
        plugin.SetLocalNotification(2, 60000, "Two", "Msg", "Ticker");
        plugin.CancelNotification(1);

        assertEquals(1, alarms.getScheduledAlarms().size());
        // The remaining alarm belongs to id 2 with request code 1256, so cancelling matches on the
        // id-derived request code and leaves other alarms alone.
        assertEquals(1256, shadowOf(alarms.getScheduledAlarms().get(0).operation).getRequestCode());
    }
}
