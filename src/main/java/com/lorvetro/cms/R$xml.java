/*
 * Integer resource id for the file_paths XML resource; the class cannot be instantiated.
 */
package com.lorvetro.cms;

public final class R$xml {
  public static int file_paths = 2131886080;

  private R$xml() {
  }
}
