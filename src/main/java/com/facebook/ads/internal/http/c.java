package com.facebook.ads.internal.http;

/**
 * The callback of a request: the answer, or the failure.
 */
public interface c {
   /**
    * Each request calls one of the two, or neither after a cancel.
    */
   void a(int statusCode, String body);

   void a(Throwable error);
}
