package com.evriria.sdk.model;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * A placement parsed from its JSON; the adapters read their settings from its adMarkup
 */
public class Placement {
  private final JSONObject adMarkup;
  
  /**
   * JSON that cannot be parsed throws IllegalArgumentException.
   */
  public Placement(String json) {
    try {
      // A placement without an adMarkup object is accepted, and this field stays null.
      adMarkup = new JSONObject(json).optJSONObject("adMarkup");
    } catch (JSONException e) {
      throw new IllegalArgumentException("Invalid placement JSON", e);
    }
  }
  
  public JSONObject getAdMarkup() {
    return adMarkup;
  }
}
