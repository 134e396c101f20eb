/*
 * Runs one request on whichever thread calls run, through the given client and context. It reads
 * the whole body as UTF-8 and reports either the status code and body or the exception to the
 * callback.
 */
package com.facebook.ads.internal.http;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * Executes one request and hands its answer or its failure to the callback; a task interrupted
 * by a cancel hands nothing.
 */
class b implements Runnable {
   private final DefaultHttpClient a;
   private final HttpContext b;
   private final HttpUriRequest c;
   private final c d;

   b(DefaultHttpClient client, HttpContext context, HttpUriRequest request, c callback) {
      this.a = client;
      this.b = context;
      this.c = request;
      this.d = callback;
   }

   public void run() {
      try {
         HttpResponse response = this.a.execute(this.c, this.b);
         HttpEntity entity = response.getEntity();
         // A response without an entity reaches the callback as an empty string, not null.
         String body = entity == null ? "" : EntityUtils.toString(entity, "UTF-8");
         // This check comes after the body is read, so a task interrupted during the request or
         // the read reports nothing.
         if(!Thread.currentThread().isInterrupted()) {
            this.d.a(response.getStatusLine().getStatusCode(), body);
         }
      } catch (Exception error) {
         if(!Thread.currentThread().isInterrupted()) {
            this.d.a(error);
         }
      }
   }
}
