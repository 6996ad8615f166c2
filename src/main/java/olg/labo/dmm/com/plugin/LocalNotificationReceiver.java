/*
 * Builds and posts the notification when the alarm broadcast from LocalNotification arrives. It
 * reads the extras and falls back to a "smallicon" drawable and the app_name string. Tapping the
 * notification opens the launcher activity, and the app icon serves as the large icon. The message
 * is shown in BigTextStyle or, when requested, in BigPictureStyle with a "big" drawable.
 */
package olg.labo.dmm.com.plugin;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.core.app.NotificationCompat;

/**
 * Receive Notification Message
 */
public class LocalNotificationReceiver  extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String mes = intent.getStringExtra("MESSAGE");
        int primaryKey = intent.getIntExtra("PRIMARY_KEY", 0);
        String title = intent.getStringExtra("TITLE_NAME");
        String smallIconName = intent.getStringExtra("SMALL_ICON");
        // Both SMALL_ICON and TITLE_NAME must be present and non-null here, and LocalNotification
        // always puts both extras.
        if(smallIconName.isEmpty())
        {
            smallIconName = "smallicon";
        }
        Debug.Log("small_icon_name:"+smallIconName);
        boolean isBigPicture = intent.getBooleanExtra("BIG_PICTURE", false);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        if(title.isEmpty()) {
            // getIdentifier returns 0 when no string resource named app_name exists, and the title
            // then stays empty.
            int id = context.getResources().getIdentifier("app_name", "string", context.getPackageName());
            if(id != 0) {
                title = context.getResources().getString(id);
            }else{
                title = "";
            }
        }
        PendingIntent contentIntent;
        // Tapping opens the app's launcher activity; the received intent names this receiver.
        intent.setComponent(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).getComponent());
        // All notifications share request code 100, so FLAG_CANCEL_CURRENT cancels the previous
        // tap PendingIntent and creates a new one carrying this intent's extras and flags.
        contentIntent = PendingIntent.getActivity(context, 100, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        /** ランチャーのアイコン画像データを取得 */
        PackageManager packageManager = context.getPackageManager();

        Bitmap largeIcon = null;

        ApplicationInfo applicationInfo = null;

        try {
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        largeIcon = BitmapFactory.decodeResource( context.getResources(), applicationInfo.icon );
        int smallIconId = context.getResources().getIdentifier(smallIconName, "drawable", context.getPackageName());
        Debug.Log("small icon id:"+smallIconId);
        // A notification needs a small icon, so a missing drawable ends the method here with only
        // an error log and nothing shown.
        if(smallIconId == 0)
        {
            Debug.LogError("Not Found small icon!!!!");

            return;
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                .setContentIntent(contentIntent)
                .setSmallIcon(smallIconId)
                .setLargeIcon(largeIcon)
                .setContentTitle(title)
                .setContentText(mes)
                .setWhen(System.currentTimeMillis())
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true);

        NotificationCompat.BigTextStyle bigTextStyle =
                new NotificationCompat.BigTextStyle()
                        .bigText(mes);
        // BigTextStyle lets a long message expand. A builder holds one style, so the
        // BigPictureStyle set below replaces it when isBigPicture is true.
        notificationBuilder.setStyle(bigTextStyle);

        if(isBigPicture) {
            int bigid = context.getResources().getIdentifier("big", "drawable", context.getPackageName());
            Debug.Log("big id:"+bigid);
            Bitmap big = BitmapFactory.decodeResource(context.getResources(), bigid);
            notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(big).setBigContentTitle(title).setSummaryText(mes));

        }

        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Posting with a primaryKey that is already shown replaces that notification instead of
        // adding another.
        notificationManager.notify(primaryKey, notificationBuilder.build());
    }
}
