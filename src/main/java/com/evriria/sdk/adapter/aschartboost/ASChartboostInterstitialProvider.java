package com.evriria.sdk.adapter.aschartboost;

import android.app.Activity;

import com.chartboost.Chartboost;
import com.evriria.sdk.controller.listener.ProviderListenerLocator;
import com.evriria.sdk.model.ad.ThirdPartyProviderAd;

import java.util.Properties;

import org.json.JSONObject;

/*
 * Interstitial provider for the Chartboost network: one instance, which starts the network when it is
 * created
 */
public class ASChartboostInterstitialProvider {
  private static ASChartboostInterstitialProvider instance;
  
  /**
   * Only the first call builds the provider and starts the network; later calls ignore their
   * properties.
   */
  public static synchronized ASChartboostInterstitialProvider getInstance(Properties properties) {
    if (instance == null) {
      instance = new ASChartboostInterstitialProvider(properties);
    }
    return instance;
  }
  
  /**
   * Reads the "providerAd" placement's markup under ASChartboost, tells the listener registered under
   * "controllerId" of the attempt, and starts the network with the "context" activity.
   */
  private ASChartboostInterstitialProvider(Properties properties) {
    ThirdPartyProviderAd providerAd = (ThirdPartyProviderAd) properties.get("providerAd");
    JSONObject markup = providerAd.getPlacement().getAdMarkup().optJSONObject("ASChartboost");
    // The listener hears of the attempt before Chartboost.start and must already be registered.
    ProviderListenerLocator.get(properties.getProperty("controllerId")).onProviderAttempt();
    // A missing app ID or signature reaches start as an empty string.
    Chartboost.start((Activity) properties.get("context"), markup.optString("ChartboostAppId"),
        markup.optString("ChartboostAppSignature"));
  }
}
