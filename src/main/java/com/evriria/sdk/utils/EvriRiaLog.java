/*
 * Each helper passes its tag, message and any throwable unchanged to the android.util.Log method
 * of the same level.
 */
package com.evriria.sdk.utils;

import android.util.Log;

/*
 * The SDK's log, written to android.util.Log
 */
public class EvriRiaLog {
  public static void v(String tag, String msg) {
    Log.v(tag, msg);
  }
  
  public static void d(String tag, String msg) {
    Log.d(tag, msg);
  }
  
  public static void w(String tag, String msg) {
    Log.w(tag, msg);
  }
  
  public static void w(String tag, String msg, Throwable throwable) {
    Log.w(tag, msg, throwable);
  }
  
  /**
   * Errors are logged only together with a throwable; there is no two-argument form.
   */
  public static void e(String tag, String msg, Throwable throwable) {
    Log.e(tag, msg, throwable);
  }
}
