package com.galratix.games.sdk.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.util.Xml;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DmmGamesAndroidSdkConfigBridgeTest {

    private static DmmGamesStoreSdkConfig build(String mode, String events) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader("<config><developmentMode>" + mode + "</developmentMode>"
                + "<appId>1</appId><appIdSandbox>2</appIdSandbox><consumerKey>k</consumerKey>"
                + "<consumerKeySandbox>ks</consumerKeySandbox><bootEventId>" + events + "</bootEventId></config>"));
        return new DmmGamesStoreSdkConfigBuilder().buildSdkConfig(parser);
    }

    @Test
    public void getConfigAsJsonGivesTheShippedSettings() {
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        JsonObject json = JsonParser.parseString(new DmmGamesAndroidSdkConfigBridge().getConfigAsJson()).getAsJsonObject();
        assertEquals("sandbox", json.get("developmentMode").getAsString());
        assertEquals("app_id_sandbox", json.get("appId").getAsString());
        assertEquals("consumer_secret_sandbox", json.get("consumerSecret").getAsString());
        assertEquals(2, json.getAsJsonArray("signUpEventId").size());
        assertEquals("30", json.get("webViewTimeoutValue").getAsString());
    }

    @Test
    public void sandboxModesReadSandboxElementsAndReleaseModesDoNot() throws Exception {
        assertEquals("2", build("guest_sandbox", "").appId);
        assertEquals("ks", build("sandbox", "").consumerKey);
        assertEquals("1", build("Service", "").appId);
        assertEquals("k", build("guest_release", "").consumerKey);
    }

    @Test
    public void eventIdsAreSplitOnCommasSkippingEmptyPieces() throws Exception {
        DmmGamesStoreSdkConfig config = build("release", "1,,2,");
        assertEquals(Arrays.asList(1L, 2L), config.bootEventId);
        assertTrue(config.spendEventId.isEmpty());
    }

    @Test
    public void unknownModeIsRefused() throws Exception {
        try {
            build("debug", "");
            fail();
        } catch (RuntimeException e) {
            assertEquals("developmentMode is invalid.", e.getCause().getMessage());
        }
    }
}
