package com.evriria.sdk.model;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * A placement parsed from its JSON; the adapters read their settings from its adMarkup
 */
public class Placement {
  private final JSONObject adMarkup;
  
  /**
   * A missing adMarkup gives an empty one. JSON that cannot be parsed throws
   * IllegalArgumentException.
   */
  public Placement(String json) {
    try {
      JSONObject adMarkupJson = new JSONObject(json).optJSONObject("adMarkup");
      adMarkup = adMarkupJson == null ? new JSONObject() : adMarkupJson;
    } catch (JSONException e) {
      throw new IllegalArgumentException("Invalid placement JSON", e);
    }
  }
  
  public JSONObject getAdMarkup() {
    return adMarkup;
  }
}
