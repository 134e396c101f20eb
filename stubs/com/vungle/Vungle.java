/*
 * Stand-in for the Vungle ad network's SDK, an ad service that is not rebuilt here: start only
 * keeps what it was started with. No ad is loaded or shown.
 */
package com.vungle;

import android.app.Activity;

public class Vungle {
  public static volatile Activity activity;
  public static volatile String appId;
  
  public static void start(Activity activity, String appId) {
    Vungle.appId = appId;
    Vungle.activity = activity;
  }
}
