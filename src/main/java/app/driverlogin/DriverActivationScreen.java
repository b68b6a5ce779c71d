package app.driverlogin;

import app.dashboard.HtmlTextPanel;
import app.dashboard.ScalableIcon;
import app.dashboard.SizedLabel;

import app.screen.BaseScreen;

import auth.PinAttemptException;

import driver.activation.ActivationStep;
import driver.activation.ConfirmActivationStep;

import errors.PinException;

import logging.Logger;

import m1.a1_2;
import m1.f_2;
import m1.m_2;
import m1.o0_2;
import m1.p_2;
import m1.t_2;
import m1.z0_2;

import o1.a_2;

import r1.e_2;

import app.text.TimeScaleHelper;

import t1.j_2;

import widgets.CircleInfoSeparator;

import app.login.LoginBaseScreen;

/**
 * Screen for entering the driver activation code.
 */
public class DriverActivationScreen extends LoginBaseScreen {

    /**
     * Only ever set to the empty string in this class. That means onCodeChanged counts any
     * non-blank trimmed input as a change.
     */
    private String enteredCode = "";

    private o0_2 codeField;

    private z0_2 codeInput;

    private f_2 resendButton;

    private f_2 activateButton;

    private f_2 backButton;

    /**
     * Creates activation code screen with follow-up form.
     *
     * @param previousForm previous form
     */
    public DriverActivationScreen(BaseScreen previousForm) {
        super(previousForm, true, LoginBaseScreen.LeftIconType.INFO_ICON,
                LoginBaseScreen.RightIconType.NONE);
    }

    @Override
    protected void onPrepare() {
        // No additional preparation needed yet.
    }

    @Override
    protected p_2 createSouthPanel() {
        p_2 southPanelCntr = new p_2(r1.b_2.y());

        resendButton = new f_2(j_2.j()
                .s("login_driver_again_send_activation_code", "Again send activation code")
                .toUpperCase());
        resendButton.H5("LoginInputButtonWhite");
        TimeScaleHelper.applyTimeScale(15f, resendButton);
        southPanelCntr.o6(resendButton);

        p_2 emptyPanel = new p_2(r1.a_2.o(), "LoginMarginTop");
        southPanelCntr.o6(emptyPanel);

        emptyPanel = new p_2(r1.a_2.o(), "LoginMarginTop");
        southPanelCntr.o6(emptyPanel);

        activateButton = new f_2(j_2.j()
                .s("login_driver_activation_account", "Activation account")
                .toUpperCase());
        activateButton.H5("LoginInputButton");
        TimeScaleHelper.applyTimeScale(15f, activateButton);
        southPanelCntr.o6(activateButton);

        SizedLabel backTxtLbl =
                new SizedLabel(10f, j_2.j().s("back", "Back").toUpperCase(),
                        "LoginInputButtonHelpText");
        // The button has no text of its own. The visible "BACK" caption comes from backTxtLbl, and
        // e_2.v below puts the two together.
        backButton = new f_2("");
        backButton.H5("NoPaddingNoMarginNoBackground");

        southPanelCntr.o6(e_2.v(backTxtLbl, backButton));

        return southPanelCntr;
    }

    @Override
    protected p_2 createContentPanel() {
        p_2 contentPanelCntr = new p_2(new r1.a_2());

        m_2 headerComp = r1.a_2.p(new ScalableIcon("nis_logo.png", true));
        headerComp.H5("NoPaddingNoMarginNoBackground");

        ScalableIcon checkIcon = new ScalableIcon("driver_login_info_circle_check_active.png");
        ScalableIcon infoCircle2Icon = new ScalableIcon("driver_login_info_circle_2_active.png");
        CircleInfoSeparator infoSeparator = new CircleInfoSeparator(
                "DriverCircleInfoLineSeparator");

        p_2 infoCntr = r1.a_2.q(r1.c_2.q(infoSeparator), infoCircle2Icon,
                checkIcon);

        p_2 contentCntr = new p_2(r1.b_2.y());
        contentCntr.H5("LoginContentContainerWithPaddingForKeyboard");
        contentCntr.k8(true);
        contentCntr.u5(false);

        p_2 emptyCntr = new p_2(r1.a_2.o(), "LoginMarginTop");
        contentCntr.o6(emptyCntr);
        emptyCntr = new p_2(r1.a_2.o(), "LoginMarginTop");
        contentCntr.o6(emptyCntr);
        emptyCntr = new p_2(r1.a_2.o(), "LoginMarginTop");
        contentCntr.o6(emptyCntr);
        emptyCntr = new p_2(r1.a_2.o(), "LoginMarginTop");
        contentCntr.o6(emptyCntr);

        contentCntr.o6(r1.c_2.q(infoCntr));

        // contentCntr is placed before its remaining children are added. The spacers, error label,
        // code field and info text added later still appear because they go into the same object.
        contentPanelCntr.l6("Center", contentCntr);

        emptyCntr = new p_2(r1.a_2.o(), "LoginMarginTop");
        contentCntr.o6(emptyCntr);
        emptyCntr = new p_2(r1.a_2.o(), "LoginMarginTop");
        contentCntr.o6(emptyCntr);

        addErrorLabel(contentCntr, j_2.j().s(
                "login_driver_activate_code_incorrect", "The activation code is incorrect"));

        codeInput = new a1_2("", "");
        codeInput.H5("LoginInputTextField");
        codeInput.x6().H5("LoginInputHint");
        codeInput.h7(2);
        TimeScaleHelper.applyTimeScale(16f, codeInput);

        codeField = new o0_2(getForm(), codeInput,
                j_2.j().s("login_driver_activation_code", "Activation code"));
        codeField.H5("LoginPlaceholderTextFieldContainer");
        // The field starts with normalHighlight. enableActivationMode switches it to
        // errorHighlight and resetActivationView switches it back.
        codeField.s8().V0().F0(normalHighlight);

        contentCntr.o6(codeField);

        emptyCntr = new p_2(r1.a_2.o(), "LoginInputSeparate");
        contentCntr.o6(emptyCntr);

        emptyCntr = new p_2(r1.a_2.o(), "LoginInputSeparate");
        contentCntr.o6(emptyCntr);

        emptyCntr = new p_2(r1.a_2.o(), "LoginInputSeparate");
        contentCntr.o6(emptyCntr);

        addInfoText(contentCntr, j_2.j().s("enter_activation_code_please_enter_code",
                "Enter the activation code you received in the SMS."));

        return contentPanelCntr;
    }

    @Override
    protected String getHeaderTitle() {
        return j_2.j().s("login_header", "Login");
    }

    /**
     * One ConfirmActivationStep is shared by the resend and activate handlers. This lets a resend
     * reset the same step that the activate button runs.
     */
    @Override
    protected void onFormReady() {
        codeInput.i6(this::onCodeChanged);

        ConfirmActivationStep confirmActivationStep = new ConfirmActivationStep();

        resendButton.R6(event -> onResendClicked(this, confirmActivationStep, event));
        activateButton.R6(event -> onActivateAccountClicked(confirmActivationStep, this, event));
        backButton.R6(event -> onBackClicked(event));
    }

    /**
     * The error is hidden only when the trimmed input differs from enteredCode. The x and y
     * arguments are not used.
     */
    private void onCodeChanged(int x, int y) {
        if (!enteredCode.equals(codeInput.F6().trim())) {
            if (showingError) {
                hideError();
            }
        }
    }

    /**
     * Runs a new ActivationStep with no code. It then queues onActivationDone to clear the input
     * and reset the shared confirm step.
     */
    private void onResendClicked(final DriverActivationScreen activationScreen,
                                 ConfirmActivationStep confirmActivationStep, a_2 event) {
        ActivationStep activationStep = new ActivationStep();

        activationStep.execute(activationScreen, null);

        // The reset is queued after execute returns, so it follows the resend request.
        t_2.f0().p(() -> onActivationDone(confirmActivationStep));
    }

    private static void onActivateAccountClicked(ConfirmActivationStep confirmActivationStep,
                                                 DriverActivationScreen activationScreen, a_2 event) {
        confirmActivationStep.execute(activationScreen, null);
    }

    /**
     * Back does not return to previousForm. It always opens a new DriverLoginScreen with a null
     * previous form.
     */
    private static void onBackClicked(a_2 event) {
        new DriverLoginScreen(null).show();
    }

    public f_2 getResendButton() {
        return resendButton;
    }

    public f_2 getActivateButton() {
        return activateButton;
    }

    private void onActivationDone(ConfirmActivationStep confirmActivationStep) {
        enteredCode = "";
        codeInput.r7("");
        confirmActivationStep.reset();
    }

    @Override
    public void hideError() {
        // Widget changes go through t_2.f0().p rather than running directly in the caller.
        t_2.f0().p(this::resetActivationView);
    }

    private void resetActivationView() {
        showingError = false;
        codeField.x8(false);
        codeField.s8().V0().F0(normalHighlight);
        errorLabel.r7("");
        super.hideError();
    }

    @Override
    public void showError(String errorMsg) {
        t_2.f0().p(this::enableActivationMode);
    }

    private void enableActivationMode() {
        codeField.x8(true);
        codeField.s8().V0().F0(errorHighlight);
        showingError = true;
        errorLabel.r7(errorMessage);
        form.U7();
    }

    /**
     * A null value gives "". Surrounding spaces are dropped, so " 1234 " and "1234" give the same
     * code.
     */
    public String getCode() {
        return codeInput.F6() == null ? "" : codeInput.F6().trim();
    }

    /**
     * Show error.
     *
     * @param ex in exception
     */
    public void showError(Exception ex) {

        // The typed code is cleared on every failure, so it never stays in the field after a
        // failed attempt.
        enteredCode = "";
        codeInput.r7("");

        // super calls the base String version, not this class's override, so enableActivationMode
        // is not queued here.
        super.showError("");

        // Runs before any new Center content is placed on infoPanel.
        infoPanel.K7();

        // Shows the remaining and maximum attempt counts. For example, 2 remaining renders "Number
        // of remaining attempts: <b>2</b>".
        if (ex instanceof PinAttemptException) {
            try {
                PinAttemptException exception = (PinAttemptException) ex;

                p_2 errrorCntr = new p_2(r1.b_2.y(), "NoMarginNoPaddingNoBackground");
                HtmlTextPanel htmlTextPanel = new HtmlTextPanel(20f, "LoginErrorTextLightMedium",
                        "LoginErrorTextRegularMedium", null);
                htmlTextPanel.setHtml(j_2.j().s("enter_pin_error_number_remaining_attempts",
                        "Number of remaining attempts") + ": " + "<b>" + exception.getRemainingAttempts() + "</b>");

                errrorCntr.o6(htmlTextPanel);

                HtmlTextPanel remainingHtmlLabel = new HtmlTextPanel(20f,
                        "LoginErrorTextLightSmall", "LoginErrorTextRegularSmall", null);
                remainingHtmlLabel.setHtml("<b>" + j_2.j().s("Notification", "Notification")
                        + ": </b>" + j_2.j().s("after", "after") + " <b>" + exception.getMaxAttempts()
                        + "</b>" + j_2.j().s("driver_after_unsuccessful_attempts_you_must_re_login",
                        "unsuccessful attempts, you must you must request a new activation code"));

                errrorCntr.o6(remainingHtmlLabel);

                infoPanel.l6("Center", errrorCntr);
            } catch (PinException ex1) {
                Logger.error(ex1);
            }
        } else {
            // Only an exact empty message takes the else branch. A null message is not equal to ""
            // and goes to the label branch.
            if (!"".equals(ex.getMessage())) {
                infoPanel.l6("Center",
                        r1.c_2.s(new SizedLabel(ex.getMessage(), "LoginErrorText")));
            } else {
                infoPanel.K5(false);
            }
        }

        // Called after every branch, once infoPanel content has changed.
        form.U7();
    }
}
