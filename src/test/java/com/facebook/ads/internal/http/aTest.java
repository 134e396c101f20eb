/*
 * Calls a, built with the application context and a new e, against a loopback HttpServer with
 * three paths. /form records the body and the Accept-Encoding and User-Agent headers. /gzip
 * records Content-Type and replies with a gzip-compressed body. /slow signals its arrival and
 * replies after one second. Each test waits on an Answer latch for the callback.
 */
package com.facebook.ads.internal.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.facebook.ads.internal.e;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import org.apache.http.entity.StringEntity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays the client's caller against a loopback server.
 */
@RunWith(RobolectricTestRunner.class)
public class aTest {
   /**
    * Written on server handler threads and read by the test thread, so it is a concurrent map.
    */
   private final Map<String, String> seen = new ConcurrentHashMap<String, String>();
   /**
    * Counted down by /slow once the request reaches the server, so the test acts only while that
    * request is in flight.
    */
   private final CountDownLatch arrived = new CountDownLatch(1);
   private HttpServer server;
   private String base;
   private final a client = new a(RuntimeEnvironment.getApplication(), new e());

   @Before
   public void startServer() throws IOException {
      server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
      // A cached pool lets a new exchange run while /slow is still sleeping.
      server.setExecutor(Executors.newCachedThreadPool());
      server.createContext("/form", exchange -> {
         seen.put("body", new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
         seen.put("encoding", exchange.getRequestHeaders().getFirst("Accept-Encoding"));
         seen.put("agent", exchange.getRequestHeaders().getFirst("User-Agent"));
         reply(exchange, "ok".getBytes(StandardCharsets.UTF_8));
      });
      server.createContext("/gzip", exchange -> {
         seen.put("type", exchange.getRequestHeaders().getFirst("Content-Type"));
         ByteArrayOutputStream zipped = new ByteArrayOutputStream();
         // Closing the gzip stream writes its trailer, so toByteArray holds the complete
         // compressed body.
         try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
            gzip.write("plain text".getBytes(StandardCharsets.UTF_8));
         }
         exchange.getResponseHeaders().set("Content-Encoding", "gzip");
         reply(exchange, zipped.toByteArray());
      });
      server.createContext("/slow", exchange -> {
         arrived.countDown();
         try {
            Thread.sleep(1000);
         } catch (InterruptedException ignored) {
         }
         reply(exchange, "late".getBytes(StandardCharsets.UTF_8));
      });
      server.start();
      base = "http://127.0.0.1:" + server.getAddress().getPort();
   }

   @After
   public void stopServer() {
      server.stop(0);
   }

   @Test
   public void postSendsFormParamsWithGzipHeaderAndUserAgent() throws Exception {
      Answer answer = new Answer();
      client.a(base + "/form", new d(Collections.singletonMap("frame", "thumb 4")), answer);
      assertTrue(answer.done.await(5, TimeUnit.SECONDS));

      assertEquals(200, answer.status);
      assertEquals("ok", answer.body);
      // The space in "thumb 4" is form-encoded as a plus sign.
      assertEquals("frame=thumb+4", seen.get("body"));
      assertEquals("gzip", seen.get("encoding"));
      // Expects a non-empty prefix, then a space and a fixed SDK suffix whose LC field holds one
      // or more word characters.
      assertTrue(seen.get("agent"), seen.get("agent").matches(".+ FacebookADsSDK/4\\.3\\.0 \\(AB/1;AV/1\\.0;BV/15;LC/\\w+\\)"));
   }

   @Test
   public void gzipAnswerReachesTheCallbackAsPlainText() throws Exception {
      Answer answer = new Answer();
      // The server should see the given content type, and the callback should get the decompressed
      // text.
      client.a(base + "/gzip", new StringEntity("{}"), "application/json", answer);
      assertTrue(answer.done.await(5, TimeUnit.SECONDS));

      assertEquals("application/json", seen.get("type"));
      assertEquals("plain text", answer.body);
   }

   @Test
   public void closedPortReachesTheFailure() throws Exception {
      // Binding port 0 and then closing the socket leaves a port with nothing listening, so the
      // connection is expected to fail.
      int closedPort;
      try (ServerSocket socket = new ServerSocket(0)) {
         closedPort = socket.getLocalPort();
      }
      Answer answer = new Answer();
      // Casting null to d selects the overload that takes a form body.
      client.a("http://127.0.0.1:" + closedPort + "/", (d) null, answer);
      assertTrue(answer.done.await(15, TimeUnit.SECONDS));

      assertNotNull(answer.error);
   }

   @Test
   public void cancelKeepsARunningRequestsAnswerFromTheCallback() throws Exception {
      Answer answer = new Answer();
      client.a(base + "/slow", (d) null, answer);
      assertTrue(arrived.await(5, TimeUnit.SECONDS));
      client.a(true);

      // The server replies after 1 s, so no callback within this 2 s window means that answer
      // never reached it.
      assertFalse(answer.done.await(2, TimeUnit.SECONDS));
   }

   private static void reply(HttpExchange exchange, byte[] body) throws IOException {
      exchange.sendResponseHeaders(200, body.length);
      try (OutputStream out = exchange.getResponseBody()) {
         out.write(body);
      }
   }

   /**
    * Either callback stores its values and releases the single latch; the fields are volatile
    * because a worker thread writes them.
    */
   private static class Answer implements c {
      final CountDownLatch done = new CountDownLatch(1);
      volatile int status;
      volatile String body;
      volatile Throwable error;

      public void a(int statusCode, String text) {
         status = statusCode;
         body = text;
         done.countDown();
      }

      public void a(Throwable thrown) {
         error = thrown;
         done.countDown();
      }
   }
}
