package com.galratix.app.connection;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.galratix.portal.PortalApiServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/** Test helper: starts the replacement portal API server and points the app's API setting at it. */
public final class PortalApi {

    public static PortalApiServer start(String dataFile) throws Exception {
        PortalApiServer server = new PortalApiServer(Paths.get("src/test/resources", dataFile));
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData.putString(ApiConnection.API_URL_KEY, server.getUrl());
        return server;
    }

    /** Runs the main looper, where Volley answers, until the condition holds (5 s at most). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
    }

    /** Lets answers to requests already received arrive. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
    }
}
