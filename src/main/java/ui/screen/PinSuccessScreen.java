/*
 * Confirms that a PIN was defined and lets the user go on with login. The constructor keeps the
 * AsyncPanel, a LoginBaseScreen and the new PIN, styles the screen and builds a centered,
 * non-scrolling column of title, description, spacers and a "Next" button. Pressing "Next" hands
 * the stored PIN to the AsyncPanel's continueLogin.
 */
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
     * Receives the new PIN when the user presses "Next".
     */
    private AsyncPanel pinManager;
    private LoginBaseScreen pinService;
    /**
     * The newly defined PIN from the constructor, kept until the button is pressed.
     */
    private String pin;

    public PinSuccessScreen(AsyncPanel pinManager, LoginBaseScreen pinService, String newPin){

        this.pinManager = pinManager;
        this.pinService = pinService;
        this.pin = newPin;

        // Style
        this.setUIID("ForgetPasswordInfoBackground");
        // No title bar, so the panel is the only visible content.
        this.getTitleArea().remove();
        this.getContent().setUIID("NoPaddingNoMarginNoBackground");
        this.setLayout(new layouts.FlowLayout(ui.Component.CENTER, ui.Component.CENTER));

        // Content
        this.add(this.buildContent());
    }

    /**
     * Builds the screen content panel.
     *
     * @return a reference to container with the screen content
     */
    private ui.Container buildContent() {
        final ui.Container content = new ui.Container(new layouts.BorderLayout());

        final ui.Container contentInner = new ui.Container(r1.BoxLayout.y());
        contentInner.setUIID("ForgetPasswordInfoContentContainer");
        // Scrolling is off, unlike on the first settings screen, so the column has to fit on the
        // screen.
        contentInner.setScrollableY(false);
        contentInner.setScrollVisible(false);
        content.add("Center", layouts.FlowLayout.encloseCenter(contentInner));

        contentInner.add(layouts.FlowLayout.encloseCenter(new SizedLabel(
                22.0F, localization.Localizer.getInstance().getString("successfully_generate_pin_successfully", "Successfully defined PIN"), "BlueLabelLargeRegular")));

        // Consecutive empty "LoginMarginTop" containers stack their gaps; the number of spacers
        // sets the distance between blocks.
        final ui.Container spacing0 = new ui.Container(layouts.BorderLayout.create(), "LoginMarginTop");
        contentInner.add(spacing0);

        final ui.Container spacing1 = new ui.Container(layouts.BorderLayout.create(), "LoginMarginTop");
        contentInner.add(spacing1);

        contentInner.add(layouts.FlowLayout.encloseCenter(new SizedLabel(
                15.0F,
                localization.Localizer.getInstance().getString("successfully_generate_pin_desc_1", "You have defined a PIN number to access the Acme mobile application for corporate clients."),
                "SuccessfullyDefinePinTextDesc")));

        final ui.Container spacing2 = new ui.Container(layouts.BorderLayout.create(), "LoginMarginTop");
        contentInner.add(spacing2);

        final ui.Container spacing3 = new ui.Container(layouts.BorderLayout.create(), "LoginMarginTop");
        contentInner.add(spacing3);

        final ui.Container spacing4 = new ui.Container(layouts.BorderLayout.create(), "LoginMarginTop");
        contentInner.add(spacing4);

        final ui.Button nextLogin = new ui.Button(localization.Localizer.getInstance()
                .getString("next_login", "Next")
                .toUpperCase());
        nextLogin.setUIID("LoginInputButton");
        // Same 15.0F scale as the action buttons on the other screens.
        TimeScaleHelper.applyTimeScale(15.0F, nextLogin);
        contentInner.add(nextLogin);

        final ui.Container spacing5 = new ui.Container(layouts.BorderLayout.create(), "LoginMarginTop");
        contentInner.add(spacing5);

        final ui.Container spacing6 = new ui.Container(layouts.BorderLayout.create(), "LoginMarginTop");
        contentInner.add(spacing6);

        nextLogin.addActionListener(event -> this.onNextClicked(event));

        return content;
    }


    private void onNextClicked(events.Event evt) {
            // The first argument is null; only the stored PIN is passed on.
            this.pinManager.continueLogin(null, this.pin);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClosing() {
        // Closing dismisses the screen with its animation.
        this.dismissAnimated();
    }
}
