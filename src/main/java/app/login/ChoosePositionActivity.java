/*
 * Screen where the user picks a manager or driver position. On create it queues a wipe of the
 * stored account, session, profile and cache data. It builds a logo, a prompt and two squares, and
 * the stored position decides which square is highlighted. A tap starts a background thread that
 * saves the chosen position and next startup screen. That thread queues a rebuild so the new
 * highlight shows, waits 150 ms, then queues the manager login or driver activation screen.
 */
package app.login;

import context.AppContext;

import app.dashboard.ScalableIcon;

import app.dashboard.SizedLabel;

import app.driverlogin.DriverLoginScreen;

import app.screen.BaseScreen;

import com.lorvetro.cms.AppPreferences;

import ui.Button;
import ui.Component;
import ui.Container;
import ui.UiDispatcher;

import events.Event;

import app.layouts.OverlayLayout;

import localization.Localizer;

import logging.Logger;

public class ChoosePositionActivity extends LoginBaseScreen {
  /**
   * Transparent buttons laid over each square. createContentPanel replaces both on every call, so
   * onFormReady must run again after each rebuild to attach listeners to the current instances.
   */
  private Button managerButton, driverButton;

  public ChoosePositionActivity(BaseScreen parent) {
    super(parent,
      true,
      null,
      RightIconType.CHOOSE_LANG);
    // Set when the screen object is built, before create runs, so this screen is recorded as the
    // startup screen even if it is never shown.
    AppPreferences.getInstance().setStartupScreen(AppPreferences.StartupScreen.CHOOSE_POSITION);
  }

  @Override
  protected void onPrepare() {
  }

  @Override
  protected Container createSouthPanel() {
    // Empty south panel; all controls live in the content panel.
    return new Container(r1.BoxLayout.y());
  }

  /**
   * Clears the account, session, profile and cache stores, then sets the agreed terms version to
   * 0.0 and the terms version to 1.0 before clearing the preferences helper. Called only through
   * the UI dispatcher from create.
   */
  static private void resetSession(){
    AppContext.getInstance().accountStore.clear();
    AppContext.getInstance().sessionStore.reset();

    AppContext.getInstance().profileStore.clear();
    AppContext.getInstance().cacheStore.reset();

    AppPreferences.getInstance().setAgreedVersion(0.0);
    AppPreferences.getInstance().setTosVersion(1.0);
    AppPreferences.getInstance().getHelper().clear();
  }

  @Override
  protected Container createContentPanel() {
    Container contentPanel = new Container(new layouts.BorderLayout());

    ScalableIcon logo = new ScalableIcon("nis_logo.png", true);
    Component logoParent = layouts.BorderLayout.centerCenter(logo);
    logoParent.setUIID("NoPaddingNoMarginNoBackground");

    Container centerContainer = new Container(r1.BoxLayout.y());
    centerContainer.setUIID("LoginContentContainer");
    // Empty LoginMarginTop containers act as vertical spacers between the logo, prompt and
    // squares.
    centerContainer.add(new Container(layouts.BorderLayout.create(), "LoginMarginTop"));
    centerContainer.add(logoParent);
    contentPanel.add("Center", centerContainer);
    centerContainer.add(new Container(layouts.BorderLayout.create(), "LoginMarginTop"));
    centerContainer.add(new Container(layouts.BorderLayout.create(), "LoginMarginTop"));

    SizedLabel choose = new SizedLabel(
            15.0F,
            Localizer.getInstance().getString("choose_position_choose_position_info", "Select a work position to create an account"),
            "BlueLabelMediumRegularCenter");
    centerContainer.add(choose);
    centerContainer.add(new Container(layouts.BorderLayout.create(), "LoginMarginTop"));
    centerContainer.add(new Container(layouts.BorderLayout.create(), "LoginMarginTop"));
    centerContainer.add(new Container(layouts.BorderLayout.create(), "LoginMarginTop"));

    SizedLabel managerLabel = new SizedLabel(Localizer.getInstance().getString("manager", "Manager"), "ChooseLanguageLang");
    ScalableIcon managerIcon;
    Container managerSquare;
    // The manager square is highlighted only when the stored position is MANAGER.
    if (AppPreferences.getInstance().getUserPosition() == AppPreferences.UserPosition.MANAGER) {
        managerLabel.setUIID("ChooseLanguageLangActive");
        managerSquare = layouts.BorderLayout.centerCenter(new ScalableIcon("choose_position_background_active.png"));
        managerIcon = new ScalableIcon("choose_position_manager_active.png");
    } else {
        managerLabel.setUIID("ChooseLanguageLang");
        managerSquare = layouts.BorderLayout.centerCenter(new ScalableIcon("choose_position_background.png"));
        managerIcon = new ScalableIcon("choose_position_manager.png");
    }
      // Empty text and the no-background style keep the button invisible; it is the last layer
      // passed to OverlayLayout.encloseIn below.
      managerButton = new Button("", "NoPaddingNoMarginNoBackground");
      Container managerContainer = new Container(new layouts.BorderLayout());
    Container managerTextContainer = new Container(new r1.BoxLayout(r1.BoxLayout.Y_AXIS), "ChoosePositionSquareTextContainer");
    managerTextContainer.add(managerLabel);
    managerContainer.add("North", managerTextContainer);
    managerContainer.add("Center",
            layouts.FlowLayout.encloseCenter(managerIcon)
    );
    // Allow background to be clickable
    Component managerFinalContainer = layouts.BorderLayout.centerCenter(
        OverlayLayout.encloseIn(managerSquare, managerContainer, managerButton)
    );
    centerContainer.add(managerFinalContainer);

    centerContainer.add(new Container(layouts.BorderLayout.create(), "LoginMarginTop"));
    centerContainer.add(new Container(layouts.BorderLayout.create(), "LoginMarginTop"));

    SizedLabel driverLabel = new SizedLabel(Localizer.getInstance().getString("driver", "Driver"), "ChooseLanguageLang");
    ScalableIcon driverIcon;
    driverButton = new Button("", "NoPaddingNoMarginNoBackground");
    Container driverSquare;
    // A null position counts as driver, so with nothing stored the driver square is highlighted.
    // The two tests never both pass, so exactly one square is active.
    if (AppPreferences.getInstance().getUserPosition() == null ||
        AppPreferences.getInstance().getUserPosition() == AppPreferences.UserPosition.DRIVER){

        driverLabel.setUIID("ChooseLanguageLangActive");
        driverSquare = layouts.BorderLayout.centerCenter(new ScalableIcon("choose_position_background_active.png"));
        driverIcon = new ScalableIcon("choose_position_driver_active.png");
    } else {
        driverLabel.setUIID("ChooseLanguageLang");
        driverSquare = layouts.BorderLayout.centerCenter(new ScalableIcon("choose_position_background.png"));
        driverIcon = new ScalableIcon("choose_position_driver.png");
    }
      Container driverContainer = new Container(new layouts.BorderLayout());
    Container driverTextContainer = new Container(new r1.BoxLayout(r1.BoxLayout.Y_AXIS), "ChoosePositionSquareTextContainer");
    driverTextContainer.add(driverLabel);
    driverContainer.add("North", driverTextContainer);
    driverContainer.add("Center",
        layouts.FlowLayout.encloseCenter(driverIcon)
    );
    // Allow background to be clickable
    Component driverFinalContainer = layouts.BorderLayout.centerCenter(
        OverlayLayout.encloseIn(driverSquare, driverContainer, driverButton)
    );
    centerContainer.add(driverFinalContainer);
    return contentPanel;
  }

  @Override
  protected String getHeaderTitle() {
    return Localizer.getInstance().getString("login_header", "Account activation");
  }

  /**
   * resetSession is handed to UiDispatcher.callSerially and the base create then builds the
   * screen.
   */
  @Override
  public BaseScreen create() {
      // Clear stored session data before the screen is shown
      UiDispatcher.getInstance().callSerially(
        ()->resetSession()
      );
      return super.create();
  }

  /**
   * Runs on a new thread so the 150 ms sleep in startManagerLogin does not block the thread that
   * delivered the tap.
   */
  private void onManagerClicked(final ChoosePositionActivity parentForm, Event event) {
      new Thread(() -> {
          startManagerLogin(parentForm);
      }).start();
  }

  private void onDriverClicked(Event event) {
      new Thread(() -> {
      startDriverActivation();
      }).start();
  }

  /**
   * Adds a freshly built content panel at Center of the inherited contentPanel. onFormReady is
   * called again because the rebuild replaced both button fields with new, unwired buttons.
   */
  private void refreshManagerScreen() {
      contentPanel.add("Center", this.createContentPanel());
      contentPanel.revalidate();
      onFormReady();
  }

  private static void launchManagerFlow(ChoosePositionActivity parentForm) {
      (new LoginScreen(parentForm)).show();
  }

  /**
   * The preferences are saved first so the queued rebuild highlights the manager square. The sleep
   * gives that redraw time to appear before the queued LoginScreen opens with parentForm as its
   * parent.
   */
  private void startManagerLogin(final ChoosePositionActivity parentForm) {
      AppPreferences.getInstance().setStartupScreen(AppPreferences.StartupScreen.LOGIN_MANAGER);
      AppPreferences.getInstance().setUserPosition(AppPreferences.UserPosition.MANAGER);
      UiDispatcher.getInstance().callSerially(
        ()->refreshManagerScreen()
    );
      try {
          // An interruption is only logged, and navigation still goes ahead.
          Thread.sleep(150);
      } catch (InterruptedException e) {
          Logger.error(e);
      }
          UiDispatcher.getInstance().callSerially(
                  ()->launchManagerFlow(parentForm)
              );
  }

  /**
   * Same rebuild as refreshManagerScreen; the button listeners are reattached through onFormReady.
   */
  private void refreshDriverScreen() {
      contentPanel.add("Center", this.createContentPanel());
      contentPanel.revalidate();
      onFormReady();
  }

  private void openDriverActivity() {
      (new DriverLoginScreen(this)).show();
  }

  /**
   * Same order as startManagerLogin: save the driver position, queue the redraw, pause 150 ms,
   * then queue DriverLoginScreen.
   */
  private void startDriverActivation() {
      AppPreferences.getInstance().setStartupScreen(AppPreferences.StartupScreen.DRIVER_START_MOB_ACTIVATION);
      AppPreferences.getInstance().setUserPosition(AppPreferences.UserPosition.DRIVER);
      UiDispatcher.getInstance().callSerially(
        ()->refreshDriverScreen()
    );
      try {
          Thread.sleep(150);
      } catch (InterruptedException e) {
          Logger.error(e);
      }
          UiDispatcher.getInstance().callSerially(
                  ()->openDriverActivity()
              );
  }

  @Override
  protected void onFormReady() {
      final ChoosePositionActivity parentForm = this;
      managerButton.addActionListener(
              (event)->onManagerClicked(parentForm, event)
      );
      driverButton.addActionListener(
          (event)->onDriverClicked(event)
      );
  }
}
