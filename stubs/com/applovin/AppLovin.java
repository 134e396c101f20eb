/*
 * Stand-in for the AppLovin ad network's SDK, an ad service that is not rebuilt here: start only
 * keeps what it was started with. No ad is loaded or shown.
 */
package com.applovin;

import android.app.Activity;

public class AppLovin {
  public static volatile Activity activity;
  public static volatile String sdkKey;
  public static volatile String preloadSizes;
  public static volatile String preloadTypes;
  public static volatile boolean verboseLogging;
  
  public static void start(Activity activity, String sdkKey, String preloadSizes, String preloadTypes,
      boolean verboseLogging) {
    AppLovin.sdkKey = sdkKey;
    AppLovin.preloadSizes = preloadSizes;
    AppLovin.preloadTypes = preloadTypes;
    AppLovin.verboseLogging = verboseLogging;
    AppLovin.activity = activity;
  }
}
