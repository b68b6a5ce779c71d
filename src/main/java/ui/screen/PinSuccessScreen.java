package ui.screen;

import app.dashboard.TransitionPage;

import app.dashboard.SizedLabel;

import async.AsyncPanel;

import app.login.LoginBaseScreen;

import app.text.TimeScaleHelper;

/**
 * Screen shown after a PIN has been defined successfully.
 */
public class PinSuccessScreen extends TransitionPage {

    /**
     * Receives the new PIN when Next is pressed.
     */
    private AsyncPanel pinManager;
    private LoginBaseScreen pinService;
    /**
     * Holds the PIN just defined until Next hands it on.
     */
    private String pin;

    /**
     * References are only stored. A null pinManager fails only when Next is pressed, not here.
     */
    public PinSuccessScreen(AsyncPanel pinManager, LoginBaseScreen pinService, String newPin){

        this.pinManager = pinManager;
        this.pinService = pinService;
        this.pin = newPin;

        // Style
        this.setUIID("ForgetPasswordInfoBackground");
        this.getTitleArea().remove();
        this.getContent().setUIID("NoPaddingNoMarginNoBackground");
        this.setLayout(new layouts.FlowLayout(4, 4));

        // Content
        this.add(this.buildContent());
    }

    /**
     * Builds the screen content panel.
     *
     * @return a reference to container with the screen content
     */
    private ui.Container buildContent() {
        final ui.Container w$Content = new ui.Container(new layouts.BorderLayout());

        final ui.Container w$ContentInner = new ui.Container(r1.BoxLayout.y());
        w$ContentInner.setUIID("ForgetPasswordInfoContentContainer");
        w$ContentInner.setScrollableY(false);
        w$ContentInner.setScrollVisible(false);
        w$Content.add("Center", layouts.FlowLayout.encloseCenter(w$ContentInner));

        w$ContentInner.add(layouts.FlowLayout.encloseCenter(new SizedLabel(
                22.0F, localization.Localizer.getInstance().getString("successfully_generate_pin_successfully", "Successfully defined PIN"), "BlueLabelLargeRegular")));

        final ui.Container w$Spacing0 = new ui.Container(layouts.BorderLayout.create(), "LoginMarginTop");
        w$ContentInner.add(w$Spacing0);

        final ui.Container w$Spacing1 = new ui.Container(layouts.BorderLayout.create(), "LoginMarginTop");
        w$ContentInner.add(w$Spacing1);

        w$ContentInner.add(layouts.FlowLayout.encloseCenter(new SizedLabel(
                15.0F,
                localization.Localizer.getInstance().getString("successfully_generate_pin_desc_1", "You have defined a PIN number to access the Acme mobile application for corporate clients."),
                "SuccessfullyDefinePinTextDesc")));

        final ui.Container w$Spacing2 = new ui.Container(layouts.BorderLayout.create(), "LoginMarginTop");
        w$ContentInner.add(w$Spacing2);

        final ui.Container w$Spacing3 = new ui.Container(layouts.BorderLayout.create(), "LoginMarginTop");
        w$ContentInner.add(w$Spacing3);

        final ui.Container w$Spacing4 = new ui.Container(layouts.BorderLayout.create(), "LoginMarginTop");
        w$ContentInner.add(w$Spacing4);

        // Upper-cased after localization, so translated labels also show in capitals.
        final ui.Button w$NextLogin = new ui.Button(localization.Localizer.getInstance()
                .getString("next_login", "Next")
                .toUpperCase());
        w$NextLogin.setUIID("LoginInputButton");
        TimeScaleHelper.applyTimeScale(15.0F, w$NextLogin);
        w$ContentInner.add(w$NextLogin);

        final ui.Container w$Spacing5 = new ui.Container(layouts.BorderLayout.create(), "LoginMarginTop");
        w$ContentInner.add(w$Spacing5);

        final ui.Container w$Spacing6 = new ui.Container(layouts.BorderLayout.create(), "LoginMarginTop");
        w$ContentInner.add(w$Spacing6);

        w$NextLogin.addActionListener(event -> this.onNextClicked(event));

        return w$Content;
    }


    /**
     * Passes null as the first argument and the stored PIN as the second. This screen is not
     * closed here.
     */
    private void onNextClicked(events.Event evt) {
            this.pinManager.continueLogin(null, this.pin);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClosing() {
        this.dismissAnimated();
    }
}
