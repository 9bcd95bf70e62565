/*
 * Null-handling helpers: the generic a returns value, or fallback when value is null; the other a
 * returns whether value is non-null, logging errorMessage through IronLog.API when it is null.
 */
package com.ironsource.mediationsdk.c;

import com.ironsource.mediationsdk.logger.IronLog;

import kotlin.jvm.internal.Intrinsics;

public final class a_2 {
  static {
    new a_2();
  }

  private a_2() {
  }

  public static final <T> T a(T value, T fallback) {
    if (value == null)
      value = fallback;
    return value;
  }

  public static final boolean a(Object value, String errorMessage) {
    Intrinsics.checkNotNullParameter(errorMessage, "errorMessage");
    if (value != null)
      return true;
    IronLog.API.error(errorMessage);
    return false;
  }
}
