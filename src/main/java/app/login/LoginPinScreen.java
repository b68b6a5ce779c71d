/*
 * Builds the PIN login screen and reacts to its input. Each text change is queued on the UI
 * dispatcher; it clears any shown error and enables the confirm button only when exactly four
 * characters are entered. Confirming passes this screen and the text to the PinEntryTask.
 * showLoginError, also reached through onSubmitError, gives the field its error background and
 * fills infoPanel by exception type, and hideError restores the background. The forgot-PIN button
 * clears the stored context and preferences and restarts at language selection.
 */
package app.login;

import attempts.WrongPinException;
import app.auth.NotLoggedInException;
import context.AppContext;
import app.dashboard.HtmlTextPanel;
import app.dashboard.ScalableIcon;
import app.dashboard.SizedLabel;
import app.loaders.PinEntryTask;
import errors.PinException;
import app.screen.BaseScreen;
import security.PinValidator;
import app.tasks.ScreenPrepareTask;
import app.text.TimeScaleHelper;
import com.lorvetro.cms.AppPreferences;
import ui.TextInput;
import ui.Button;
import ui.Component;
import ui.PlaceholderTextField;
import ui.Container;
import ui.UiDispatcher;
import events.Event;
import app.layouts.OverlayLayout;
import localization.Localizer;
import logging.Logger;

public class LoginPinScreen extends LoginBaseScreen {
    /**
     * Shown once in onPrepare when it is neither null nor empty.
     */
    private String toastMessage;
    private Button confirmButton;
    private TextInput pinInput;
    /**
     * Created once in the constructor and reused for every submission.
     */
    private PinEntryTask loginHandler;
    private PlaceholderTextField pinField;

    public LoginPinScreen(BaseScreen parent, String toast) {
        super(parent, false, LoginBaseScreen.LeftIconType.NONE, RightIconType.CHOOSE_LANG);
        toastMessage = toast;
        loginHandler = new PinEntryTask(true);
    }


    /**
     * Submits whatever pinInput holds at press time; the event is unused, and screen is always
     * this, as passed by the confirm listener.
     */
    private void submitPin(LoginPinScreen screen, Event event) {
        loginHandler.submit(screen, pinInput.getText());
    }

    /**
     * Defers the reset to the UI dispatcher rather than running it inside the button callback.
     */
    private static void onForgotPin(Event event) {
        UiDispatcher.getInstance().callSerially(() -> resetToStart());
    }

    /**
     * The change type and index are ignored; only the resulting text length matters.
     */
    private void onPinTextChanged(int type, int index) {
        UiDispatcher.getInstance().callSerially(() -> onPinLengthChanged());
    }

    /**
     * Activates the placeholder field only when the press falls inside its bounds; other presses
     * leave it as it is.
     */
    private void handleTextFieldEvent(Event e) {
        if (pinField.contains(e.getX(), e.getY())) {
            pinField.setActive(true);
        }
    }

    /**
     * The stored context and both preferences are reset before the language screen is shown with
     * no parent, so that screen starts from the reset state.
     */
    private static void resetToStart() {
        AppContext.getInstance().store.clear();
        AppPreferences.getInstance().setStartupScreen(AppPreferences.StartupScreen.CHOOSE_LANGUAGE);
        AppPreferences.getInstance().setActivityAfterEnterPin(AppPreferences.AfterPinScreen.TERMS_OF_USE);
        LanguageChooserScreen screen = new LanguageChooserScreen(null);
        screen.show();
    }

    private void onPinLengthChanged() {
        hideError();

        // Only a length of exactly 4 enables the confirm button; any other length, including 0
        // after clearing, disables it.
        if (pinInput.getText().length() == 4) {
            new PinValidator();
            confirmButton.setEnabled(true);
        } else {
            confirmButton.setEnabled(false);
        }
    }

    /**
     * Runs a new ScreenPrepareTask every time the screen prepares, then shows the optional toast.
     */
    @Override
    protected void onPrepare() {
        new ScreenPrepareTask().execute();

        if (toastMessage != null && !"".equals(toastMessage)) {
            feedback.Toast.show(toastMessage, '\ue000', 2000);
        }
    }

    @Override
    protected Container createSouthPanel() {
        return new Container(r1.BoxLayout.y());
    }

    @Override
    protected Container createContentPanel() {
        Container contentPanel = new Container(new layouts.BorderLayout());

        Component headerSection = layouts.BorderLayout.center(new ScalableIcon("login_logo_card.png", true));
        headerSection.setUIID("NoPaddingNoMarginNoBackground");
        contentPanel.add("North", headerSection);

        Container formPanel = new Container(r1.BoxLayout.y());
        formPanel.setUIID("LoginContentContainer");
        formPanel.setScrollableY(true);
        formPanel.setScrollVisible(false);
        contentPanel.add("Center", formPanel);

        formPanel.add(new Container(layouts.BorderLayout.create(), "LoginMarginTop"));
        pinInput = new TextInput("", "");
        // The two constraints are combined by bitwise OR, so both apply to the input.
        pinInput.setConstraint(TextInput.PASSWORD | TextInput.NUMERIC);
        pinInput.setUIID("LoginInputTextFieldCenter");
        pinInput.getHintLabel().setUIID("LoginInputHint");
        pinInput.setMaxSize(4);
        pinInput.setEnabled(true);
        pinInput.startEditing();
        pinInput.stopEditing();
        TimeScaleHelper.applyTimeScale(16.0f, pinInput);

        Container pinRow = new Container(new layouts.BorderLayout());
        pinRow.setUIID("NoPaddingNoMarginNoBackground");
        pinRow.setName("enterPinAndButtonContainer");
        formPanel.add(pinRow);

        addErrorLabel(formPanel, Localizer.getInstance().getString("enter_pin_is_incorrect", "The entered PIN is incorrect."));


        // Wraps pinInput with a placeholder; its background image toggles between normalHighlight
        // and errorHighlight in hideError and showLoginError.
        pinField = new PlaceholderTextField(this.getForm(), pinInput, Localizer.getInstance().getString("enter_pin_pin", " Enter a PIN "));
        pinField.setUIID("LoginPlaceholderTextFieldContainer");
        pinField.getTextComponent().getAllStyles().setBgImage(normalHighlight);
        pinField.getAllStyles().setPaddingBottom(0);
        // The field's preferred length is reused for the hint font size and the confirm button
        // gap, so both follow the field's size.
        int fieldHeight = pinField.getPreferredLength();
        pinField.getTextComponent().setHintFontSize(fieldHeight);
        pinRow.add("Center", r1.BoxLayout.encloseX(pinField));

        confirmButton = new Button(" ");
        confirmButton.setUIID("enterPinConfirmButton");
        confirmButton.setGap(fieldHeight);
        pinRow.add("East", r1.BoxLayout.encloseX(confirmButton));
        confirmButton.getAllStyles().setPaddingUnit((byte) 0);
        confirmButton.getAllStyles().setMarginLeft(UiDispatcher.getInstance().convertToPixels(1, true));
        // Starts disabled; onPinLengthChanged enables it at four characters.
        confirmButton.setEnabled(false);
        confirmButton.addActionListener((evt) -> submitPin(this, evt));

        formPanel.add(new Container(layouts.BorderLayout.create(), "LoginInputSeparate"));
        addInfoText(formPanel, Localizer.getInstance().getString("enter_pin_please_enter_your_pin", "Please enter the four-digit number that you defined for accessing the mobile application."));
        // This container stays empty and adds only its top padding; the forgot-PIN control goes to
        // the south of contentPanel.
        Container forgotPanel = new Container(r1.BoxLayout.y());
        forgotPanel.getAllStyles().setPaddingUnit((byte) 2);
        forgotPanel.getAllStyles().setPadding(10, 0, 0, 0);
        formPanel.add(forgotPanel);

        SizedLabel forgotLabel = new SizedLabel(10.0f, Localizer.getInstance().getString("enter_pin_forgot_pin", "Forgot PIN?").toUpperCase(), "LoginInputButtonHelpText");
        Button forgotButton = new Button("", "NoPaddingNoMarginNoBackground");
        Component southSection = r1.BoxLayout.encloseY(OverlayLayout.encloseIn(forgotLabel, forgotButton));
        contentPanel.add("South", southSection);
        forgotButton.addActionListener((e) -> onForgotPin(e));

        // Registered last, after confirmButton exists, because each change ends in
        // onPinLengthChanged, which uses that button.
        pinInput.addDataChangedListener((type, index) -> onPinTextChanged(type, index));

        return contentPanel;
    }

    @Override
    protected String getHeaderTitle() {
        return Localizer.getInstance().getString("enter_pin_header", "Enter the PIN");
    }

    @Override
    public void hideError() {
        // Returns early when no error is shown, so plain typing does not restyle the field.
        if (!infoPanel.isVisible()) {
            return;
        }
        // Reset the PIN text field to normal highlighting
        pinField.getTextComponent().getAllStyles().setBgImage(normalHighlight);

        super.hideError();
    }

    public Button getConfirmButton() {
        return this.confirmButton;
    }

    /**
     * The base showError runs with empty text and infoPanel is then emptied, so only the content
     * chosen here by exception type is shown. Example: a getRemainingAttempts() of 2 makes the
     * first HTML end in ": <b>2</b>".
     */
    public void showLoginError(Exception exception) {
        // Highlight the PIN text field as erroneous
        pinField.getTextComponent().getAllStyles().setBgImage(errorHighlight);

        super.showError("");
        infoPanel.removeAll();

        if (exception instanceof WrongPinException) {
            // If building the attempt details throws PinException, it is passed to Logger.error and no
            // attempt text is added.
            try {
                WrongPinException userError = (WrongPinException) exception;
                Container attemptsContainer = new Container(r1.BoxLayout.y(), "NoMarginNoPaddingNoBackground");
                HtmlTextPanel remainingAttemptsText =
                        new HtmlTextPanel(20.0f, "LoginErrorTextLightMedium",
                                "LoginErrorTextRegularMedium", null);
                String attemptsHtml = Localizer.getInstance().getString("enter_pin_error_number_remaining_attempts",
                        "Number of remaining attempts") + ": <b>" + userError.getRemainingAttempts()
                        + "</b>";
                remainingAttemptsText.setHtml(attemptsHtml);
                attemptsContainer.add(remainingAttemptsText);

                HtmlTextPanel maxAttemptsText =
                        new HtmlTextPanel(20.0f, "LoginErrorTextLightSmall",
                                "LoginErrorTextRegularSmall", null);

                String notificationHtml = "<b>" + Localizer.getInstance().getString("Notification",
                        "Notification") + ": </b>" + Localizer.getInstance().getString("after", "after")
                        + " <b>" + userError.getMaxAttempts() + "</b> " + Localizer
                        .getInstance()
                        .getString("after_unsuccessful_attempts_you_must_re_login", "unsuccessful attempts, you must re-login with your username and password.");
                maxAttemptsText.setHtml(notificationHtml);
                attemptsContainer.add(maxAttemptsText);
                infoPanel.add("Center", attemptsContainer);
            } catch (PinException pinException) {
                Logger.error(pinException);
            }
        } else {
            if (exception instanceof NotLoggedInException) {
                String notLoggedInMessage = Localizer.getInstance().getString("enter_pin_error_user_is_not_logged", "You're not logged in. Please log in and enter the PIN");
                SizedLabel notLoggedInLabel = new SizedLabel(notLoggedInMessage, "LoginErrorText");
                Component labelCenter = layouts.FlowLayout.encloseCenterMiddle(notLoggedInLabel);
                infoPanel.add("Center", labelCenter);
            } else {
                // Any other exception shows its own message text.
                SizedLabel errorLabel = new SizedLabel(exception.getMessage(), "LoginErrorText");
                Component errorCenter = layouts.FlowLayout.encloseCenterMiddle(errorLabel);
                infoPanel.add("Center", errorCenter);
            }
        }
        // Lays the form out again so the replaced infoPanel content appears.
        form.revalidate();
    }

    @Override
    protected void onFormReady() {
        // Listens on the whole form; handleTextFieldEvent filters presses down to the field's
        // bounds.
        form.addPointerPressedListener((e) -> this.handleTextFieldEvent(e));
    }


    public void onSubmitError(Exception exception) { showLoginError(exception); }
}
