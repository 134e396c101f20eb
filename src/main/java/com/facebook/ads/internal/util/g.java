package com.facebook.ads.internal.util;

import java.nio.charset.Charset;

public class g {
   /**
    * Whether the platform's default charset is UTF-8.
    */
   public static boolean a() {
      // This compares the exact canonical name "UTF-8", not aliases.
      return "UTF-8".equals(Charset.defaultCharset().name());
   }
}
