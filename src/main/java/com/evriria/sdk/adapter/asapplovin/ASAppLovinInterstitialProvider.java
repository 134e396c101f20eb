package com.evriria.sdk.adapter.asapplovin;

import android.app.Activity;

import com.applovin.AppLovin;
import com.evriria.sdk.controller.listener.ProviderListenerLocator;
import com.evriria.sdk.model.ad.ThirdPartyProviderAd;

import java.util.Properties;

import org.json.JSONObject;

/*
 * Interstitial provider for the AppLovin network: one instance, which starts the network when it is
 * created
 */
public class ASAppLovinInterstitialProvider {
  private static ASAppLovinInterstitialProvider instance;
  
  /**
   * Only the first call builds the provider and starts the network; later calls ignore their
   * properties.
   */
  public static synchronized ASAppLovinInterstitialProvider getInstance(Properties properties) {
    if (instance == null) {
      instance = new ASAppLovinInterstitialProvider(properties);
    }
    return instance;
  }
  
  /**
   * Reads the "providerAd" placement's markup under ASAppLovin, tells the listener registered under
   * "controllerId" of the attempt, and starts the network with the "context" activity.
   */
  private ASAppLovinInterstitialProvider(Properties properties) {
    ThirdPartyProviderAd providerAd = (ThirdPartyProviderAd) properties.get("providerAd");
    // The markup must hold an ASAppLovin object; optJSONObject gives null without it.
    JSONObject markup = providerAd.getPlacement().getAdMarkup().optJSONObject("ASAppLovin");
    ProviderListenerLocator.get(properties.getProperty("controllerId")).onProviderAttempt();
    // A missing string key reaches start as an empty string, and a missing boolean as false.
    AppLovin.start((Activity) properties.get("context"), markup.optString("AppLovinSdkKey"),
        markup.optString("AppLovinPreloadSizes"), markup.optString("AppLovinPreloadTypes"),
        markup.optBoolean("AppLovinVerboseLogging"));
  }
}
