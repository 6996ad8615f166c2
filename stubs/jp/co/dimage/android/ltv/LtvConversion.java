package jp.co.dimage.android.ltv;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import jp.co.dimage.android.AdmageLog;
import jp.co.dimage.android.BaseAdManager;
import jp.co.dimage.android.Util;

/**
 * Stand-in for the ad-tracking SDK's LTV conversion. The tracking server can't be had, so a send
 * is recorded in private preferences (and logged); like a real send it needs a connected network,
 * and a conversion is sent once.
 */
public class LtvConversion {
    private static final String PREF_NAME = "__ADMAGE_LTV__";
    private static final String SENT_KEY = "sent";
    private final Context context;

    public LtvConversion(BaseAdManager manager) {
        context = manager.context;
    }

    /** Sends the conversion, unless it was sent already or the network is down. */
    public void c() {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (g() || network == null || !network.isConnected()) {
            return;
        }
        Util.a(context, PREF_NAME, SENT_KEY, String.valueOf(System.currentTimeMillis()));
        AdmageLog.a("ADMAGE_DEBUG", "ltv conversion sent");
    }

    /** Was the conversion sent? */
    public boolean g() {
        return !Util.a(Util.a(context, PREF_NAME, SENT_KEY));
    }

    /** Ends the conversion's work. */
    public void f() {
        AdmageLog.a("ADMAGE_DEBUG", "ltv conversion finished");
    }
}
