package com.evriria.sdk;

import java.util.List;

/**
 * Receives SDK events with their positional params.
 */
public interface EvriRiaEventListener {
  /**
   * params are positional; the default listener needs at least two entries.
   */
  void onEvriRiaEvent(EvriRiaEvent event, List<Object> params);
}
