/*
 * Maps the developmentMode text from the configuration to a DevelopmentMode, and from that mode
 * names the configuration entry to read for each setting. Sandbox and GuestSandbox read the
 * Sandbox-suffixed appId, consumerKey and consumerSecret entries, while Release and GuestRelease
 * read the plain ones. The other settings use one name for every known mode.
 */
package com.galratix.games.sdk.unity;

public class DmmGamesStoreSdkConfigKeys {
  public enum DevelopmentMode { Unknown, Sandbox, Release, GuestSandbox, GuestRelease };
  private DevelopmentMode developmentMode;

  public DmmGamesStoreSdkConfigKeys(String developmentModeValue){
    // Matching is case-sensitive: "release" and "Service" both become Release, but "Release" or
    // "service" become Unknown. A null value throws NullPointerException from the string switch.
    switch(developmentModeValue){
      case "sandbox":
        developmentMode = DevelopmentMode.Sandbox;
        break;
      case "release":
        developmentMode = DevelopmentMode.Release;
        break;
      case "Service":
        developmentMode = DevelopmentMode.Release;
        break;
      case "guest_sandbox":
        developmentMode = DevelopmentMode.GuestSandbox;
        break;
      case "guest_release":
        developmentMode = DevelopmentMode.GuestRelease;
        break;
      default:
        developmentMode = DevelopmentMode.Unknown;
        break;
    }
  }

  public DevelopmentMode getDevelopmentMode(){ return this.developmentMode; }

  private boolean IsSandbox() {
    return developmentMode == DevelopmentMode.Sandbox || developmentMode == DevelopmentMode.GuestSandbox;
  }

  public static String getDevelopmentModeKey(){ return "developmentMode"; }
  /**
   * In Unknown mode each key getter returns an empty name instead of a real key; buildSdkConfig
   * rejects that mode before calling any of them.
   */
  public String getGameNameKey(){ return (developmentMode == DevelopmentMode.Unknown) ? "" : "gameName"; }

  /**
   * Example: the mode "guest_sandbox" gives GuestSandbox, so IsSandbox is true and the key is
   * "appIdSandbox".
   */
  public String getAppIdKey(){ return (developmentMode == DevelopmentMode.Unknown) ? "" : IsSandbox() ? "appIdSandbox" : "appId"; }
  public String getConsumerKeyKey(){ return (developmentMode == DevelopmentMode.Unknown) ? "" : IsSandbox() ? "consumerKeySandbox" : "consumerKey"; }
  public String getConsumerSecretKey(){ return (developmentMode == DevelopmentMode.Unknown) ? "" : IsSandbox() ? "consumerSecretSandbox" : "consumerSecret"; }

  public String getFirstBootEventIdKey(){ return (developmentMode == DevelopmentMode.Unknown) ? "" : "firstBootEventId"; }
  public String getBootEventIdKey(){ return (developmentMode == DevelopmentMode.Unknown) ? "" : "bootEventId"; }
  public String getSignUpEventIdKey(){ return (developmentMode == DevelopmentMode.Unknown) ? "" : "signUpEventId"; }
  public String getSpendEventIdKey(){ return (developmentMode == DevelopmentMode.Unknown) ? "" : "spendEventId"; }

  public String getOauthSignaturePublicKeyKey(){ return (developmentMode == DevelopmentMode.Unknown) ? "" : "oauthSignaturePublicKey"; }
  public String getWebViewTimeoutValueKey() { return (developmentMode == DevelopmentMode.Unknown) ? "" : "webViewTimeoutValue"; }
}
