package app.login;

import app.core.AppContext;

import app.dashboard.ScalableIcon;

import app.dashboard.SizedLabel;

import app.driverlogin.DriverLoginScreen;

import app.screen.BaseScreen;

import com.lorvetro.cms.AppPreferences;

import m1.f_2;
import m1.m_2;
import m1.p_2;
import m1.t_2;

import o1.a_2;

import r1.e_2;

import t1.j_2;

import y0.o_2;

/**
 * Screen for picking a manager or driver position. Picking one stores the position and startup
 * screen, redraws the squares, then opens the matching login screen.
 */
public class ChoosePositionActivity extends LoginBaseScreen {
  private f_2 managerButton, driverButton;

  public ChoosePositionActivity(BaseScreen parent) {
    super(parent,
      true,
      null,
      RightIconType.CHOOSE_LANG);
    // Saving this screen as the startup screen makes a restart reopen it until a position is
    // picked.
    AppPreferences.getInstance().setStartupScreen(AppPreferences.StartupScreen.CHOOSE_POSITION);
  }

  @Override
  protected void onPrepare() {
  }

  @Override
  protected p_2 createSouthPanel() {
    p_2 p = new p_2(r1.b_2.y());
    return p;
  }

  /**
   * Wipes the stores and preferences left by any earlier session. The agreed version (0.0) is left
   * below the terms version (1.0), and only accepting the terms copies one into the other.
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
  protected p_2 createContentPanel() {
    p_2 contentPanel = new p_2(new r1.a_2());

    ScalableIcon logo = new ScalableIcon("nis_logo.png", true);
    m_2 logoParent = r1.a_2.p(logo);
    logoParent.H5("NoPaddingNoMarginNoBackground");

    p_2 centerContainer = new p_2(r1.b_2.y());
    centerContainer.H5("LoginContentContainer");
    centerContainer.o6(new p_2(r1.a_2.o(), "LoginMarginTop"));
    centerContainer.o6(logoParent);
    contentPanel.l6("Center", centerContainer);
    centerContainer.o6(new p_2(r1.a_2.o(), "LoginMarginTop"));
    centerContainer.o6(new p_2(r1.a_2.o(), "LoginMarginTop"));

    SizedLabel choose = new SizedLabel(
            15.0F,
            j_2.j().s("choose_position_choose_position_info", "Select a work position to create an account"),
            "BlueLabelMediumRegularCenter");
    centerContainer.o6(choose);
    centerContainer.o6(new p_2(r1.a_2.o(), "LoginMarginTop"));
    centerContainer.o6(new p_2(r1.a_2.o(), "LoginMarginTop"));
    centerContainer.o6(new p_2(r1.a_2.o(), "LoginMarginTop"));

    SizedLabel managerLabel = new SizedLabel(j_2.j().s("manager", "Manager"), "ChooseLanguageLang");
    ScalableIcon managerIcon;
    p_2 managerSquare;
    // The highlighted square follows the stored position, so a rebuild after a click shows the new
    // choice.
    if (AppPreferences.getInstance().getUserPosition() == AppPreferences.UserPosition.MANAGER) {
        managerLabel.H5("ChooseLanguageLangActive");
        managerSquare = r1.a_2.p(new ScalableIcon("choose_position_background_active.png"));
        managerIcon = new ScalableIcon("choose_position_manager_active.png");
    } else {
        managerLabel.H5("ChooseLanguageLang");
        managerSquare = r1.a_2.p(new ScalableIcon("choose_position_background.png"));
        managerIcon = new ScalableIcon("choose_position_manager.png");
    }
      managerButton = new f_2("", "NoPaddingNoMarginNoBackground");
      p_2 managerContainer = new p_2(new r1.a_2());
    p_2 managerTextContainer = new p_2(new r1.b_2(2), "ChoosePositionSquareTextContainer");
    managerTextContainer.o6(managerLabel);
    managerContainer.l6("North", managerTextContainer);
    managerContainer.l6("Center",
            r1.c_2.q(managerIcon)
    );
    // Allow background to be clickable
    m_2 managerFinalContainer = r1.a_2.p(
        e_2.v(managerSquare, managerContainer, managerButton)
    );
    centerContainer.o6(managerFinalContainer);

    centerContainer.o6(new p_2(r1.a_2.o(), "LoginMarginTop"));
    centerContainer.o6(new p_2(r1.a_2.o(), "LoginMarginTop"));

    SizedLabel driverLabel = new SizedLabel(j_2.j().s("driver", "Driver"), "ChooseLanguageLang");
    ScalableIcon driverIcon;
    driverButton = new f_2("", "NoPaddingNoMarginNoBackground");
    p_2 driverSquare;
    // A null position counts as driver, so on a first run the driver square is highlighted.
    if (AppPreferences.getInstance().getUserPosition() == null ||
        AppPreferences.getInstance().getUserPosition() == AppPreferences.UserPosition.DRIVER){

        driverLabel.H5("ChooseLanguageLangActive");
        driverSquare = r1.a_2.p(new ScalableIcon("choose_position_background_active.png"));
        driverIcon = new ScalableIcon("choose_position_driver_active.png");
    } else {
        driverLabel.H5("ChooseLanguageLang");
        driverSquare = r1.a_2.p(new ScalableIcon("choose_position_background.png"));
        driverIcon = new ScalableIcon("choose_position_driver.png");
    }
      p_2 driverContainer = new p_2(new r1.a_2());
    p_2 driverTextContainer = new p_2(new r1.b_2(2), "ChoosePositionSquareTextContainer");
    driverTextContainer.o6(driverLabel);
    driverContainer.l6("North", driverTextContainer);
    driverContainer.l6("Center",
        r1.c_2.q(driverIcon)
    );
    // Allow background to be clickable
    m_2 driverFinalContainer = r1.a_2.p(
        e_2.v(driverSquare, driverContainer, driverButton)
    );
    centerContainer.o6(driverFinalContainer);
    return contentPanel;
  }

  @Override
  protected String getHeaderTitle() {
    return j_2.j().s("login_header", "Account activation");
  }

  @Override
  public BaseScreen create() {
      // Clear stored session data before the screen is shown
      t_2.f0().p(
        ()->resetSession()
      );
      return super.create();
  }

  /**
   * The work runs on a new thread so that the 150 ms pause in startManagerLogin does not hold the
   * thread that delivered the click.
   */
  private void onManagerClicked(final ChoosePositionActivity parentForm, a_2 event) {
      new Thread(() -> {
          startManagerLogin(parentForm);
      }).start();
  }

  private void onDriverClicked(a_2 event) {
      new Thread(() -> {
      startDriverActivation();
      }).start();
  }

  /**
   * createContentPanel builds new buttons, and they have no listeners until onFormReady attaches
   * them again.
   */
  private void refreshManagerScreen() {
      contentContainer.l6("Center", this.createContentPanel());
      contentContainer.U7();
      onFormReady();
  }

  private static void launchManagerFlow(ChoosePositionActivity parentForm) {
      (new LoginScreen(parentForm)).show();
  }

  /**
   * The position is saved before the refresh is queued, so the rebuilt panel reads the new choice.
   * The 150 ms pause gives the highlighted square time to show before the login screen opens. An
   * interrupt is only logged, and the login screen still opens.
   */
  private void startManagerLogin(final ChoosePositionActivity parentForm) {
      AppPreferences.getInstance().setStartupScreen(AppPreferences.StartupScreen.LOGIN_MANAGER);
      AppPreferences.getInstance().setUserPosition(AppPreferences.UserPosition.MANAGER);
      t_2.f0().p(
        ()->refreshManagerScreen()
    );
      try {
          Thread.sleep(150);
      } catch (InterruptedException e) {
          o_2.c(e);
      }
          t_2.f0().p(
                  ()->launchManagerFlow(parentForm)
              );
  }

  private void refreshDriverScreen() {
      contentContainer.l6("Center", this.createContentPanel());
      contentContainer.U7();
      onFormReady();
  }

  private void openDriverActivity() {
      (new DriverLoginScreen(this)).show();
  }

  /**
   * Same order as startManagerLogin, but a restart lands on the driver activation screen.
   */
  private void startDriverActivation() {
      AppPreferences.getInstance().setStartupScreen(AppPreferences.StartupScreen.DRIVER_START_MOB_ACTIVATION);
      AppPreferences.getInstance().setUserPosition(AppPreferences.UserPosition.DRIVER);
      t_2.f0().p(
        ()->refreshDriverScreen()
    );
      try {
          Thread.sleep(150);
      } catch (InterruptedException e) {
          o_2.c(e);
      }
          t_2.f0().p(
                  ()->openDriverActivity()
              );
  }

  /**
   * Listeners are attached here rather than in the constructor because this runs again after every
   * rebuild of the content panel.
   */
  @Override
  protected void onFormReady() {
      final ChoosePositionActivity parentForm = this;
      managerButton.R6(
              (event)->onManagerClicked(parentForm, event)
      );
      driverButton.R6(
          (event)->onDriverClicked(event)
      );
  }
}
