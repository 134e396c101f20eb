/*
 * Runs EvriRiaSdk under Robolectric against a ConfigServer on a free loopback port; the server is
 * loaded from the default sites file before each test and stopped after it. One test checks that
 * init for a site starts all four networks with that site's markup values. Another checks the
 * analytics answers without init. A third checks that, with the server stopped, init logs the
 * missing adapter configurations and analytics reads as off.
 */
package com.evriria.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.adcolony.AdColony;
import com.applovin.AppLovin;
import com.chartboost.Chartboost;
import com.sun.net.httpserver.HttpServer;
import com.vungle.Vungle;

import configserver.ConfigServer;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays the app against the configuration server stand-in on a loopback port.
 */
@RunWith(RobolectricTestRunner.class)
public class EvriRiaSdkTest {
  private static final int PORT = freePort();
  
  static {
    // Set once when the class loads, before any test calls the SDK, so that its requests go to the
    // loopback server's configure path.
    System.setProperty("evriria.configServerUrl", "http://127.0.0.1:" + PORT + "/as/sdk/configure/");
  }
  
  private HttpServer server;
  private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
  
  @Before
  public void startServerWithNoConfigFetched() throws Exception {
    // Clears the static configJson through reflection, so a configuration fetched by an earlier
    // test in the same JVM cannot answer this one.
    Field configJson = EvriRiaSdk.class.getDeclaredField("configJson");
    configJson.setAccessible(true);
    configJson.set(null, null);
    server = ConfigServer.start(PORT, Paths.get(ConfigServer.DEFAULT_SITES));
  }
  
  @After
  public void stopServer() {
    server.stop(0);
  }
  
  @Test
  public void initStartsEachAdapterWithItsSiteMarkup() throws Exception {
    EvriRiaSdk.init(activity, "demo-site");
    // Each network's start writes activity last, so a non-null activity means its other values are
    // already stored.
    assertTrue(waitFor(() -> AdColony.activity != null && Vungle.activity != null
        && AppLovin.activity != null && Chartboost.activity != null));
    assertSame(activity, AdColony.activity);
    assertEquals("adcolony-app", AdColony.appId);
    assertArrayEquals(new String[] {"zone-1", "zone-2"}, AdColony.zoneIds);
    assertEquals("vungle-app", Vungle.appId);
    assertEquals("applovin-key", AppLovin.sdkKey);
    assertEquals("INTER,BANNER", AppLovin.preloadSizes);
    assertEquals("REGULAR,VIDEO", AppLovin.preloadTypes);
    assertTrue(AppLovin.verboseLogging);
    assertEquals("chartboost-app", Chartboost.appId);
    assertEquals("chartboost-signature", Chartboost.appSignature);
  }
  
  @Test
  public void analyticsAnswersFromTheConfigurationForNoSite() {
    assertTrue(EvriRiaSdk.isAnalyticsEnabled());
    assertFalse(EvriRiaSdk.isAnalyticsEventEnabled("ad", "impression"));
    assertTrue(EvriRiaSdk.isAnalyticsEventEnabled("ad", "click"));
  }
  
  @Test
  public void withTheServerDownAnalyticsIsOffAndNoAdapterStarts() throws Exception {
    // Stopped before init, so the configuration request cannot succeed.
    server.stop(0);
    EvriRiaSdk.init(activity, "demo-site");
    // Waits for the SDK's log, tagged with its class name, to report that adapterConfigurations is
    // missing.
    assertTrue(waitFor(() -> ShadowLog.getLogsForTag(EvriRiaSdk.class.getName()).stream()
        .anyMatch(log -> log.msg.contains("adapterConfigurations is missing"))));
    assertFalse(EvriRiaSdk.isAnalyticsEnabled());
    assertFalse(EvriRiaSdk.isAnalyticsEventEnabled("ad", "click"));
  }
  
  private static boolean waitFor(BooleanSupplier done) throws InterruptedException {
    // Runs at most 200 rounds of idling the main looper and then sleeping 50 ms, about 10 seconds
    // in all, so that work posted to the main thread gets to run.
    for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(50);
    }
    return done.getAsBoolean();
  }
  
  private static int freePort() {
    // Binding port 0 lets the system pick a port; the socket is closed before the number is
    // returned.
    try (ServerSocket socket = new ServerSocket(0)) {
      return socket.getLocalPort();
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }
}
