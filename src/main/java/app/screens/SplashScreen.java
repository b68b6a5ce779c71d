/*
 * Bare form showing the splash logo centred over an opaque background colour; it loads nothing and
 * has no actions.
 */
package app.screens;

import app.dashboard.ScalableIcon;

import layouts.BorderLayout;

import ui.Form;

public class SplashScreen extends Form {
  public SplashScreen() {
    super(new BorderLayout(BorderLayout.CENTER_BEHAVIOR_CENTER));
    final ScalableIcon logo = new ScalableIcon("nis_splash_logo.png", true);
    this.addAtIndex(4, logo);
    this.getAllStyles().setBgColor(1722779);
    this.getAllStyles().setBgTransparency(255);
  }
}
