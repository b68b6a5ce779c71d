/*
 * Integer resource id for the app name string; the class cannot be instantiated.
 */
package com.lorvetro.cms;

public final class R$string {
  public static int app_name = 2131689500;

  private R$string() {
  }
}
