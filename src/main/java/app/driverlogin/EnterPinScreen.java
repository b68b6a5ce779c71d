package app.driverlogin;

import app.dashboard.HtmlTextPanel;
import app.dashboard.ScalableIcon;
import app.dashboard.SizedLabel;

import auth.NotLoggedInException;
import auth.PinAttemptException;

import com.lorvetro.cms.AppPreferences;

import app.screen.BaseScreen;

import context.AppContext;

import driver.activation.EnterPinStep;

import errors.PinException;

import logging.Logger;

import m1.a1_2;
import m1.f_2;
import m1.g_2;
import m1.m_2;
import m1.o0_2;
import m1.p_2;
import m1.t_2;

import o1.a_2;

import r0.j_2;

import r1.e_2;

import app.text.TimeScaleHelper;

import validation.PinValidator;

import app.login.LanguageChooserScreen;
import app.login.LoginBaseScreen;

/**
 * Screen for entering the driver's PIN.
 */
public class EnterPinScreen extends LoginBaseScreen {

    private o0_2 pinField;
    private g_2 confirmButton;
    private a1_2 pinInput;
    private String infoMessage;
    /**
     * Created once in the constructor and reset in every onPrepare, so state from an earlier
     * display does not carry over.
     */
    private EnterPinStep pinHandler;

    /**
     * Creates object for entering PIN. As optional parameter, user can pass short info text.
     *
     * @param previousForm main screen
     * @param infoMessage  short info text (can be null)
     */
    public EnterPinScreen(BaseScreen previousForm, String infoMessage) {
        // Unlike the other driver login screens, this passes false and shows the language chooser
        // on the right.
        super(previousForm, false, LoginBaseScreen.LeftIconType.INFO_ICON,
                LoginBaseScreen.RightIconType.CHOOSE_LANG);
        this.infoMessage = infoMessage;
        pinHandler = new EnterPinStep(true);
        Logger.debug("DEBUG_DRIVER_LOGIN Create new DriverEnterPinGUiRequestHandler()");
        // Clears the stored helper value each time this screen is constructed.
        AppPreferences.getInstance().getHelper().setValue("");
    }

    @Override
    protected void onPrepare() {
        // Relies on createContentPanel having already created pinInput.
        pinInput.r7("");
        pinHandler.reset();

        // A null or empty infoMessage shows nothing.
        if (infoMessage != null && !"".equals(infoMessage)) {
            // Show the info text passed when the screen was created
            j_2.o(infoMessage, '\ue000', 2000);
        }
    }

    @Override
    protected p_2 createSouthPanel() {
        p_2 southPanelCntr = new p_2(r1.b_2.y());

        return southPanelCntr;
    }

    @Override
    protected p_2 createContentPanel() {
        p_2 contentPanelCntr = new p_2(new r1.a_2());

        m_2 headerComp =
                r1.a_2.n(new ScalableIcon("login_logo_card.png", true));
        headerComp.H5("NoPaddingNoMarginNoBackground");
        contentPanelCntr.l6("North", headerComp);

        p_2 contentCntr = new p_2(r1.b_2.y());
        contentCntr.H5("LoginContentContainer");
        contentCntr.k8(true);
        contentCntr.u5(false);
        contentPanelCntr.l6("Center", contentCntr);

        p_2 emptyCntr = new p_2(r1.a_2.o(), "LoginMarginTop");
        contentCntr.o6(emptyCntr);

        pinInput = new a1_2("", "");
        pinInput.h7(65538);
        pinInput.H5("LoginInputTextFieldCenter");
        pinInput.x6().H5("LoginInputHint");
        pinInput.n7(4);
        pinInput.Z4(true);
        TimeScaleHelper.applyTimeScale(16f, pinInput);

        p_2 enterPinAndButtonCntr = new p_2(new r1.a_2());
        enterPinAndButtonCntr.H5("NoPaddingNoMarginNoBackground");
        enterPinAndButtonCntr.l5("enterPinAndButtonContainer");
        contentCntr.o6(enterPinAndButtonCntr);

        addErrorLabel(contentCntr, t1.j_2.j().s(
                "enter_pin_is_incorrect", "The entered PIN is incorrect."));

        pinField = new o0_2(getForm(), pinInput,
                t1.j_2.j().s("enter_pin_pin", " Enter a PIN "));
        pinField.H5("LoginPlaceholderTextFieldContainer");
        pinField.s8().V0().F0(normalHighlight);
        pinField.V0().t1(0);
        // One font size, read from pinField, is applied to its placeholder and to the confirm
        // button so all three match.
        int pinFiledFontSize = pinField.r8();
        pinField.s8().q8(pinFiledFontSize);

        enterPinAndButtonCntr.l6("Center", r1.b_2.r(pinField));
        confirmButton = new g_2(" ");

        confirmButton.H5("enterPinConfirmButton");
        confirmButton.q7(pinFiledFontSize);

        confirmButton.R6(event -> onConfirmPinClicked(this, event));
        enterPinAndButtonCntr.l6("East", r1.b_2.r(confirmButton));

        confirmButton.V0().i1((byte) 0);
        confirmButton.V0().d1(t_2.f0().x(1, true));

        // Starts false. onPinEntered sets it true only when the input holds exactly 4 characters.
        confirmButton.Z4(false);

        emptyCntr = new p_2(r1.a_2.o(), "LoginInputSeparate");
        contentCntr.o6(emptyCntr);

        addInfoText(contentCntr, t1.j_2.j().s("enter_pin_please_enter_your_pin",
                "Please enter the four-digit number that you defined for accessing the mobile application."));

        p_2 pinSpacer = new p_2(r1.b_2.y());
        pinSpacer.V0().i1((byte) 2);
        pinSpacer.V0().Y0(10, 0, 0, 0);
        contentCntr.o6(pinSpacer);

        SizedLabel pinTxtLbl = new SizedLabel(10f,
                t1.j_2.j().s("enter_pin_forgot_pin", "Forgot PIN?").toUpperCase(),
                "LoginInputButtonHelpText");
        f_2 pinBtn = new f_2("", "NoPaddingNoMarginNoBackground");
        p_2 pinBtnCntr = e_2.v(pinTxtLbl, pinBtn);
        pinBtn.R6(event -> onForgotPinClicked(event));
        contentPanelCntr.l6("South", r1.b_2.q(pinBtnCntr));

        // The change listener is attached here, while touch handling is attached in onFormReady.
        pinInput.i6(this::onPinChanged);

        return contentPanelCntr;
    }

    @Override
    protected String getHeaderTitle() {
        return t1.j_2.j().s("enter_pin_header", "Enter the PIN");
    }

    @Override
    protected void onFormReady() {
        form.U(this::onPinFieldTouched);
    }

    private static void onForgotPinClicked(a_2 event) {
        t_2.f0().p(() -> openTermsOfUse());
    }

    private void onPinChanged(int x, int y) {
        t_2.f0().p(this::onPinEntered);
    }

    private void onPinFieldTouched(a_2 event) {
        if (pinField.m0(event.d(), event.e())) {
            pinField.u8(true);
        }
    }

    /**
     * Clears the session and sets both startup preferences before the language chooser is shown
     * with no previous form.
     */
    private static void openTermsOfUse() {
        AppContext.getInstance().session.clear();
        AppPreferences.getInstance().setStartupScreen(AppPreferences.StartupScreen.CHOOSE_LANGUAGE);
        AppPreferences.getInstance().setActivityAfterEnterPin(AppPreferences.AfterPinScreen.TERMS_OF_USE);
        new LanguageChooserScreen(null).show();
    }

    private void onPinEntered() {
        // Any edit clears an existing error before the length is checked.
        hideError();
        // Exactly 4 characters. Both 3 and 5 leave the button in its false state.
        if (pinInput.F6().length() == 4) {
            new PinValidator();
            confirmButton.Z4(true);
        } else {
            confirmButton.Z4(false);
        }
    }

    private void onConfirmPinClicked(final EnterPinScreen enterPinScreen, a_2 event) {
        Logger.debug("DEBUG_DRIVER_LOGIN Create new Clicked on enter pin confirm button");
        // The raw F6 text is passed without trimming.
        pinHandler.execute(enterPinScreen, pinInput.F6());
    }

    /**
     * Hides error message.
     */
    @Override
    public void hideError() {
        // When infoPanel.n3() is false, nothing changes, not even the highlight.
        if (!infoPanel.n3()) {
            return;
        }

        pinField.s8().V0().F0(normalHighlight);

        super.hideError();
    }

    /**
     * Gets confirm button.
     *
     * @return confirm button
     */
    public g_2 getConfirmButton() {
        return confirmButton;
    }

    /**
     * Unlike DriverActivationScreen, the typed PIN is kept on error. Only the highlight changes
     * first.
     */
    public void showError(Exception ex) {
        pinField.s8().V0().F0(errorHighlight);

        super.showError("");

        infoPanel.K7();

        if (ex instanceof PinAttemptException) {

            try {
                PinAttemptException exception = (PinAttemptException) ex;

                p_2 errrorCntr = new p_2(r1.b_2.y(), "NoMarginNoPaddingNoBackground");
                HtmlTextPanel htmlTextPanel = new HtmlTextPanel(20f, "LoginErrorTextLightMedium",
                        "LoginErrorTextRegularMedium", null);
                htmlTextPanel.setHtml(t1.j_2.j().s("enter_pin_error_number_remaining_attempts",
                        "Number of remaining attempts") + ": " + "<b>" + exception.getRemainingAttempts() + "</b>");

                errrorCntr.o6(htmlTextPanel);

                HtmlTextPanel remainingHtmlLabel = new HtmlTextPanel(20f,
                        "LoginErrorTextLightSmall", "LoginErrorTextRegularSmall", null);
                remainingHtmlLabel.setHtml("<b>" + t1.j_2.j().s("Notification", "Notification")
                        + ": </b>" + t1.j_2.j().s("after", "after") + " <b>" + exception.getMaxAttempts()
                        + "</b>"
                        + t1.j_2.j().s("after_unsuccessful_attempts_you_must_re_login",
                        "unsuccessful attempts, you must re-login with your username and password."));

                errrorCntr.o6(remainingHtmlLabel);

                infoPanel.l6("Center", errrorCntr);
            } catch (PinException ex1) {
                Logger.error(ex1);
            }
        } else if (ex instanceof NotLoggedInException) {
            String message = t1.j_2.j().s("enter_pin_error_user_is_not_logged",
                    "You're not logged in. Please log in and enter the PIN");

            infoPanel.l6("Center",
                    r1.c_2.s(new SizedLabel(message, "LoginErrorText")));
        } else {
            infoPanel.l6("Center",
                    r1.c_2.s(new SizedLabel(ex.getMessage(), "LoginErrorText")));

        }

        form.U7();
    }
}
