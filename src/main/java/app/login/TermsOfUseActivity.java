/*
 * Terms-of-use screen that shows the terms in an embedded browser. The accept button stays
 * disabled until the user checks the agree box. onPrepare installs a back handler and loads the
 * terms for the configured language. onFormReady marks this screen as the one to return to after
 * PIN entry, sends PDF links to the platform and wires the buttons. Accepting records the terms
 * version as agreed. A manager then goes to the first settings screen. Any other position posts
 * the agreement, opens the home or maps screen and records that screen for after PIN entry.
 */
package app.login;

import context.AppContext;

import app.dashboard.SizedLabel;

import app.display.DisplayFormatter;

import app.taldetec.TaldeTecHomeActivity;

import app.loaders.TermsLoader;

import app.nav.BackPressHandler;

import placement.ButtonPlacement;

import request.RequestParams;

import app.screen.BaseScreen;

import app.screens.HomeScreen;

import app.text.TimeScaleHelper;

import com.lorvetro.cms.AppPreferences;

import ui.BrowserView;
import ui.Button;
import m1.CheckBox;
import ui.BottomPopup;
import ui.Component;
import ui.Container;
import ui.UiDispatcher;

import network.HttpClient;

import events.Event;

import localization.Localizer;

import ui.screen.FirstSettingsScreen;

public class TermsOfUseActivity extends LoginBaseScreen {
  /**
   * acceptButton is created in createSouthPanel and agreeButton in createContentPanel; both must
   * exist before onFormReady adds listeners.
   */
  private Button acceptButton, agreeButton;
  private BrowserView termsBrowser;
  private CheckBox agreeCheckbox;

  public TermsOfUseActivity(BaseScreen parent) {
    super(parent,
      true,
      LeftIconType.INFO_ICON,
      RightIconType.NONE
    );
  }

  private void refreshTerms() {
    form.revalidate();
  }

  /**
   * Flips the checkbox from the overlay button and mirrors its state onto the accept button:
   * unchecked becomes checked and accept is enabled, and a second tap disables it again.
   */
  private void toggleAgreeCheckbox(Event event) {
    agreeCheckbox.setSelected(!agreeCheckbox.isSelected());
    if (agreeCheckbox.isSelected()) {
      acceptButton.setEnabled(true);
    } else {
      acceptButton.setEnabled(false);
    }
  }

  private void onAcceptClicked(Event event){
    // Stored before the branch, so the agreement is recorded even if the navigation below throws.
    AppPreferences.getInstance().setAgreedVersion(AppPreferences.getInstance().getTosVersion());
    try {
      // A null position throws from this switch and lands in the catch below, so no screen opens.
      switch (AppPreferences.getInstance().getUserPosition()) {
        case MANAGER:
          UiDispatcher.getInstance().callSerially(
            ()->openFirstSettings()
          );

          break;
        // Driver and any other position share this path.
        case DRIVER:
        default:
          postTermsAgreement();
          switch (DisplayFormatter.getFirstActivity()) {
            case HOME:
              new TaldeTecHomeActivity(null).show();
              break;
            case MAPS:
              new HomeScreen(null).show();
              break;
            default:
              // The exception is swallowed below, so the agreement is already posted but the
              // after-PIN screen is left unchanged.
              throw new Exception("Unknown first activity: '" + DisplayFormatter.getFirstActivity() + "'");
          }
          // Overwrites the TERMS_OF_USE value set in onFormReady once the next screen is shown.
          AppPreferences.getInstance().setActivityAfterEnterPin(DisplayFormatter.getFirstActivity());
      }
    }catch (Exception e) {
    }

  }

  /**
   * Opens the first settings screen with this screen as parent, with zero transition values and no
   * button placement.
   */
  private  void openFirstSettings() {
    (new FirstSettingsScreen(this)).showWithTransition(0,0,0,0, ButtonPlacement.NONE);
  }

  @Override
  protected void onPrepare() {
    form.setBackCommand(
        new BottomPopup("back") {
          @Override
          public void actionPerformed(Event evt) {
            // Back is handled by the browser while termsBrowser.canGoBack() holds. Otherwise it leaves
            // the screen through BackPressHandler.
            if(termsBrowser.canGoBack()) {
              termsBrowser.goBack();
            } else {
              BackPressHandler backPressHandler = new BackPressHandler("Back", TermsOfUseActivity.this, TermsOfUseActivity.this.parent);
              backPressHandler.actionPerformed(evt);
            }
          }
        }
    );
    TermsLoader termsLoader = new TermsLoader();
    // The terms are fetched in the language code from the app configuration.
    termsLoader.load(this, AppContext.getInstance().config.getLanguage().getCode());
  }

  @Override
  protected Container createSouthPanel() {
    Container southPanel = new Container(r1.BoxLayout.y());
    acceptButton = new Button(Localizer.getInstance()
        .getString("terms_of_use_activity_agree_button", "I accept the terms of use")
        .toUpperCase());
    acceptButton.setUIID("IAgreeButton");
    TimeScaleHelper.applyTimeScale(15.0F, acceptButton);
    // Stays disabled until toggleAgreeCheckbox sees the checkbox selected.
    acceptButton.setEnabled(false);

    southPanel.add(acceptButton);
    southPanel.add(new Container(layouts.BorderLayout.create(), "LoginMarginTop"));
    southPanel.add(new Container(layouts.BorderLayout.create(), "LoginMarginTop"));
    return southPanel;
  }

  @Override
  protected Container createContentPanel() {
    Container contentPanel = new Container(new layouts.BorderLayout());
    contentPanel.setUIID("LoginContentContainer");

    termsBrowser = new BrowserView();
    termsBrowser.setUIID("TermsOfUseBrowserComponent");
    termsBrowser.setEnabled(false);

    Container browserLayout = new Container(new layouts.BorderLayout(), "NoPaddingNoMargin");
    browserLayout.add("Center", termsBrowser);
    browserLayout.add("North", new Container(layouts.BorderLayout.create(), "LoginMarginTop"));

    contentPanel.add("Center", browserLayout);

    agreeCheckbox = new CheckBox();
    SizedLabel agreeLabel = new SizedLabel(
        15.0F,
        Localizer.getInstance().getString("terms_of_use_activity_agree", "I agree to the terms of use"),
        "TermsOfUseAgreeContainerAgreeFont");

    Container southBar = new Container(new layouts.BorderLayout());
    southBar.setUIID("TermsOfUseAgreeContainer");
    southBar.add("West", layouts.FlowLayout.encloseCenterMiddle(agreeCheckbox))
        .add("Center", layouts.FlowLayout.encloseCenterMiddle(agreeLabel));

    agreeButton = new Button("", "NoPaddingNoMarginNoBackground");
    // Transparent button layered over the bar so a tap anywhere toggles the checkbox
    Component southBarWithClickableArea = app.layouts.OverlayLayout.encloseIn(southBar, agreeButton);
    browserLayout.add("South", southBarWithClickableArea);
    return contentPanel;
  }

  @Override
  protected String getHeaderTitle() {
    return Localizer.getInstance().getString("login_header", "Account activation");
  }

  /**
   * Null until createContentPanel has run.
   */
  public BrowserView getTermsBrowser() {
    return termsBrowser;
  }

  /**
   * Sends an empty RequestParams to a fixed endpoint, and the result of send is not read.
   */
  public void postTermsAgreement() {
    HttpClient httpClient = new HttpClient();
    RequestParams requestParams = new RequestParams();
    String requestUrl = "https://portal.example/".concat("v2/web-portal-api-web/rest/members/v2/setAppSettings");
    httpClient.send(requestUrl, requestParams, true);
  }

  @Override
  protected void onFormReady() {

    // While the terms are unaccepted, this screen is recorded as the one to show after PIN entry.
    AppPreferences.getInstance().setActivityAfterEnterPin(AppPreferences.AfterPinScreen.TERMS_OF_USE);
    UiDispatcher.getInstance().callSerially(
      ()->refreshTerms()
    );
    // PDF links are handed to the platform instead of the embedded browser
    termsBrowser.setBrowserNavigationCallback(new events.LinkClickListener() {
        @Override
        public boolean shouldNavigate(String url) {
            // The match is case-sensitive, so a URL ending in .PDF still loads in the embedded
            // browser. Returning false stops the browser, and the URL is opened through the
            // dispatcher instead.
            if (url.endsWith(".pdf")) {
                UiDispatcher.getInstance().callSerially(new Runnable() {
                    @Override
                    public void run() {
                        UiDispatcher.getInstance().openUrl(url);
                    }
                });
                return false;
            }
            return true;
        }
    });
    agreeButton.addActionListener(
      (event)->toggleAgreeCheckbox(event)

    );
    acceptButton.addActionListener(
      (event)->onAcceptClicked(event)
    );
  }
}
