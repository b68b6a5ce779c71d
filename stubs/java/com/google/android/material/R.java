// Stand-in for the Material Components library's generated R class: the ids of the two attributes ThemeOverlays reads.
package com.google.android.material;

/**
 * Android resource ids of Material's attributes. Each value must match the packaged resource table
 * (res/values/public.xml pins them).
 */
public final class R {

  private R() {
  }

  public static final class attr {
    public static int theme = 0x7f030200;

    public static int materialThemeOverlay = 0x7f030201;

    private attr() {
    }
  }
}
