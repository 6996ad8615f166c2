/*
 * Schedules a one-shot local notification for Unity by packing text, icon name, key and picture
 * flag into a broadcast intent for LocalNotificationReceiver, then setting an RTC_WAKEUP alarm the
 * given number of seconds from now.
 */
package olg.labo.dmm.com.plugin;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import java.util.Calendar;

/**
 * Unity Local Notification Library
 */
public class LocalNotification {
    public void Send(String title, String mes, String smallIcon, int second, int primaryKey, boolean isBigPicture)
    {
        Debug.Log("Send:["+primaryKey+"]"+mes+"/"+second);

        Context context = UnityPlayer.currentActivity.getApplicationContext();

        Intent intent = new Intent(context, LocalNotificationReceiver.class);

        // データを追加
        intent.putExtra("MESSAGE", mes);
        // The key doubles as the PendingIntent request code and, in the receiver, the notification
        // id, so reusing a key replaces both the earlier pending alarm and any shown notification.
        intent.putExtra("PRIMARY_KEY", primaryKey);
        intent.putExtra("TITLE_NAME", title);
        intent.putExtra("SMALL_ICON", smallIcon);
        intent.putExtra("BIG_PICTURE", isBigPicture);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // With zero or a negative second the time is now or past, and AlarmManager fires such an
        // alarm right away.
        calendar.add(Calendar.SECOND, second);

        //requestはプライマリキーを指定 同じ値が存在すると潰される可能性があるので注意
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,primaryKey,intent , PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    }
}
