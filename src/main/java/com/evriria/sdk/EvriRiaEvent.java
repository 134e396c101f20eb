package com.evriria.sdk;

/**
 * Events that the SDK hands to an {@link EvriRiaEventListener}.
 */
public enum EvriRiaEvent {
  /**
   * The default listener reads AD_FAILED params as the reason first, then the placement.
   */
  AD_FAILED,
  VC_READY,
  VC_REWARDED
}
