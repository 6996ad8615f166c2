package olg.labo.dmm.com.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.galratix.asdk.api.ui.DmmMainActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {
    private Context context;

    @Before
    public void setUp() {
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        context = UnityPlayer.currentActivity.getApplicationContext();
        Debug.LogEnable(true);
    }

    /** Sends as Unity does, fires the alarm as Android does, and returns the posted notification. */
    private Notification sendAndFire(String title, String message, String icon, boolean big) throws Exception {
        long before = System.currentTimeMillis();
        new LocalNotification().Send(title, message, icon, 60, 7, big);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertTrue(alarm.getTriggerAtMs() >= before + 60000 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 60000);
        alarm.operation.send();
        ShadowLooper.idleMainLooper();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(7);
    }

    @Test
    public void sendSchedulesAlarmThatPostsTheNotification() throws Exception {
        Notification notification = sendAndFire("Event", "Stamina is full", "smallicon", false);
        assertEquals("Event", notification.extras.getString(NotificationCompat.EXTRA_TITLE));
        assertEquals("Stamina is full", notification.extras.getString(NotificationCompat.EXTRA_TEXT));
        assertEquals(context.getResources().getIdentifier("smallicon", "drawable", context.getPackageName()),
                notification.getSmallIcon().getResId());
        assertEquals(DmmMainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void emptyTitleAndIconFallBackToAppNameAndSmallicon() throws Exception {
        Notification notification = sendAndFire("", "Hello", "", false);
        assertEquals("Game", notification.extras.getString(NotificationCompat.EXTRA_TITLE));
        assertEquals(context.getResources().getIdentifier("smallicon", "drawable", context.getPackageName()),
                notification.getSmallIcon().getResId());
    }

    @Test
    public void missingIconPostsNothingAndStillLogsTheErrorWhenLogIsOff() throws Exception {
        Debug.LogEnable(false);
        ShadowLog.clear();
        assertNull(sendAndFire("Event", "Hello", "no_such_icon", false));
        assertEquals(1, ShadowLog.getLogsForTag(Debug.Tag).size());
        assertEquals(Log.ERROR, ShadowLog.getLogsForTag(Debug.Tag).get(0).type);
    }

    @Test
    public void bigPictureUsesTheBigDrawable() throws Exception {
        Notification withPicture = sendAndFire("Event", "Hello", "smallicon", true);
        assertEquals(Notification.BigPictureStyle.class.getName(), withPicture.extras.getString(NotificationCompat.EXTRA_TEMPLATE));
        assertEquals("Event", withPicture.extras.getString(NotificationCompat.EXTRA_TITLE_BIG));
        assertNotNull(withPicture.extras.get(NotificationCompat.EXTRA_PICTURE));
        Notification withText = sendAndFire("Event", "Hello", "smallicon", false);
        assertEquals(Notification.BigTextStyle.class.getName(), withText.extras.getString(NotificationCompat.EXTRA_TEMPLATE));
    }
}
