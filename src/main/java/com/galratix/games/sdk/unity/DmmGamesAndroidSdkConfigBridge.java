/*
 * Reads the dmm_asdk_configuration XML resource of the current Unity activity once, when the
 * bridge is constructed, and gives it to Unity as JSON. getConfigAsJson serializes the settings
 * object built then, so it shows the file as it was at construction.
 */
package com.galratix.games.sdk.unity;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.google.gson.Gson;
import com.unity3d.player.UnityPlayer;

public class DmmGamesAndroidSdkConfigBridge{
  private Context context = UnityPlayer.currentActivity;
  DmmGamesStoreSdkConfig sdkSettings;

  public DmmGamesAndroidSdkConfigBridge(){
    int id = context.getResources().getIdentifier("dmm_asdk_configuration", "xml", context.getPackageName());
    XmlResourceParser xmlResourceParser = context.getResources().getXml(id);

    sdkSettings = new DmmGamesStoreSdkConfigBuilder().buildSdkConfig(xmlResourceParser);
  }

  /**
   * configファイルの内容をJson文字列にして返す.
   * @return json string
   */
  public String getConfigAsJson(){
    return new Gson().toJson(sdkSettings);
  }
}
