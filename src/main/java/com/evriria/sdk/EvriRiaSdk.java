/*
 * Fetches SDK configuration from a server by HTTP POST, then uses it to pre-initialize third-party
 * ad adapters and to answer analytics switches. init starts a background thread that fetches with
 * the site ID and stores the parsed response in the shared static configJson. It then walks that
 * config's adapterConfigurations list and starts each recognized adapter with placement markup
 * built from that entry. The analytics queries read the same configJson and, if nothing has been
 * stored yet, fetch it themselves without a site ID. Fetch and queries are synchronized on the
 * class, so a query issued during init's fetch waits for it to finish.
 */
package com.evriria.sdk;

import android.app.Activity;

import com.evriria.sdk.adapter.asadcolony.ASAdColonyInterstitialProvider;
import com.evriria.sdk.adapter.asapplovin.ASAppLovinInterstitialProvider;
import com.evriria.sdk.adapter.aschartboost.ASChartboostInterstitialProvider;
import com.evriria.sdk.adapter.asvungle.ASVungleInterstitialProvider;
import com.evriria.sdk.controller.listener.PlayPauseListener;
import com.evriria.sdk.controller.listener.ProviderListener;
import com.evriria.sdk.controller.listener.ProviderListenerLocator;
import com.evriria.sdk.model.Placement;
import com.evriria.sdk.model.ad.ThirdPartyProviderAd;
import com.evriria.sdk.utils.EvriRiaLog;
import com.evriria.sdk.utils.StringUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Provides global settings and initialization methods for the SDK
 */
public class EvriRiaSdk {
  private static final String LOG_TAG = EvriRiaSdk.class.getName();
  /**
   * The system property evriria.configServerUrl overrides the endpoint; it is read once, when the
   * class is initialized, so setting the property later has no effect.
   */
  private static final String CONFIG_SERVER_URL = System.getProperty("evriria.configServerUrl", "https://config.adsdk.example/as/sdk/configure/");
  
  /**
   * Null until the first fetch ends; every fetch then replaces it with a non-null object, empty
   * when the request or parsing failed, so a failed fetch is not retried by the analytics checks.
   */
  private static JSONObject configJson = null;
  
  /**
   * Starts the pre-loading process of the SDK on a background thread, given the Android
   * <a href="http://developer.android.com/reference/android/app/Activity.html">Activity</a> 
   * and a site ID.  This method checks with the SDK client configuration server
   * for a list of ad adapters to preload.
   * @param activity The Android <a href="http://developer.android.com/reference/android/app/Activity.html">Activity</a> 
   * associated with the current context
   * @param siteId The site ID sent to the configuration server.
   */
  public static void init(final Activity activity, final String siteId) {
    // The fetch and adapter setup run on a new thread, so init returns immediately and gives the
    // caller no signal when loading has finished.
    new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          // Order matters: initAdapters reads configJson, which this call always leaves non-null,
          // so adapters are built from the response just fetched.
          getConfigFromServer(siteId);
          initAdapters(activity);
        } catch (Exception e) {
          // An exception thrown while building placements ends pre-initialization for the
          // remaining adapters and is only logged.
          EvriRiaLog.e(LOG_TAG, "Unable to pre-initialize adapters", e);
        }
      }
    }).start();
  }
  
  /**
   * If no fetch has filled configJson yet, this fetches the config synchronously without a site
   * ID. It can block for up to the 3000 ms connect and 3000 ms read timeouts, and while init's
   * fetch is running it waits for that fetch instead of starting another.
   */
  public static synchronized boolean isAnalyticsEnabled() {
    if (configJson == null) {
      getConfigFromServer();
    }
    
    // A missing analytics object or enabled key yields false, e.g. {"analytics":{}} gives false.
    JSONObject analyticsJson = configJson.optJSONObject("analytics");
    if (analyticsJson != null) {
      return analyticsJson.optBoolean("enabled");
    }
    
    return false;
  }
  
  /**
   * True only when analytics is enabled and no disabledEvents entry has both category and action
   * equal to the arguments. With [{"category":"ad","action":"click"}], ("ad","click") gives false
   * and ("ad","view") gives true. Missing entry fields default to "", so an entry with only a
   * category matches only calls whose action is "".
   */
  public static synchronized boolean isAnalyticsEventEnabled(String category, String action) {
    if (configJson == null) {
      getConfigFromServer();
    }
    
    // Calling the synchronized isAnalyticsEnabled here is allowed because Java monitors are
    // reentrant and this thread already holds the class lock.
    if (isAnalyticsEnabled()) {
      JSONObject analyticsJson = configJson.optJSONObject("analytics");
      if (analyticsJson != null) {
        JSONArray disabledEvents = analyticsJson.optJSONArray("disabledEvents");
        
        if (disabledEvents != null) {
          for (int i = 0; i < disabledEvents.length(); i++) {
            JSONObject disabledEvent = disabledEvents.optJSONObject(i);
            String currentCategory = disabledEvent.optString("category", "");
            String currentAction = disabledEvent.optString("action", "");
            
            // String.equals returns false for a null argument, so a null category or action never
            // matches an entry.
            if (currentCategory.equals(category) && currentAction.equals(action)) {
              return false;
            }
          }
        }
      }
      
      // Reached when no entry matched or when the disabledEvents array is absent.
      return true;
    }
    
    return false;
  }
  
  /**
   * Each entry with a non-empty adapterName gets the prefix "AS", so "Chartboost" becomes
   * "ASChartboost". For the four recognized names, the entry's credentials are wrapped in adMarkup
   * JSON under that name, then in a Placement and a ThirdPartyProviderAd. The matching provider's
   * getInstance is then called with preinit set. configJson must be non-null before this runs.
   */
  private static void initAdapters(Activity activity) {
    // Get the list of adapters to be pre-loaded from the config server
    JSONArray adaptersJsonArray = configJson.optJSONArray("adapterConfigurations");
    if (adaptersJsonArray == null) {
      EvriRiaLog.w(LOG_TAG, "Cannot pre-initialize adapters because adapterConfigurations is missing in config response");
    } else {
      // For each adapter associated with the site, attempt to instantiate it
      for (int i = 0; i < adaptersJsonArray.length(); i++) {
        JSONObject adapterJson = adaptersJsonArray.optJSONObject(i);
        
        // optString returns "" for a missing key, so entries without adapterName are skipped, as
        // are null array slots.
        if (adapterJson != null && !"".equals(adapterJson.optString("adapterName"))) {
          final String adapterName = "AS" + adapterJson.optString("adapterName");
          
          // Properties handed to the adapter being pre-loaded, with a
          // no-op provider listener registered under a fresh controller ID
          final Properties properties = new Properties();
          properties.put("context", activity);
          // A fresh random ID keeps each entry's listener registration distinct; the listener
          // registered under it ignores every callback.
          String controllerId = UUID.randomUUID().toString();
          properties.setProperty("controllerId", controllerId);
          ProviderListenerLocator.register(controllerId, new ProviderListener() {
            @Override public void onExpand(Properties properties, String url) {}
            @Override public void onProviderAttempt() {}
            @Override public void onProviderImpression() {}
            @Override public void onProviderFailure() {}
            @Override public void onProviderFinished() {}
            @Override public void onPlayPauseListenerCreated(PlayPauseListener playPauseListener) {}
          });
          
          if ("ASAdColony".equals(adapterName)) {
            String appId = adapterJson.optString("appId");
            JSONArray jsonZoneIds = adapterJson.optJSONArray("zoneIds");
            
            // Only a missing or non-array zoneIds skips AdColony; an empty array still proceeds.
            if (jsonZoneIds == null) {
              EvriRiaLog.d(LOG_TAG, "Cannot instantiate " + adapterName + " because zone ID " +
                  "list is empty");
            } else {
              try {
                // Built with JSONObject rather than a string template so the zone ID array is
                // embedded as a JSON array.
                JSONObject asAdColonyJson = new JSONObject();
                asAdColonyJson.put("AdColonyAppID", appId);
                asAdColonyJson.put("AdColonyZoneIDs", jsonZoneIds);
                
                JSONObject adMarkupJson = new JSONObject();
                adMarkupJson.put("ASAdColony", asAdColonyJson);
                
                JSONObject placementJson = new JSONObject();
                placementJson.put("adMarkup", adMarkupJson);
                
                EvriRiaLog.v(LOG_TAG, "Placement JSON is: " + placementJson);
                
                Placement placement = new Placement(placementJson.toString());
                ThirdPartyProviderAd thirdPartyProviderAd = new ThirdPartyProviderAd(placement);
                properties.put("providerAd", thirdPartyProviderAd);
                properties.setProperty("preinit", "true");
                // Properties.clone is a shallow copy: the context, provider ad and controller ID
                // objects are shared with the original map.
                final Properties finalProperties = (Properties) properties.clone();
                
                // AdColony is started on the activity's UI thread, while the other adapters each
                // get a new background thread. Because the runnable runs later, its exceptions
                // reach the inner catch, not the outer one.
                activity.runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                    try {
                      ASAdColonyInterstitialProvider.getInstance(finalProperties);
                    } catch (Exception e) {
                      EvriRiaLog.d(LOG_TAG, "Error pre-initializing adapter " + adapterName + ": " + e.getMessage());
                    }
                  }
                });
              } catch (Exception e) {
                EvriRiaLog.d(LOG_TAG, "Error pre-initializing adapter " + adapterName + ": " + e.getMessage());
              }
            }
          } else if ("ASVungle".equals(adapterName)) {
            String appId = adapterJson.optString("appId");
            // appId is inserted verbatim into the template, and Placement receives the resulting
            // text as-is.
            String placementJson = String.format("{\n" +
                "    \"adMarkup\":{\n" +
                "        \"ASVungle\":{\n" +
                "            \"appId\":\"%s\"\n" +
                "        }\n" +
                "    }\n" +
            "}", appId);
            
            EvriRiaLog.v(LOG_TAG, "Placement JSON is: " + placementJson);
            
            Placement placement = new Placement(placementJson);
            ThirdPartyProviderAd thirdPartyProviderAd = new ThirdPartyProviderAd(placement);
            properties.put("providerAd", thirdPartyProviderAd);
            properties.setProperty("preinit", "true");
            final Properties finalProperties = (Properties) properties.clone();
            
            new Thread(new Runnable() {
              @Override
              public void run() {
                try {
                  ASVungleInterstitialProvider.getInstance(finalProperties);
                } catch (Exception e) {
                  EvriRiaLog.d(LOG_TAG, "Error pre-initializing adapter " + adapterName + ": " + e.getMessage());
                }
              }
            }).start();
          } else if ("ASAppLovin".equals(adapterName)) {
            String sdkKey = adapterJson.optString("key");
            JSONArray preloadSizesJsonArray = adapterJson.optJSONArray("preloadSizes");
            List<String> preloadSizeList = new ArrayList<String>();
            if (preloadSizesJsonArray != null) {
              for (int j = 0; j < preloadSizesJsonArray.length(); j++) {
                // Each entry is trimmed, so [" 320x50 ","300x250"] gives "320x50" and "300x250"
                // before makeString is called with a comma separator; a missing array gives an
                // empty list.
                preloadSizeList.add(preloadSizesJsonArray.optString(j).trim());
              }
            }
            String preloadSizes = StringUtils.makeString(preloadSizeList, ",");
            JSONArray preloadTypesJsonArray = adapterJson.optJSONArray("preloadTypes");
            List<String> preloadTypeList = new ArrayList<String>();
            if (preloadTypesJsonArray != null) {
              for (int j = 0; j < preloadTypesJsonArray.length(); j++) {
                preloadTypeList.add(preloadTypesJsonArray.optString(j).trim());
              }
            }
            String preloadTypes = StringUtils.makeString(preloadTypeList, ",");
            boolean verboseLogging = adapterJson.optBoolean("verboseLogging", false);
            
            // %s formats verboseLogging as the bare token true or false, so it lands as a JSON
            // boolean while the other three values are quoted strings.
            String placementJson = String.format("{\n" +
                "    \"adMarkup\":{\n" +
                "        \"ASAppLovin\":{\n" +
                "            \"AppLovinSdkKey\":\"%s\",\n" +
                "            \"AppLovinPreloadSizes\":\"%s\",\n" +
                "            \"AppLovinPreloadTypes\":\"%s\",\n" +
                "            \"AppLovinVerboseLogging\":%s\n" +
                "        }\n" +
                "    }\n" +
            "}", sdkKey, preloadSizes, preloadTypes, verboseLogging);
            
            EvriRiaLog.v(LOG_TAG, "Placement JSON is: " + placementJson);
            
            Placement placement = new Placement(placementJson);
            ThirdPartyProviderAd thirdPartyProviderAd = new ThirdPartyProviderAd(placement);
            properties.put("providerAd", thirdPartyProviderAd);
            properties.setProperty("preinit", "true");
            final Properties finalProperties = (Properties) properties.clone();
            
            new Thread(new Runnable() {
              @Override
              public void run() {
                try {
                  ASAppLovinInterstitialProvider.getInstance(finalProperties);
                } catch (Exception e) {
                  EvriRiaLog.d(LOG_TAG, "Error pre-initializing adapter " + adapterName + ": " + e.getMessage());
                }
              }
            }).start();
          } else if ("ASChartboost".equals(adapterName)) {
            String appId = adapterJson.optString("appId");
            String appSignature = adapterJson.optString("signature");
            
            String placementJson = String.format("{\n" +
                "    \"adMarkup\":{\n" +
                "        \"ASChartboost\":{\n" +
                "            \"ChartboostAppId\":\"%s\",\n" +
                "            \"ChartboostAppSignature\":\"%s\"\n" +
                "        }\n" +
                "    }\n" +
            "}", appId, appSignature);
            
            EvriRiaLog.v(LOG_TAG, "Placement JSON is: " + placementJson);
            
            Placement placement = new Placement(placementJson);
            ThirdPartyProviderAd thirdPartyProviderAd = new ThirdPartyProviderAd(placement);
            properties.put("providerAd", thirdPartyProviderAd);
            properties.setProperty("preinit", "true");
            final Properties finalProperties = (Properties) properties.clone();
            
            // As with Vungle and AppLovin, the provider starts on its own thread, so the loop
            // moves on without waiting for it.
            new Thread(new Runnable() {
              @Override
              public void run() {
                try {
                  ASChartboostInterstitialProvider.getInstance(finalProperties);
                } catch (Exception e) {
                  EvriRiaLog.d(LOG_TAG, "Error pre-initializing adapter " + adapterName + ": " + e.getMessage());
                }
              }
            }).start();
          }
        }
      }
    }
  }
  
  /**
   * Passing "" leaves siteId out of the request, because blank IDs are not sent.
   */
  private static void getConfigFromServer() {
    getConfigFromServer("");
  }
  
  /**
   * Posts a JSON body with application, version and an optional siteId, and stores the response
   * body, parsed as JSON, in configJson. Any exception, timeout or non-2xx status leaves
   * configString empty, which fails to parse, so an empty object is stored instead. This method
   * holds the same class lock as the analytics queries.
   */
  private static synchronized void getConfigFromServer(String siteId) {
    HttpURLConnection connection = null;
    BufferedWriter writer = null;
    String configString = "";
    
    try {
      JSONObject params = new JSONObject();
      params.put("application", "Android SDK");
      params.put("version", "2.35.0");
      // A null or whitespace-only ID such as "  " is omitted rather than sent.
      if (!(siteId == null || "".equals(siteId.trim()))) {
        params.put("siteId", siteId);
      }
      
      URL url = new URL(CONFIG_SERVER_URL);
      
      connection = (HttpURLConnection) url.openConnection();
      connection.setDoOutput(true);
      // The read timeout limits each blocking read, not the whole transfer, so a slowly arriving
      // body can take longer than 3000 ms in total.
      connection.setConnectTimeout(3000);
      connection.setReadTimeout(3000);
      connection.setRequestProperty("Content-Type", "application/json");
      connection.setRequestMethod("POST");
      
      writer = new BufferedWriter(new OutputStreamWriter(connection.getOutputStream()));
      writer.write(params.toString());
      writer.flush();
      
      int responseCode = connection.getResponseCode();
      // Integer division accepts any 2xx status, e.g. 204 / 100 == 2, while 301 / 100 == 3 falls
      // to the warning branch.
      if (responseCode / 100 == 2) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
        StringBuilder buffer = new StringBuilder();
        
        String line;
        // readLine drops line terminators, so lines are joined with nothing between them; JSON
        // needs no newlines between tokens, so parsing is unaffected.
        while ((line = reader.readLine()) != null) {
          buffer.append(line);
        }
        
        configString = buffer.toString();
      } else {
        EvriRiaLog.w(LOG_TAG, "HTTP error fetching config from server.  Error code=" + responseCode);
      }
    } catch (Exception e) {
      EvriRiaLog.w(LOG_TAG, "Error initializing EvriRia SDK: " + e.getMessage(), e);
    } finally {
      if (writer != null) {
        try {
          writer.close();
        } catch (IOException e) {
          EvriRiaLog.d(LOG_TAG, "Error closing writer");
        }
      }
      
      if (connection != null) {
        // Runs after the writer is closed, on success and failure alike, releasing the connection.
        connection.disconnect();
      }
    }
    
    try {
      // A 2xx body that is not a JSON object also throws here and yields an empty config.
      configJson = new JSONObject(configString);
    } catch (JSONException e) {
      configJson = new JSONObject();
    }
  }
}
