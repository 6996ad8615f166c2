package jp.co.dimage.android;

import android.content.Context;

/**
 * Stand-in for the ad-tracking SDK's manager: it holds the application context for the SDK's
 * calls.
 */
public class BaseAdManager {
    public final Context context;

    public BaseAdManager(Context context) {
        this.context = context;
    }
}
