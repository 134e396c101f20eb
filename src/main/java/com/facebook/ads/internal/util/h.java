/*
 * Looks the agent up through WebSettings.getDefaultUserAgent for the given context.
 */
package com.facebook.ads.internal.util;

import android.content.Context;
import android.webkit.WebSettings;

import com.facebook.ads.internal.e;

public class h {
   /**
    * The platform's default user agent.
    */
   public static String a(Context context, e adConfig) {
      return WebSettings.getDefaultUserAgent(context);
   }
}
