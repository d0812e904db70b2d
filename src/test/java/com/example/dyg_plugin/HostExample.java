// Stands in for the game: calls the plug-in as the game's scripts do, on a Robolectric Activity. Not a test.
package com.example.dyg_plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class HostExample
{
    @Test
    public void run()
    {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DYG_Plugin_Class.Instantiate(activity);
        // The plug-in is created after Instantiate has handed it the Activity, the same order the
        // tests use.
        DYG_Plugin_Class plugin = new DYG_Plugin_Class();

        System.out.println("country: " + plugin.Get_Country());
        plugin.vibrator_Start(200);
        plugin.SetLocalNotification(1, 60000, "Daily reward", "Your reward is ready", "Reward");
        plugin.SetLocalNotification(2, 120000, "Come back", "Your friends are waiting", "Waiting");
        // Cancelling id 2 leaves only the 60-second alarm for id 1 scheduled.
        plugin.CancelNotification(2);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        // peekNextScheduledAlarm returns that id 1 alarm, which is fired at once instead of after
        // its minute.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        // Running the main looper delivers the broadcast to LocalNotiReceiver, which posts the
        // notification.
        shadowOf(Looper.getMainLooper()).idle();

        // This should list one notification, Daily reward, with id 1255 under the plus-1254 offset
        // the tests show.
        for (StatusBarNotification posted : ((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications())
        {
            System.out.println("posted " + posted.getId() + ": " + posted.getNotification().extras.getString(Notification.EXTRA_TITLE)
                    + " / " + posted.getNotification().extras.getString(Notification.EXTRA_TEXT));
        }
        // Prints what the alarm shadow still holds after the cancel and the fired alarm.
        System.out.println("alarms left: " + alarms.getScheduledAlarms().size());
    }
}
