/*
 * Sends HTTP POST requests through one configured Apache HttpClient on a shared cached thread pool
 * and keeps weak handles to their futures for later cancellation. The constructor sets timeouts,
 * pool limits, a composed User-Agent and the http/https schemes, and adds interceptors that
 * request gzip, attach default headers and unwrap gzip bodies. The public a overloads build an
 * HttpPost from a body and hand it to the protected a, which submits a b task and records its
 * future under this instance's context; a(boolean) cancels those futures.
 */
package com.facebook.ads.internal.http;

import android.content.Context;

import com.facebook.ads.internal.util.g;
import com.facebook.ads.internal.util.h;
import com.facebook.ads.internal.util.p;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.SyncBasicHttpContext;

public class a {
   private static final p threadFactory = new p();
   /**
    * Static, so every instance shares one pool; a cached pool creates threads on demand with no
    * upper bound, building them through threadFactory.
    */
   private static final ThreadPoolExecutor executor;
   private Context context;
   private final DefaultHttpClient httpClient;
   /**
    * Keyed weakly by Context so an entry can disappear once its context is collected; futures are
    * held through WeakReference so finished tasks are not pinned. Every request from one instance
    * goes into the single list for this.context.
    */
   private final Map<Context, List<WeakReference<Future<?>>>> pendingRequests;
   private final Map<String, String> defaultHeaders;


   static {
      executor = (ThreadPoolExecutor)Executors.newCachedThreadPool(threadFactory);
   }

   public a(Context context, com.facebook.ads.internal.e adConfig) {
      this.context = context;
      BasicHttpParams params = new BasicHttpParams();
      params.setParameter("http.protocol.cookie-policy", "compatibility");
      // Waits up to 10000 ms for a pooled connection; with 100 per route and 100 in total, one
      // host can take the whole pool.
      ConnManagerParams.setTimeout(params, 10000L);
      ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(100));
      ConnManagerParams.setMaxTotalConnections(params, 100);
      // Read and connect timeouts are both 10000 ms, so a stalled server fails a request after
      // about ten seconds in either phase.
      HttpConnectionParams.setSoTimeout(params, 10000);
      HttpConnectionParams.setConnectionTimeout(params, 10000);
      HttpConnectionParams.setTcpNoDelay(params, true);
      HttpConnectionParams.setSocketBufferSize(params, 8192);
      // Runs before the User-Agent line reads d, f_2 and g_2 from the same class.
      com.facebook.ads.internal.dto.e.a(context);
      HttpProtocolParams.setUserAgent(params, h.a(context, adConfig) + " FacebookADsSDK/4.3.0 (AB/" + com.facebook.ads.internal.dto.e.d + ";AV/" + com.facebook.ads.internal.dto.e.f_2 + ";BV/" + com.facebook.ads.internal.dto.e.g_2 + ";LC/" + Locale.getDefault() + ")");
      HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
      SchemeRegistry registry = new SchemeRegistry();
      registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
      // When g.a() is true, https is registered through configureSsl, which also sets a UTF-8
      // content charset; otherwise the default SSL factory is registered here.
      if(g.a()) {
         this.configureSsl(params, registry);
      } else {
         Scheme httpsScheme = new Scheme("https", SSLSocketFactory.getSocketFactory(), 443);
         registry.register(httpsScheme);
      }

      // A thread-safe manager is needed because pool threads use this one client concurrently.
      ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(params, registry);
      this.httpClient = new DefaultHttpClient(manager, params);
      HttpRequestInterceptor requestInterceptor = new HttpRequestInterceptor() {
         public void process(HttpRequest request, HttpContext context) {
            // gzip is requested only when the caller set no Accept-Encoding, so an explicit value
            // is kept.
            if(!request.containsHeader("Accept-Encoding")) {
               request.addHeader("Accept-Encoding", "gzip");
            }

            // The map is read on each request, so entries put into defaultHeaders after
            // construction still apply, even though the map is assigned below this code.
            for(String name : a.this.defaultHeaders.keySet()) {
               request.addHeader(name, a.this.defaultHeaders.get(name));
            }

         }
      };
      this.httpClient.addRequestInterceptor(requestInterceptor);
      HttpResponseInterceptor responseInterceptor = new HttpResponseInterceptor() {
         public void process(HttpResponse response, HttpContext context) {
            HttpEntity entity = response.getEntity();
            if(entity != null) {
               Header contentEncoding = entity.getContentEncoding();
               if(contentEncoding != null) {
                  // Wrapping happens on the first gzip element and then returns, so a body is
                  // never wrapped twice; other encodings pass through unchanged.
                  for(HeaderElement element : contentEncoding.getElements()) {
                     if(element.getName().equalsIgnoreCase("gzip")) {
                        response.setEntity(new GzipResponseEntity(response.getEntity()));
                        return;
                     }
                  }
               }
            }

         }
      };
      this.httpClient.addResponseInterceptor(responseInterceptor);
      this.pendingRequests = new WeakHashMap<>();
      this.defaultHeaders = new HashMap<>();
   }

   /**
    * A null body gives a null entity, which attachEntity then leaves off the request.
    */
   private HttpEntity toEntity(d body) {
      HttpEntity entity;
      if(body != null) {
         entity = body.a();
      } else {
         entity = null;
      }

      return entity;
   }

   private HttpEntityEnclosingRequestBase attachEntity(HttpEntityEnclosingRequestBase request, HttpEntity entity) {
      if(entity != null) {
         request.setEntity(entity);
      }

      return request;
   }

   private void configureSsl(BasicHttpParams params, SchemeRegistry registry) {
      // Any exception here is dropped, and in that case this path registers no https scheme.
      try {
         SSLSocketFactory factory = SSLSocketFactory.getSocketFactory();
         HttpProtocolParams.setContentCharset(params, "UTF-8");
         Scheme httpsScheme = new Scheme("https", factory, 443);
         registry.register(httpsScheme);
      } catch (Exception ignored) {
      }
   }

   public void a(String url, d body, c callback) {
      HttpEntity entity = this.toEntity(body);
      this.a(url, entity, null, callback);
   }

   public void a(String url, HttpEntity entity, String contentType, c callback) {
      HttpEntityEnclosingRequestBase request = this.attachEntity(new HttpPost(url), entity);
      this.a(this.httpClient, request, contentType, callback);
   }

   protected void a(DefaultHttpClient client, HttpUriRequest request, String contentType, c callback) {
      if(contentType != null) {
         request.addHeader("Content-Type", contentType);
      }

      // Each request gets its own synchronized context, so attributes set during one exchange are
      // not seen by another.
      SyncBasicHttpContext httpContext = new SyncBasicHttpContext(new BasicHttpContext());
      b task = new b(client, httpContext, request, callback);
      Future<?> future = executor.submit(task);
      List<WeakReference<Future<?>>> requests = this.pendingRequests.get(this.context);
      if(requests == null) {
         requests = new LinkedList<>();
         this.pendingRequests.put(this.context, requests);
      }

      requests.add(new WeakReference<Future<?>>(future));
   }

   /**
    * Cancels every future for this.context that is still reachable, skipping collected ones, then
    * removes the list so later requests start a new one; true allows running tasks to be
    * interrupted.
    */
   public void a(boolean mayInterruptIfRunning) {
      List<WeakReference<Future<?>>> requests = this.pendingRequests.get(this.context);
      if(requests != null) {
         for(WeakReference<Future<?>> reference : requests) {
            Future<?> future = reference.get();
            if(future != null) {
               future.cancel(mayInterruptIfRunning);
            }
         }
      }

      this.pendingRequests.remove(this.context);
   }

   private static class GzipResponseEntity extends HttpEntityWrapper {
      public GzipResponseEntity(HttpEntity entity) {
         super(entity);
      }

      @Override
      public InputStream getContent() throws IOException {
         // Each getContent call wraps a fresh stream from the underlying entity, decompressing as
         // it is read.
         return new GZIPInputStream(this.wrappedEntity.getContent());
      }

      @Override
      public long getContentLength() {
         // -1 marks the length as unknown, since the wrapped entity reports the compressed size,
         // not the size after decompression.
         return -1L;
      }
   }
}
