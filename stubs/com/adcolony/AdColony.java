/*
 * Stand-in for the AdColony ad network's SDK, an ad service that is not rebuilt here: start only
 * keeps what it was started with. No ad is loaded or shown.
 */
package com.adcolony;

import android.app.Activity;

public class AdColony {
  public static volatile Activity activity;
  public static volatile String appId;
  public static volatile String[] zoneIds;
  
  public static void start(Activity activity, String appId, String[] zoneIds) {
    AdColony.appId = appId;
    AdColony.zoneIds = zoneIds;
    AdColony.activity = activity;
  }
}
