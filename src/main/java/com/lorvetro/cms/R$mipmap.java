/*
 * Integer resource ids for the square and round launcher icons; the class cannot be instantiated.
 */
package com.lorvetro.cms;

public final class R$mipmap {
  public static int ic_launcher = 2131492864;

  public static int ic_launcher_round = 2131492865;

  private R$mipmap() {
  }
}
