/*
 * Integer resource ids for the edit text style and two themes; the class cannot be instantiated.
 */
package com.lorvetro.cms;

public final class R$style {
  public static int CN1_EditText_Style = 2131755280;

  public static int CustomTheme = 2131755284;

  public static int Theme_MyApplication2 = 2131755623;

  private R$style() {
  }
}
