/*
 * Collects a numeric activation code and offers resend, activate and back actions. The content and
 * south panels create the widgets and store them in fields. onFormReady then wires listeners that
 * share a single ConfirmActivationStep, so a resend can reset the same step that activate runs.
 * Error display is split in two. showError(String) and hideError queue showErrorState and
 * clearErrorState through UiDispatcher.callSerially, which toggle the highlight, the error label
 * and showingError. showError(Exception) instead runs immediately, clears the code and rebuilds
 * infoPanel to match the exception type. enteredCode is compared against the current input so that
 * typing clears a shown error.
 */
package app.driverlogin;

import app.dashboard.HtmlTextPanel;
import app.dashboard.ScalableIcon;
import app.dashboard.SizedLabel;

import app.screen.BaseScreen;

import attempts.WrongPinException;

import driver.activation.ActivationStep;
import driver.activation.ConfirmActivationStep;

import errors.PinException;

import logging.Logger;

import ui.TextInput;
import ui.Button;
import ui.Component;
import ui.PlaceholderTextField;
import ui.Container;
import ui.UiDispatcher;

import events.Event;

import app.layouts.OverlayLayout;

import app.text.TimeScaleHelper;

import localization.Localizer;

import widgets.CircleInfoSeparator;

import app.login.LoginBaseScreen;

/**
 * Screen for entering the driver activation code.
 */
public class DriverActivationScreen extends LoginBaseScreen {

    /**
     * Only ever set to "" in this class, so in practice any non-blank input differs from it and
     * clears the error.
     */
    private String enteredCode = "";

    private PlaceholderTextField codeField;

    private TextInput codeInput;

    private Button resendButton;

    private Button activateButton;

    private Button backButton;

    /**
     * Creates activation code screen with follow-up form.
     *
     * @param previousForm previous form
     */
    public DriverActivationScreen(BaseScreen previousForm) {
        // Info icon on the left and no right icon. The boolean is passed through to
        // LoginBaseScreen unchanged.
        super(previousForm, true, LoginBaseScreen.LeftIconType.INFO_ICON,
                LoginBaseScreen.RightIconType.NONE);
    }

    @Override
    protected void onPrepare() {
        // No additional preparation needed yet.
    }

    @Override
    protected Container createSouthPanel() {
        Container southPanelCntr = new Container(r1.BoxLayout.y());

        // The localized caption is upper-cased after lookup, so translations are shown in capitals
        // as well.
        resendButton = new Button(Localizer.getInstance()
                .getString("login_driver_again_send_activation_code", "Again send activation code")
                .toUpperCase());
        resendButton.setUIID("LoginInputButtonWhite");
        TimeScaleHelper.applyTimeScale(15f, resendButton);
        southPanelCntr.add(resendButton);

        Container emptyPanel = new Container(layouts.BorderLayout.create(), "LoginMarginTop");
        southPanelCntr.add(emptyPanel);

        emptyPanel = new Container(layouts.BorderLayout.create(), "LoginMarginTop");
        southPanelCntr.add(emptyPanel);

        activateButton = new Button(Localizer.getInstance()
                .getString("login_driver_activation_account", "Activation account")
                .toUpperCase());
        activateButton.setUIID("LoginInputButton");
        TimeScaleHelper.applyTimeScale(15f, activateButton);
        southPanelCntr.add(activateButton);

        // Caption text sized at 10 through SizedLabel, as opposed to the 15 time scale applied to
        // the two main buttons.
        SizedLabel backTxtLbl =
                new SizedLabel(10f, Localizer.getInstance().getString("back", "Back").toUpperCase(),
                        "LoginInputButtonHelpText");
        // The button has no text of its own. The visible "BACK" caption comes from backTxtLbl, and
        // OverlayLayout.encloseIn below puts the two together.
        backButton = new Button("");
        backButton.setUIID("NoPaddingNoMarginNoBackground");

        southPanelCntr.add(OverlayLayout.encloseIn(backTxtLbl, backButton));

        return southPanelCntr;
    }

    @Override
    protected Container createContentPanel() {
        Container contentPanelCntr = new Container(new layouts.BorderLayout());

        // Built and styled, but never added to a container here.
        Component headerComp = layouts.BorderLayout.centerCenter(new ScalableIcon("nis_logo.png", true));
        headerComp.setUIID("NoPaddingNoMarginNoBackground");

        ScalableIcon checkIcon = new ScalableIcon("driver_login_info_circle_check_active.png");
        ScalableIcon infoCircle2Icon = new ScalableIcon("driver_login_info_circle_2_active.png");
        CircleInfoSeparator infoSeparator = new CircleInfoSeparator(
                "DriverCircleInfoLineSeparator");

        // The separator is centred between the two state icons, the check icon on the west side
        // and the second circle icon on the east.
        Container infoCntr = layouts.BorderLayout.centerEastWest(layouts.FlowLayout.encloseCenter(infoSeparator), infoCircle2Icon,
                checkIcon);

        Container contentCntr = new Container(r1.BoxLayout.y());
        contentCntr.setUIID("LoginContentContainerWithPaddingForKeyboard");
        contentCntr.setScrollableY(true);
        contentCntr.setScrollVisible(false);

        Container emptyCntr = new Container(layouts.BorderLayout.create(), "LoginMarginTop");
        contentCntr.add(emptyCntr);
        emptyCntr = new Container(layouts.BorderLayout.create(), "LoginMarginTop");
        contentCntr.add(emptyCntr);
        emptyCntr = new Container(layouts.BorderLayout.create(), "LoginMarginTop");
        contentCntr.add(emptyCntr);
        emptyCntr = new Container(layouts.BorderLayout.create(), "LoginMarginTop");
        contentCntr.add(emptyCntr);

        contentCntr.add(layouts.FlowLayout.encloseCenter(infoCntr));

        // contentCntr is added to the panel before its remaining children. Children added
        // afterwards still appear because the container is the same object.
        contentPanelCntr.add("Center", contentCntr);

        emptyCntr = new Container(layouts.BorderLayout.create(), "LoginMarginTop");
        contentCntr.add(emptyCntr);
        emptyCntr = new Container(layouts.BorderLayout.create(), "LoginMarginTop");
        contentCntr.add(emptyCntr);

        // Registers the localized message that LoginBaseScreen's errorLabel machinery uses. The
        // label is inserted above the code field.
        addErrorLabel(contentCntr, Localizer.getInstance().getString(
                "login_driver_activate_code_incorrect", "The activation code is incorrect"));

        codeInput = new TextInput("", "");
        codeInput.setUIID("LoginInputTextField");
        codeInput.getHintLabel().setUIID("LoginInputHint");
        // NUMERIC restricts the input to digits. No maximum length is set, unlike the PIN inputs
        // on the other screens.
        codeInput.setConstraint(TextInput.NUMERIC);
        TimeScaleHelper.applyTimeScale(16f, codeInput);

        codeField = new PlaceholderTextField(getForm(), codeInput,
                Localizer.getInstance().getString("login_driver_activation_code", "Activation code"));
        codeField.setUIID("LoginPlaceholderTextFieldContainer");
        // The field starts with normalHighlight. showErrorState switches it to
        // errorHighlight and clearErrorState switches it back.
        codeField.getTextComponent().getAllStyles().setBgImage(normalHighlight);

        contentCntr.add(codeField);

        emptyCntr = new Container(layouts.BorderLayout.create(), "LoginInputSeparate");
        contentCntr.add(emptyCntr);

        emptyCntr = new Container(layouts.BorderLayout.create(), "LoginInputSeparate");
        contentCntr.add(emptyCntr);

        emptyCntr = new Container(layouts.BorderLayout.create(), "LoginInputSeparate");
        contentCntr.add(emptyCntr);

        addInfoText(contentCntr, Localizer.getInstance().getString("enter_activation_code_please_enter_code",
                "Enter the activation code you received in the SMS."));

        return contentPanelCntr;
    }

    @Override
    protected String getHeaderTitle() {
        return Localizer.getInstance().getString("login_header", "Login");
    }

    @Override
    protected void onFormReady() {
        // The code listener is attached only now, so edits made while the panels are being built
        // do not trigger onCodeChanged.
        codeInput.addDataChangedListener(this::onCodeChanged);

        // One step instance is captured by both the resend and activate listeners. That sharing is
        // what lets onActivationDone reset the step used by activate.
        ConfirmActivationStep confirmActivationStep = new ConfirmActivationStep();

        resendButton.addActionListener(event -> onResendClicked(this, confirmActivationStep, event));
        activateButton.addActionListener(event -> onActivateAccountClicked(confirmActivationStep, this, event));
        backButton.addActionListener(event -> onBackClicked(event));
    }

    /**
     * The error is hidden only when the trimmed input differs from enteredCode. The type and
     * index arguments are not used.
     */
    private void onCodeChanged(int type, int index) {
        // Example: after showError(Exception) both sides are "". Typing "5" gives "5", which
        // differs, so a visible error is hidden. Deleting back to "" matches again, and the error
        // state is left alone.
        if (!enteredCode.equals(codeInput.getText().trim())) {
            if (showingError) {
                hideError();
            }
        }
    }

    /**
     * Runs a fresh ActivationStep synchronously with this screen and null. It then queues
     * onActivationDone, so the input clear and the step reset happen afterwards on the dispatcher,
     * not inside the click handler.
     */
    private void onResendClicked(final DriverActivationScreen activationScreen,
                                 ConfirmActivationStep confirmActivationStep, Event event) {
        ActivationStep activationStep = new ActivationStep();

        activationStep.execute(activationScreen, null);

        UiDispatcher.getInstance().callSerially(() -> onActivationDone(confirmActivationStep));
    }

    private static void onActivateAccountClicked(ConfirmActivationStep confirmActivationStep,
                                                 DriverActivationScreen activationScreen, Event event) {
        // Hands over only the screen and null. No code text is passed, and the screen exposes its
        // code through getCode.
        confirmActivationStep.execute(activationScreen, null);
    }

    private static void onBackClicked(Event event) {
        new DriverLoginScreen(null).show();
    }

    /**
     * Exposes the resend button outside this class.
     */
    public Button getResendButton() {
        return resendButton;
    }

    /**
     * Exposes the activate button outside this class.
     */
    public Button getActivateButton() {
        return activateButton;
    }

    /**
     * Clears both enteredCode and the visible input, so onCodeChanged's comparison starts from ""
     * again, then resets the shared confirm step.
     */
    private void onActivationDone(ConfirmActivationStep confirmActivationStep) {
        enteredCode = "";
        codeInput.setText("");
        confirmActivationStep.reset();
    }

    @Override
    public void hideError() {
        // Widget changes go through UiDispatcher.callSerially rather than running directly in the caller.
        UiDispatcher.getInstance().callSerially(this::clearErrorState);
    }

    private void clearErrorState() {
        // showingError is cleared first, so a following onCodeChanged does not queue another hide.
        // Field, highlight and label are restored before the base hideError runs.
        showingError = false;
        codeField.setEditable(true);
        codeField.getTextComponent().getAllStyles().setBgImage(normalHighlight);
        errorLabel.setText("");
        super.hideError();
    }

    @Override
    public void showError(String errorMsg) {
        // errorMsg is not forwarded. showErrorState displays the inherited errorMessage, which is
        // the text registered by addErrorLabel.
        UiDispatcher.getInstance().callSerially(this::showErrorState);
    }

    private void showErrorState() {
        // The field stays editable while the error is shown, so the driver can correct the code at
        // once.
        codeField.setEditable(true);
        codeField.getTextComponent().getAllStyles().setBgImage(errorHighlight);
        showingError = true;
        errorLabel.setText(errorMessage);
        // Revalidates so the changed label text and highlight are laid out again.
        form.revalidate();
    }

    public String getCode() {
        // Never returns null. A null text gives "", and otherwise surrounding spaces are removed,
        // so " 1234 " becomes "1234".
        return codeInput.getText() == null ? "" : codeInput.getText().trim();
    }

    /**
     * Show error.
     *
     * @param ex in exception
     */
    public void showError(Exception ex) {

        // Clearing both enteredCode and the input keeps them equal, so the error just shown is not
        // hidden until the driver types again.
        enteredCode = "";
        codeInput.setText("");

        // super calls the base String version, not this class's override, so showErrorState
        // is not queued here.
        super.showError("");

        // Old content is removed before each rebuild, so repeated errors do not stack up in
        // infoPanel.
        infoPanel.removeAll();

        if (ex instanceof WrongPinException) {
            try {
                WrongPinException exception = (WrongPinException) ex;

                Container errorCntr = new Container(r1.BoxLayout.y(), "NoMarginNoPaddingNoBackground");
                // Example: with 2 remaining attempts the first panel reads "Number of remaining
                // attempts: <b>2</b>", and the second panel inserts getMaxAttempts, for instance
                // 3, in bold before the request-a-new-code sentence.
                HtmlTextPanel htmlTextPanel = new HtmlTextPanel(20f, "LoginErrorTextLightMedium",
                        "LoginErrorTextRegularMedium", null);
                htmlTextPanel.setHtml(Localizer.getInstance().getString("enter_pin_error_number_remaining_attempts",
                        "Number of remaining attempts") + ": " + "<b>" + exception.getRemainingAttempts() + "</b>");

                errorCntr.add(htmlTextPanel);

                HtmlTextPanel remainingHtmlLabel = new HtmlTextPanel(20f,
                        "LoginErrorTextLightSmall", "LoginErrorTextRegularSmall", null);
                remainingHtmlLabel.setHtml("<b>" + Localizer.getInstance().getString("Notification", "Notification")
                        + ": </b>" + Localizer.getInstance().getString("after", "after") + " <b>" + exception.getMaxAttempts()
                        + "</b>" + Localizer.getInstance().getString("driver_after_unsuccessful_attempts_you_must_re_login",
                        "unsuccessful attempts, you must you must request a new activation code"));

                errorCntr.add(remainingHtmlLabel);

                infoPanel.add("Center", errorCntr);
            } catch (PinException pinException) {
                Logger.error(pinException);
            }
        } else {
            // A message equal to "" hides infoPanel instead of adding an empty label. Any other
            // message is shown centred in LoginErrorText style.
            if (!"".equals(ex.getMessage())) {
                infoPanel.add("Center",
                        layouts.FlowLayout.encloseCenterMiddle(new SizedLabel(ex.getMessage(), "LoginErrorText")));
            } else {
                infoPanel.setVisible(false);
            }
        }

        // Revalidates on every branch, including the hidden-panel one, so the layout reflects the
        // rebuilt infoPanel.
        form.revalidate();
    }

    /**
     * Public alias that forwards to showError(Exception) unchanged.
     */
    public void showActivationError(Exception ex) { showError(ex); }
}
