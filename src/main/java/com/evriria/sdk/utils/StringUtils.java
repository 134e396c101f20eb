package com.evriria.sdk.utils;

import java.util.List;

public class StringUtils {
  /**
   * The items joined with the separator, so ["A", "B"] and "," give "A,B".
   */
  public static String makeString(List<String> items, String separator) {
    // An empty list gives an empty string; a null item becomes "null".
    return String.join(separator, items);
  }
}
