/*
 * Menu-level screen titled with the localized "Contact" string, whose whole body comes from a
 * ContactPanel rather than from addContent.
 */
package app.screens;

import java.util.List;

import app.loaders.ContactPanel;
import app.screen.BaseScreen;
import app.screen.NotificationBaseScreen;
import ui.Container;

import localization.Localizer;

public class ContactScreen extends NotificationBaseScreen {

  public ContactScreen(BaseScreen parent) {
    super(parent, NotificationBaseScreen.LeftButtonType.MENU_BUTTON,
        Localizer.getInstance().localize("contact", "Contact"), false);
  }

  @Override
  protected void onPrepare() {
    // Loads the panel into the inherited contentPanel with a null second argument, which is why
    // addContent stays empty.
    new ContactPanel().load(this, null, contentPanel);
  }

  @Override
  protected void addContent(Container c) {
  }

  @Override
  public List getExtraItems() {
    return null;
  }

  @Override
  protected void onFormReady() {
  }

}
