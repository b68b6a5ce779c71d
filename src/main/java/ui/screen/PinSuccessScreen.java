package ui.screen;

import app.dashboard.TransitionPage;

import app.dashboard.SizedLabel;

import m5.AsyncPanel;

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
        this.H5("ForgetPasswordInfoBackground");
        this.I8().A4();
        this.G8().H5("NoPaddingNoMarginNoBackground");
        this.e8(new r1.c_2(4, 4));

        // Content
        this.s6(this.buildContent());
    }

    /**
     * Builds the screen content panel.
     *
     * @return a reference to container with the screen content
     */
    private m1.p_2 buildContent() {
        final m1.p_2 w$Content = new m1.p_2(new r1.a_2());

        final m1.p_2 w$ContentInner = new m1.p_2(r1.b_2.y());
        w$ContentInner.H5("ForgetPasswordInfoContentContainer");
        w$ContentInner.k8(false);
        w$ContentInner.u5(false);
        w$Content.l6("Center", r1.c_2.q(w$ContentInner));

        w$ContentInner.o6(r1.c_2.q(new SizedLabel(
                22.0F, t1.j_2.j().s("successfully_generate_pin_successfully", "Successfully defined PIN"), "BlueLabelLargeRegular")));

        final m1.p_2 w$Spacing0 = new m1.p_2(r1.a_2.o(), "LoginMarginTop");
        w$ContentInner.o6(w$Spacing0);

        final m1.p_2 w$Spacing1 = new m1.p_2(r1.a_2.o(), "LoginMarginTop");
        w$ContentInner.o6(w$Spacing1);

        w$ContentInner.o6(r1.c_2.q(new SizedLabel(
                15.0F,
                t1.j_2.j().s("successfully_generate_pin_desc_1", "You have defined a PIN number to access the Acme mobile application for corporate clients."),
                "SuccessfullyDefinePinTextDesc")));

        final m1.p_2 w$Spacing2 = new m1.p_2(r1.a_2.o(), "LoginMarginTop");
        w$ContentInner.o6(w$Spacing2);

        final m1.p_2 w$Spacing3 = new m1.p_2(r1.a_2.o(), "LoginMarginTop");
        w$ContentInner.o6(w$Spacing3);

        final m1.p_2 w$Spacing4 = new m1.p_2(r1.a_2.o(), "LoginMarginTop");
        w$ContentInner.o6(w$Spacing4);

        // Upper-cased after localization, so translated labels also show in capitals.
        final m1.f_2 w$NextLogin = new m1.f_2(t1.j_2.j()
                .s("next_login", "Next")
                .toUpperCase());
        w$NextLogin.H5("LoginInputButton");
        TimeScaleHelper.applyTimeScale(15.0F, w$NextLogin);
        w$ContentInner.o6(w$NextLogin);

        final m1.p_2 w$Spacing5 = new m1.p_2(r1.a_2.o(), "LoginMarginTop");
        w$ContentInner.o6(w$Spacing5);

        final m1.p_2 w$Spacing6 = new m1.p_2(r1.a_2.o(), "LoginMarginTop");
        w$ContentInner.o6(w$Spacing6);

        w$NextLogin.R6(event -> this.onNextClicked(event));

        return w$Content;
    }


    /**
     * Passes null as the first argument and the stored PIN as the second. This screen is not
     * closed here.
     */
    private void onNextClicked(o1.a_2 evt) {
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
