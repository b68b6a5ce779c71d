package app.login;

import app.auth.InvalidPinException;
import app.auth.NotLoggedInException;
import app.core.AppContext;
import app.dashboard.HtmlTextPanel;
import app.dashboard.ScalableIcon;
import app.dashboard.SizedLabel;
import app.loaders.PinEntryTask;
import app.pin.PinException;
import app.screen.BaseScreen;
import app.security.PinValidator;
import app.tasks.ScreenPrepareTask;
import app.text.TimeScaleHelper;
import com.lorvetro.cms.AppPreferences;
import m1.a1_2;
import m1.f_2;
import m1.g_2;
import m1.m_2;
import m1.o0_2;
import m1.p_2;
import m1.t_2;
import o1.a_2;
import r1.e_2;
import t1.j_2;
import y0.o_2;

/**
 * PIN entry screen. The confirm button is enabled only when the input holds exactly four
 * characters, and submission goes through loginHandler.
 */
public class LoginPinScreen extends LoginBaseScreen {
    private String toastMessage;
    private g_2 confirmButton;
    private a1_2 pinInput;
    private PinEntryTask loginHandler;
    private o0_2 pinField;

    public LoginPinScreen(BaseScreen parent, String toast) {
        super(parent, false, LoginBaseScreen.LeftIconType.NONE, RightIconType.CHOOSE_LANG);
        toastMessage = toast;
        loginHandler = new PinEntryTask(true);
    }


    private void submitPin(LoginPinScreen screen, a_2 event) {
        loginHandler.submit(screen, pinInput.F6());
    }

    private static void onForgotPin(a_2 event) {
        t_2.f0().p(() -> resetToStart());
    }

    private void onPinTextChanged(int oldVal, int newVal) {
        t_2.f0().p(() -> onPinLengthChanged());
    }

    private void handleTextFieldEvent(a_2 e) {
        if (pinField.m0(e.d(), e.e())) {
            pinField.u8(true);
        }
    }

    /**
     * Clears stored data so the next start begins at language choice, followed by terms of use
     * once a PIN is entered.
     */
    private static void resetToStart() {
        AppContext.getInstance().store.clear();
        AppPreferences.getInstance().setStartupScreen(AppPreferences.StartupScreen.CHOOSE_LANGUAGE);
        AppPreferences.getInstance().setActivityAfterEnterPin(AppPreferences.AfterPinScreen.TERMS_OF_USE);
        // The language chooser gets no parent, so there is no screen to go back to.
        LanguageChooserScreen screen = new LanguageChooserScreen(null);
        screen.show();
    }

    private void onPinLengthChanged() {
        // Any typing clears a previous error highlight and message.
        hideError();

        // Exactly four characters enable confirm; any other length disables it.
        if (pinInput.F6().length() == 4) {
            PinValidator validator = new PinValidator();
            confirmButton.Z4(true);
        } else {
            confirmButton.Z4(false);
        }
    }

    @Override
    protected void onPrepare() {
        new ScreenPrepareTask().execute();

        // The toast is shown only for a non-null, non-empty message.
        if (toastMessage != null && !"".equals(toastMessage)) {
            r0.j_2.o(toastMessage, (char) 57344, 2000);
        }
    }

    @Override
    protected p_2 createSouthPanel() {
        return new p_2(r1.b_2.y());
    }

    @Override
    protected p_2 createContentPanel() {
        p_2 contentPanel = new p_2(new r1.a_2());

        m_2 headerSection = r1.a_2.n(new ScalableIcon("login_logo_card.png", true));
        headerSection.H5("NoPaddingNoMarginNoBackground");
        contentPanel.l6("North", headerSection);

        p_2 formPanel = new p_2(r1.b_2.y());
        formPanel.H5("LoginContentContainer");
        formPanel.k8(true);
        formPanel.u5(false);
        contentPanel.l6("Center", formPanel);

        formPanel.o6(new p_2(r1.a_2.o(), "LoginMarginTop"));
        pinInput = new a1_2("", "");
        pinInput.h7(65538);
        pinInput.H5("LoginInputTextFieldCenter");
        pinInput.x6().H5("LoginInputHint");
        pinInput.n7(4);
        pinInput.Z4(true);
        pinInput.I1();
        pinInput.J1();
        TimeScaleHelper.applyTimeScale(16.0f, pinInput);

        p_2 pinRow = new p_2(new r1.a_2());
        pinRow.H5("NoPaddingNoMarginNoBackground");
        pinRow.l5("enterPinAndButtonContainer");
        formPanel.o6(pinRow);

        addErrorLabel(formPanel, j_2.j().s("enter_pin_is_incorrect", "The entered PIN is incorrect."));


        pinField = new o0_2(this.getForm(), pinInput, j_2.j().s("enter_pin_pin", " Enter a PIN "));
        pinField.H5("LoginPlaceholderTextFieldContainer");
        pinField.s8().V0().F0(normalHighlight);
        pinField.V0().t1(0);
        // The confirm button takes the field's height so both line up in the same row.
        int fieldHeight = pinField.r8();
        pinField.s8().q8(fieldHeight);
        pinRow.l6("Center", r1.b_2.r(pinField));

        confirmButton = new g_2(" ");
        confirmButton.H5("enterPinConfirmButton");
        confirmButton.q7(fieldHeight);
        pinRow.l6("East", r1.b_2.r(confirmButton));
        confirmButton.V0().i1((byte) 0);
        confirmButton.V0().d1(t_2.f0().x(1, true));
        // Disabled until four characters are entered.
        confirmButton.Z4(false);
        confirmButton.R6((evt) -> submitPin(this, evt));

        formPanel.o6(new p_2(r1.a_2.o(), "LoginInputSeparate"));
        addInfoText(formPanel, j_2.j().s("enter_pin_please_enter_your_pin", "Please enter the four-digit number that you defined for accessing the mobile application."));
        p_2 forgotPanel = new p_2(r1.b_2.y());
        forgotPanel.V0().i1((byte) 2);
        forgotPanel.V0().Y0(10, 0, 0, 0);
        formPanel.o6(forgotPanel);

        SizedLabel forgotLabel = new SizedLabel(10.0f, j_2.j().s("enter_pin_forgot_pin", "Forgot PIN?").toUpperCase(), "LoginInputButtonHelpText");
        f_2 forgotButton = new f_2("", "NoPaddingNoMarginNoBackground");
        m_2 southSection = r1.b_2.q(e_2.v(forgotLabel, forgotButton));
        contentPanel.l6("South", southSection);
        forgotButton.R6((e) -> onForgotPin(e));

        pinInput.i6((oldVal, newVal) -> onPinTextChanged(oldVal, newVal));

        return contentPanel;
    }

    @Override
    protected String getHeaderTitle() {
        return j_2.j().s("enter_pin_header", "Enter the PIN");
    }

    @Override
    public void hideError() {
        if (!infoPanel.n3()) {
            return;
        }
        // Reset the PIN text field to normal highlighting
        pinField.s8().V0().F0(normalHighlight);

        super.hideError();
    }

    public g_2 getConfirmButton() {
        return this.confirmButton;
    }

    public void showLoginError(Exception exception) {
        // Highlight the PIN text field as erroneous
        pinField.s8().V0().F0(errorHighlight);

        // The base error is shown with empty text, and a message matching the exception type then
        // replaces the info panel's centre.
        super.showError("");
        infoPanel.K7();

        if (exception instanceof InvalidPinException) {
            // If building the attempt details throws PinException, it is passed to o_2.c and no
            // attempt text is added.
            try {
                InvalidPinException userError = (InvalidPinException) exception;
                p_2 attemptsContainer = new p_2(r1.b_2.y(), "NoMarginNoPaddingNoBackground");
                HtmlTextPanel remainingAttemptsText =
                        new HtmlTextPanel(20.0f, "LoginErrorTextLightMedium",
                                "LoginErrorTextRegularMedium", null);
                // For example, 2 remaining attempts renders as "Number of remaining attempts:
                // <b>2</b>".
                String attemptsHtml = j_2.j().s("enter_pin_error_number_remaining_attempts",
                        "Number of remaining attempts") + ": <b>" + userError.getRemainingAttempts()
                        + "</b>";
                remainingAttemptsText.setHtml(attemptsHtml);
                attemptsContainer.o6(remainingAttemptsText);

                HtmlTextPanel remainingAttemptsText2 =
                        new HtmlTextPanel(20.0f, "LoginErrorTextLightSmall",
                                "LoginErrorTextRegularSmall", null);

                // The maximum attempt count is shown in bold inside the warning sentence.
                String notificationHtml = "<b>" + j_2.j().s("Notification",
                        "Notification") + ": </b>" + j_2.j().s("after", "after")
                        + " <b>" + userError.getMaxAttempts() + "</b>" + j_2
                        .j()
                        .s("after_unsuccessful_attempts_you_must_re_login", "unsuccessful attempts, you must re-login with your username and password.");
                remainingAttemptsText2.setHtml(notificationHtml);
                attemptsContainer.o6(remainingAttemptsText2);
                infoPanel.l6("Center", attemptsContainer);
            } catch (PinException pinException) {
                o_2.c(pinException);
            }
        } else {
            if (exception instanceof NotLoggedInException) {
                String notLoggedInMessage = j_2.j().s("enter_pin_error_user_is_not_logged", "You're not logged in. Please log in and enter the PIN");
                SizedLabel notLoggedInLabel = new SizedLabel(notLoggedInMessage, "LoginErrorText");
                m_2 labelCenter = r1.c_2.s(notLoggedInLabel);
                infoPanel.l6("Center", labelCenter);
            } else {
                // Any other exception shows its own message text.
                SizedLabel errorLabel = new SizedLabel(exception.getMessage(), "LoginErrorText");
                m_2 errorCenter = r1.c_2.s(errorLabel);
                infoPanel.l6("Center", errorCenter);
            }
        }
        form.U7();
    }

    @Override
    protected void onFormReady() {
        form.U((e) -> this.handleTextFieldEvent(e));
    }

}
