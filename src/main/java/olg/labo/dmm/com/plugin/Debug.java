/*
 * Wraps android.util.Log under the "UnityPlugin" tag: verbose messages go out only while the
 * static enable flag (on by default) is set, while errors are always logged.
 */
package olg.labo.dmm.com.plugin;

import android.util.Log;

/**
 * Helper for debug log
 */
public class Debug {
    static final String Tag = "UnityPlugin";
    static boolean enable = true;

    public static void Log(String message)
    {
        if(enable) {
            Log.v(Tag, message);
        }
    }

    public static void LogEnable(boolean _enable)
    {
        enable = _enable;
    }

    public static void LogError(String message)
    {
        Log.e(Tag, message);
    }
}
