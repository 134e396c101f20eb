/*
 * Turns a param map into a UTF-8 URL-encoded form body, and a() builds a new entity on each call;
 * for example, frame mapped to "thumb 4" gives frame=thumb+4.
 */
package com.facebook.ads.internal.http;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Consts;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * A request body: key/value params, sent as a URL-encoded UTF-8 form.
 */
public class d {
   /**
    * The map is held by reference, so later changes to it appear in entities built afterwards.
    */
   private final Map<String, String> a;

   public d(Map<String, String> params) {
      this.a = params;
   }

   public HttpEntity a() {
      List<NameValuePair> pairs = new ArrayList<NameValuePair>();
      for(Map.Entry<String, String> param : this.a.entrySet()) {
         pairs.add(new BasicNameValuePair(param.getKey(), param.getValue()));
      }

      return new UrlEncodedFormEntity(pairs, Consts.UTF_8);
   }
}
