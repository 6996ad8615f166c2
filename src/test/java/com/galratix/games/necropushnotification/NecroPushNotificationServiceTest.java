package com.galratix.games.necropushnotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galratix.asdk.api.ui.DmmMainActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NecroPushNotificationServiceTest {
    private NecroPushNotificationService service;
    private NotificationManager manager;

    @Before
    public void setUp() {
        service = Robolectric.buildService(NecroPushNotificationService.class).create().get();
        manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void deliver(String title, String body) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("body", body);
        bundle.putString("event", "login_bonus");
        service.onMessageReceived(new RemoteMessage(bundle));
    }

    @Test
    public void messageIsPostedAsANotificationThatOpensTheMainScreen() {
        deliver("Maintenance", "Ends at 15:00");
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals("Maintenance", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Ends at 15:00", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Default_Channel_ID", notification.getChannelId());
        assertEquals(R.drawable.notification_icon, notification.getSmallIcon().getResId());
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(DmmMainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("login_bonus", intent.getStringExtra("event"));
    }

    @Test
    public void channelIsMadeOnceAndAnExistingOneReused() {
        manager.createNotificationChannel(new NotificationChannel("Default_Channel_ID", "Mine", NotificationManager.IMPORTANCE_LOW));
        deliver("a", "1");
        deliver("b", "2");
        assertEquals(1, manager.getNotificationChannels().size());
        assertEquals(NotificationManager.IMPORTANCE_LOW, manager.getNotificationChannel("Default_Channel_ID").getImportance());
        assertEquals("b", shadowOf(manager).getNotification(0).extras.getString(Notification.EXTRA_TITLE));
    }
}
