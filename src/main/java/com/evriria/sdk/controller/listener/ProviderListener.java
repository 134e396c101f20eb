package com.evriria.sdk.controller.listener;

import java.util.Properties;

/*
 * What an adapter tells its controller about the provider's ad
 */
public interface ProviderListener {
  void onExpand(Properties properties, String url);
  
  /**
   * Adapters call this before they start their network.
   */
  void onProviderAttempt();
  
  void onProviderImpression();
  
  void onProviderFailure();
  
  void onProviderFinished();
  
  void onPlayPauseListenerCreated(PlayPauseListener playPauseListener);
}
