/*
 * Plain data holder filled by DmmGamesStoreSdkConfigBuilder and serialized by Gson, so its public
 * field names become the JSON keys that Unity receives. When the builder fills it, the four event
 * id lists are never null, and a missing entry gives an empty list.
 */
package com.galratix.games.sdk.unity;

import java.util.ArrayList;

public class DmmGamesStoreSdkConfig {
    /**
     * sandbox, release, Service, guest_sandbox, guest_release
     */
    public String developmentMode;

    /**
     * ゲーム名
     */
    public String gameName;

    /**
     * consumerKey,consumerSecret,AppId
      */
    public String consumerKey;
    public String consumerSecret;
    public String appId;

    /**
     * signature check用の公開鍵
     */
    public String oauthSignaturePublicKey;

    /**
     * イベントID
     */
    public ArrayList<Long> firstBootEventId;   // 初回ブート
    public ArrayList<Long> bootEventId;        // 再訪時ブート
    public ArrayList<Long> signUpEventId;      // 新規登録
    public ArrayList<Long> spendEventId;       // 課金

    /**
     * WebViewタイムアウト時間.
     */
    public String webViewTimeoutValue;
}
