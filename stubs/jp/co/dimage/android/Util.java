package jp.co.dimage.android;

import android.content.Context;

/**
 * Stand-in for the ad-tracking SDK's Util: values stored in private preferences.
 */
public class Util {

    /** Is the value empty (null or "")? */
    public static boolean a(String value) {
        return value == null || value.length() == 0;
    }

    /** Reads a stored value; null when none is stored. */
    public static String a(Context context, String name, String key) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, null);
    }

    /** Stores a value. */
    public static void a(Context context, String name, String key, String value) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}
