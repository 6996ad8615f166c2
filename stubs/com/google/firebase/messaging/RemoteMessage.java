package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Firebase push service's delivered message. The message is kept in the Bundle
 * field that NecroPushNotificationService reads by reflection; getData gives its string values.
 */
public class RemoteMessage {
    private final Bundle zzee;

    public RemoteMessage(Bundle bundle) {
        zzee = bundle;
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<String, String>();
        for (String key : zzee.keySet()) {
            Object value = zzee.get(key);
            if (value instanceof String) {
                data.put(key, (String) value);
            }
        }
        return data;
    }
}
