package com.evriria.sdk.adapter.asadcolony;

import android.app.Activity;

import com.adcolony.AdColony;
import com.evriria.sdk.controller.listener.ProviderListenerLocator;
import com.evriria.sdk.model.ad.ThirdPartyProviderAd;

import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * Interstitial provider for the AdColony network: one instance, which starts the network when it is
 * created
 */
public class ASAdColonyInterstitialProvider {
  private static ASAdColonyInterstitialProvider instance;
  
  /**
   * Only the first call builds the provider and starts the network; later calls ignore their
   * properties.
   */
  public static synchronized ASAdColonyInterstitialProvider getInstance(Properties properties) {
    if (instance == null) {
      instance = new ASAdColonyInterstitialProvider(properties);
    }
    return instance;
  }
  
  /**
   * Reads the "providerAd" placement's markup under ASAdColony, tells the listener registered under
   * "controllerId" of the attempt, and starts the network with the "context" activity.
   */
  private ASAdColonyInterstitialProvider(Properties properties) {
    ThirdPartyProviderAd providerAd = (ThirdPartyProviderAd) properties.get("providerAd");
    JSONObject markup = providerAd.getPlacement().getAdMarkup().optJSONObject("ASAdColony");
    // A listener must already be registered under controllerId; it hears of the attempt before the
    // network starts.
    ProviderListenerLocator.get(properties.getProperty("controllerId")).onProviderAttempt();
    JSONArray zoneIdsJsonArray = markup.optJSONArray("AdColonyZoneIDs");
    String[] zoneIds = new String[zoneIdsJsonArray.length()];
    // Zone IDs keep the array's order, so ["zone-1","zone-2"] reaches start as given.
    for (int i = 0; i < zoneIds.length; i++) {
      zoneIds[i] = zoneIdsJsonArray.optString(i);
    }
    AdColony.start((Activity) properties.get("context"), markup.optString("AdColonyAppID"), zoneIds);
  }
}
