/*
 * Integer resource id for the main layout; the private constructor blocks instantiation.
 */
package com.lorvetro.cms;

public final class R$layout {
  public static int main = 2131427376;

  private R$layout() {
  }
}
