/*
 * Fills static fields with the app's version code as text, its version name and the Android
 * release.
 */
package com.facebook.ads.internal.dto;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public class e {
   /** The app's build number. */
   public static String d;
   /** The app's version name. */
   public static String f_2;
   /** The Android release. */
   public static String g_2;

   public static void a(Context context) {
      try {
         PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
         d = String.valueOf(info.versionCode);
         f_2 = info.versionName;
      } catch (PackageManager.NameNotFoundException ignored) {
      }

      g_2 = Build.VERSION.RELEASE;
   }
}
