package com.facebook.ads.internal.util;

import java.util.concurrent.ThreadFactory;

/**
 * Makes the threads of the http client's shared pool.
 */
public class p implements ThreadFactory {
   public Thread newThread(Runnable runnable) {
      // New threads inherit daemon status and priority from the calling thread.
      return new Thread(runnable);
   }
}
