/*
 * Stand-in for the Chartboost ad network's SDK, an ad service that is not rebuilt here: start only
 * keeps what it was started with. No ad is loaded or shown.
 */
package com.chartboost;

import android.app.Activity;

public class Chartboost {
  public static volatile Activity activity;
  public static volatile String appId;
  public static volatile String appSignature;
  
  public static void start(Activity activity, String appId, String appSignature) {
    Chartboost.appId = appId;
    Chartboost.appSignature = appSignature;
    Chartboost.activity = activity;
  }
}
