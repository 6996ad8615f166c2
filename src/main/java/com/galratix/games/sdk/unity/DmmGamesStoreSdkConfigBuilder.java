/*
 * Reads the SDK configuration XML into a flat map and turns it into a DmmGamesStoreSdkConfig.
 * parseConfigXml keeps the first text seen under each second-level element, keyed by that
 * element's name. buildSdkConfig then reads entries by the keys that DmmGamesStoreSdkConfigKeys
 * picks for the development mode, and splits the four comma-separated event id lists into Long
 * lists. A parse error, an invalid mode or a bad number all come out as a RuntimeException.
 */
package com.galratix.games.sdk.unity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DmmGamesStoreSdkConfigBuilder {
    public DmmGamesStoreSdkConfigBuilder(){
    }

    /**
     * Returns an empty list for null input and skips empty pieces, so "10,,20," yields [10, 20]; a
     * piece that is not a plain number, such as " 10" with a space, throws NumberFormatException.
     */
    private static ArrayList<Long> SplitEventIds(String eventIdStrings, String delimiter) {
        ArrayList<Long> eventIds = new ArrayList<Long>();

        if( eventIdStrings == null ) {
            return eventIds;
        }

        for( String s : eventIdStrings.split(delimiter) ) {
            if( s.length() > 0 ) {
                eventIds.add(Long.parseLong(s));
            }
        }
        return eventIds;
    }

    private Map<String, String> parseConfigXml(XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {
        int eventType = xmlPullParser.getEventType();
        // Depth counter: START_DOCUMENT sets it to 0, so the root element is depth 1 and its
        // direct children are depth 2, the only depth whose names become keys.
        int layerNumber = -1;
        Map<String, String> config = new HashMap<>();
        // Text events met before the first depth-2 element are stored under this initial key.
        String parentNodeName = "";

        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    layerNumber = 0;
                    break;
                case XmlPullParser.END_DOCUMENT:
                    layerNumber = -1;
                    break;
                case XmlPullParser.START_TAG:
                    layerNumber++;
                    if (layerNumber == 2) {
                        parentNodeName = xmlPullParser.getName();
                    }
                    break;
                case XmlPullParser.END_TAG:
                    layerNumber--;
                    break;
                case XmlPullParser.TEXT:
                    // Only the first TEXT event per key is kept. Text nested deeper than depth 2,
                    // or following a depth-2 element's end tag, is still attributed to that
                    // element, so this check stops such later text from overwriting its value.
                    if (!config.containsKey(parentNodeName)) {
                        config.put(parentNodeName, xmlPullParser.getText());
                    }
                    break;
                default:
                    break;
            }
            eventType = xmlPullParser.next();
        }
        return config;
    }

    /**
     * dmm_asdk_configuration.xml を読み込み、設定を取得する
     *
     * @return SdkConfig
     */
    public DmmGamesStoreSdkConfig buildSdkConfig(XmlPullParser xmlPullParser) {
        try{
            Map<String, String> nodeMap = parseConfigXml(xmlPullParser);

            String developmentModeTemp = nodeMap.get(DmmGamesStoreSdkConfigKeys.getDevelopmentModeKey());
            DmmGamesStoreSdkConfigKeys sdkConfigKeys = new DmmGamesStoreSdkConfigKeys( developmentModeTemp );

            // A missing developmentMode entry makes the constructor's string switch throw
            // NullPointerException, and an unrecognized value is stopped here; both leave
            // buildSdkConfig as a RuntimeException.
            if( sdkConfigKeys.getDevelopmentMode() == DmmGamesStoreSdkConfigKeys.DevelopmentMode.Unknown ) {
                throw new Exception("developmentMode is invalid.");
            }

            DmmGamesStoreSdkConfig toReturn = new DmmGamesStoreSdkConfig();

            // The raw mode string is stored, so "Service" stays "Service" in the output even
            // though it maps to Release.
            toReturn.developmentMode = developmentModeTemp;
            toReturn.gameName = nodeMap.get(sdkConfigKeys.getGameNameKey());                    // game Name

            toReturn.appId = nodeMap.get(sdkConfigKeys.getAppIdKey());                          // appId
            toReturn.consumerKey = nodeMap.get(sdkConfigKeys.getConsumerKeyKey());              // consumer key
            toReturn.consumerSecret = nodeMap.get(sdkConfigKeys.getConsumerSecretKey());        // consumer secret
            toReturn.oauthSignaturePublicKey = nodeMap.get(sdkConfigKeys.getOauthSignaturePublicKeyKey());

            toReturn.firstBootEventId = SplitEventIds(nodeMap.get(sdkConfigKeys.getFirstBootEventIdKey()), ",");
            toReturn.bootEventId = SplitEventIds(nodeMap.get(sdkConfigKeys.getBootEventIdKey()), ",");
            toReturn.signUpEventId = SplitEventIds(nodeMap.get(sdkConfigKeys.getSignUpEventIdKey()), ",");
            toReturn.spendEventId = SplitEventIds(nodeMap.get(sdkConfigKeys.getSpendEventIdKey()), ",");

            toReturn.webViewTimeoutValue = nodeMap.get(sdkConfigKeys.getWebViewTimeoutValueKey());
            return toReturn;
        } catch (Exception e){
            throw new RuntimeException(e);
        }
    }
}
