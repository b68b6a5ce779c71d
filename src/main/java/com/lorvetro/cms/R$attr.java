/*
 * Integer resource id for the cn1Style attribute; the class cannot be instantiated.
 */
package com.lorvetro.cms;

public final class R$attr {
  public static int cn1Style = 2130903233;

  private R$attr() {
  }
}
