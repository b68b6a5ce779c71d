package app.login;

import app.core.AppContext;

import app.dashboard.SizedLabel;

import app.display.DisplayFormatter;

import app.taldetec.TaldeTecHomeActivity;

import app.loaders.TermsLoader;

import app.nav.BackPressHandler;

import app.placement.ButtonPlacement;

import app.request.RequestParams;

import app.screen.BaseScreen;

import app.screens.HomeScreen;

import app.text.TimeScaleHelper;

import com.lorvetro.cms.AppPreferences;

import m1.e_2;
import m1.f_2;
import m1.k_2;
import m1.l_2;
import m1.m_2;
import m1.p_2;
import m1.t_2;

import network.HttpClient;

import o1.a_2;

import t1.j_2;

import ui.screen.FirstSettingsScreen;

/**
 * Shows the terms of use in an embedded browser. The accept button is enabled only while the agree
 * checkbox is ticked.
 */
public class TermsOfUseActivity extends LoginBaseScreen {
  private f_2 acceptButton, agreeButton;
  private e_2 termsBrowser;
  private k_2 agreeCheckbox;

  public TermsOfUseActivity(BaseScreen parent) {
    super(parent,
      true,
      LeftIconType.INFO_ICON,
      RightIconType.NONE
    );
  }

  private void refreshTerms() {
    form.U7();
  }

  /**
   * Flips the checkbox, then sets the accept button to match, so the two never disagree.
   */
  private void toggleAgreeCheckbox(a_2 event) {
    agreeCheckbox.r7(!agreeCheckbox.d7());
    if (agreeCheckbox.d7()) {
      acceptButton.Z4(true);
    } else {
      acceptButton.Z4(false);
    }
  }

  /**
   * Marks the current terms version as agreed before routing. Managers go to the first settings
   * screen. Every other position posts the agreement and opens the configured first activity.
   */
  private void onAcceptClicked(a_2 event){
    AppPreferences.getInstance().setAgreedVersion(AppPreferences.getInstance().getTosVersion());
    try {
      switch (AppPreferences.getInstance().getUserPosition()) {
        case MANAGER:
          t_2.f0().p(
            ()->openMainScreen()
          );

          break;
        case DRIVER:
        // Any position other than MANAGER takes the driver route.
        default:
          postTermsAgreement();
          switch (DisplayFormatter.getFirstActivity()) {
            case MAPS:
              new TaldeTecHomeActivity(null).show();
              break;
            case HOME:
              new HomeScreen(null).show();
              break;
            default:
              // Throwing here skips setActivityAfterEnterPin, so the after-PIN screen keeps its
              // earlier value.
              throw new Exception("Unknown first activity: '" + DisplayFormatter.getFirstActivity() + "'");
          }
          AppPreferences.getInstance().setActivityAfterEnterPin(DisplayFormatter.getFirstActivity());
      }
    }catch (Exception e) {
    }

  }

  private  void openMainScreen() {
    (new FirstSettingsScreen(this)).showWithTransition(0,0,0,0, ButtonPlacement.NONE);
  }

  @Override
  protected void onPrepare() {
    final TermsOfUseActivity self = this;
    form.ma(
        new l_2("back") {
          @Override
          public void y(a_2 evt) {
            // Back is handled by the browser while termsBrowser.L8() holds. Otherwise it leaves
            // the screen through BackPressHandler.
            if(termsBrowser.L8()) {
              termsBrowser.B8();
            } else {
              BackPressHandler backPressHandler = new BackPressHandler("Back", (BaseScreen) self, TermsOfUseActivity.this.parent);
              backPressHandler.y(evt);
            }
          }
        }
    );
    TermsLoader termsLoader = new TermsLoader();
    termsLoader.load(this, AppContext.getInstance().config.getTermsOfUse().getUrl());
  }

  @Override
  protected p_2 createSouthPanel() {
    p_2 southPanel = new p_2(r1.b_2.y());
    acceptButton = new f_2(j_2.j()
        .s("terms_of_use_activity_agree_button", "I accept the terms of use")
        .toUpperCase());
    acceptButton.H5("IAgreeButton");
    TimeScaleHelper.applyTimeScale(15.0F, acceptButton);
    // Starts disabled. Only ticking the checkbox enables it.
    acceptButton.Z4(false);

    southPanel.o6(acceptButton);
    southPanel.o6(new p_2(r1.a_2.o(), "LoginMarginTop"));
    southPanel.o6(new p_2(r1.a_2.o(), "LoginMarginTop"));
    return southPanel;
  }

  @Override
  protected p_2 createContentPanel() {
    p_2 contentPanel = new p_2(new r1.a_2());
    contentPanel.H5("LoginContentContainer");

    termsBrowser = new e_2();
    termsBrowser.H5("TermsOfUseBrowserComponent");
    termsBrowser.Z4(false);

    p_2 browserLayout = new p_2(new r1.a_2(), "NoPaddingNoMargin");
    browserLayout.l6("Center", termsBrowser);
    browserLayout.l6("North", new p_2(r1.a_2.o(), "LoginMarginTop"));

    contentPanel.l6("Center", browserLayout);

    agreeCheckbox = new k_2();
    SizedLabel agreeLabel = new SizedLabel(
        15.0F,
        j_2.j().s("terms_of_use_activity_agree", "I agree to the terms of use"),
        "TermsOfUseAgreeContainerAgreeFont");

    p_2 southBar = new p_2(new r1.a_2());
    southBar.H5("TermsOfUseAgreeContainer");
    southBar.l6("West", r1.c_2.s(agreeCheckbox))
        .l6("Center", r1.c_2.s(agreeLabel));

    agreeButton = new f_2("", "NoPaddingNoMarginNoBackground");
    // Transparent button layered over the bar so a tap anywhere toggles the checkbox
    m_2 southBarWithClickableArea = r1.e_2.v(southBar, agreeButton);
    browserLayout.l6("South", southBarWithClickableArea);
    return contentPanel;
  }

  @Override
  protected String getHeaderTitle() {
    return j_2.j().s("login_header", "Account activation");
  }

  public e_2 getTermsBrowser() {
    return termsBrowser;
  }

  public void postTermsAgreement() {
    HttpClient httpClient = new HttpClient();
    RequestParams requestParams = new RequestParams();
    String requestUrl = "https://portal.example/".concat("v2/web-portal-api-web/rest/members/v2/setAppSettings");
    httpClient.send(requestUrl, requestParams, true);
  }

  @Override
  protected void onFormReady() {

    // The PIN screen leads back here until accepting replaces this with the first activity.
    AppPreferences.getInstance().setActivityAfterEnterPin(AppPreferences.AfterPinScreen.TERMS_OF_USE);
    t_2.f0().p(
      ()->refreshTerms()
    );
    // PDF links are handed to the platform instead of the embedded browser
    termsBrowser.x8(new o1.c_2() {
        @Override
        public boolean a(String url) {
            if (url.endsWith(".pdf")) {
                t_2.f0().p(new Runnable() {
                    @Override
                    public void run() {
                        t_2.f0().G(url);
                    }
                });
                return false;
            }
            return true;
        }
    });
    agreeButton.R6(
      (event)->toggleAgreeCheckbox(event)

    );
    acceptButton.R6(
      (event)->onAcceptClicked(event)
    );
  }
}
