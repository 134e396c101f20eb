package com.evriria.sdk.adapter.asvungle;

import android.app.Activity;

import com.evriria.sdk.controller.listener.ProviderListenerLocator;
import com.evriria.sdk.model.ad.ThirdPartyProviderAd;
import com.vungle.Vungle;

import java.util.Properties;

import org.json.JSONObject;

/*
 * Interstitial provider for the Vungle network: one instance, which starts the network when it is
 * created
 */
public class ASVungleInterstitialProvider {
  private static ASVungleInterstitialProvider instance;
  
  /**
   * Only the first call builds the provider and starts the network; later calls ignore their
   * properties.
   */
  public static synchronized ASVungleInterstitialProvider getInstance(Properties properties) {
    if (instance == null) {
      instance = new ASVungleInterstitialProvider(properties);
    }
    return instance;
  }
  
  /**
   * Reads the "providerAd" placement's markup under ASVungle, tells the listener registered under
   * "controllerId" of the attempt, and starts the network with the "context" activity.
   */
  private ASVungleInterstitialProvider(Properties properties) {
    ThirdPartyProviderAd providerAd = (ThirdPartyProviderAd) properties.get("providerAd");
    JSONObject markup = providerAd.getPlacement().getAdMarkup().optJSONObject("ASVungle");
    ProviderListenerLocator.get(properties.getProperty("controllerId")).onProviderAttempt();
    // The key here is plain appId, unlike the other adapters' prefixed keys; a missing key gives
    // an empty string.
    Vungle.start((Activity) properties.get("context"), markup.optString("appId"));
  }
}
