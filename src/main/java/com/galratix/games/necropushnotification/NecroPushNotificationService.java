/*
 * Turns each incoming Firebase message into a system notification that opens DmmMainActivity when
 * tapped. onMessageReceived first lets the base listener handle the message, then calls
 * SendNotification. SendNotification makes sure a default channel exists on Android 8.0 and later,
 * and copies the message's internal Bundle onto the launch intent by reflection. It then posts a
 * notification whose title and body come from the message's data map. Every notification uses id 0
 * and request code 0, so a newer message replaces the one already shown.
 */
package com.galratix.games.necropushnotification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.galratix.asdk.api.ui.DmmMainActivity;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.messaging.cpp.ListenerService;

import java.lang.reflect.Field;
import java.util.Map;

public class NecroPushNotificationService extends ListenerService {
  private static final String TAG = "NecroPushNotificationService";

  private static final String DEFAULT_CHANNEL_ID = "Default_Channel_ID";

  // メッセージに含まれているtitleとbodyをAndroidの通知として表示する
  private void SendNotification(RemoteMessage messageBody) {
    Log.d(TAG, "onMessageReceived");
    Map<String, String> data = messageBody.getData();

    NotificationManager mNotifyManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
    // Android 8.0対応
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      // The channel is created only when absent, so repeated messages reuse the same channel.
      if (mNotifyManager.getNotificationChannel(DEFAULT_CHANNEL_ID) == null) {
        NotificationChannel defaultChannel = new NotificationChannel(DEFAULT_CHANNEL_ID, "Default_Name", NotificationManager.IMPORTANCE_DEFAULT);
        mNotifyManager.createNotificationChannel(defaultChannel);
      }
    }

    Bundle receivedBundle = null;
    // If the field lookup or read fails, the exception is dropped and receivedBundle stays null;
    // the notification is still posted, but its intent carries no extras.
    try {
      // 受信データのBundleをリフレクションで取得する
      Field bundleField = RemoteMessage.class.getDeclaredField("zzee");
      bundleField.setAccessible(true);
      receivedBundle = (Bundle)bundleField.get(messageBody);
    } catch(Exception e) {
    }
    Intent intent = new Intent(this, DmmMainActivity.class);
    if (receivedBundle != null) {
      intent.putExtras(receivedBundle);
    } else {
      Log.d(TAG, "bundle is null");
    }
    // With SINGLE_TOP, a tap while DmmMainActivity is already on top delivers the intent to that
    // instance instead of starting another one.
    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    int requestCode = 0;
    PendingIntent pendingIntent =
        PendingIntent.getActivity(this, requestCode, intent,
            PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
    NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
    builder.setContentIntent(pendingIntent)
        .setContentTitle(data.get("title"))
        .setContentText(data.get("body"))
        .setSmallIcon(R.drawable.notification_icon)
        .setAutoCancel(true);

    // Android 8.0対応
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      builder.setChannelId(DEFAULT_CHANNEL_ID);
    }

    // Turns on sound, vibration and lights.
    builder.setDefaults(Notification.DEFAULT_ALL);

    int id = 0;
    mNotifyManager.notify(id, builder.build());

    Log.d(TAG, "onMessageReceived end");
  }

  @Override
  public void onMessageReceived(RemoteMessage message) {
    super.onMessageReceived(message);
    SendNotification(message);
  }
}
