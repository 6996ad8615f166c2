package com.google.firebase.messaging.cpp;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;

/**
 * Stand-in for the Firebase C++ SDK's listener service, which hands each received message to the
 * game's native side; here it only logs it. Subclasses override onMessageReceived.
 */
public class ListenerService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
        Log.d("ListenerService", "message received: " + message.getData());
    }
}
