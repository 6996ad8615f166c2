package jp.co.dimage.android;

import android.util.Log;

/**
 * Stand-in for the ad-tracking SDK's log.
 */
public class AdmageLog {

    public static void a(String tag, String message) {
        Log.d(tag, message);
    }
}
