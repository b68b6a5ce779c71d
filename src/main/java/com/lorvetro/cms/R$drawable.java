/*
 * Integer resource ids for the launcher, notification and icon drawables; the class cannot be
 * instantiated.
 */
package com.lorvetro.cms;

public final class R$drawable {
  public static int ic_launcher_background = 2131165312;

  public static int ic_launcher_foreground = 2131165313;

  public static int ic_stat_notify = 2131165321;

  public static int icon = 2131165322;

  private R$drawable() {
  }
}
