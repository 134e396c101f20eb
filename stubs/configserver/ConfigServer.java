/*
 * Stand-in for the SDK's configuration server, which can't be had here: a small working
 * replacement on a loopback port. A POST to /as/sdk/configure/ gets the configuration stored in
 * sites.json for the posted siteId; no siteId gets the one stored under "", an unknown site 404.
 */
package configserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigServer {
  public static final String DEFAULT_SITES = "stubs/configserver/sites.json";
  
  /**
   * Usage: ConfigServer [port [sites.json]]; the port defaults to 8089.
   */
  public static void main(String[] args) throws Exception {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
    start(port, Paths.get(args.length > 1 ? args[1] : DEFAULT_SITES));
    System.out.println("Config server at http://127.0.0.1:" + port + "/as/sdk/configure/");
  }
  
  public static HttpServer start(int port, Path sitesFile) throws IOException, JSONException {
    final JSONObject sites = new JSONObject(new String(Files.readAllBytes(sitesFile), StandardCharsets.UTF_8));
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/as/sdk/configure/", exchange -> {
      try {
        if (!"POST".equals(exchange.getRequestMethod())) {
          reply(exchange, 405, "");
          return;
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JSONObject config = sites.optJSONObject(new JSONObject(body).optString("siteId", ""));
        if (config == null) {
          reply(exchange, 404, "");
        } else {
          reply(exchange, 200, config.toString());
        }
      } catch (JSONException e) {
        reply(exchange, 400, "");
      }
    });
    server.start();
    return server;
  }
  
  private static void reply(HttpExchange exchange, int status, String body) throws IOException {
    byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json");
    exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }
}
