package com.evriria.sdk.controller.listener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/*
 * Keeps each controller's provider listener under its controller ID, where its adapter finds it
 */
public class ProviderListenerLocator {
  private static final Map<String, ProviderListener> listeners = new ConcurrentHashMap<String, ProviderListener>();
  
  public static void register(String controllerId, ProviderListener listener) {
    // A second register under the same ID replaces the first; a null ID or listener throws.
    listeners.put(controllerId, listener);
  }
  
  public static ProviderListener get(String controllerId) {
    return listeners.get(controllerId);
  }
}
