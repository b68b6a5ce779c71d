/*
 * Signs a driver in with a four-digit PIN. Construction stores an optional info text, creates an
 * EnterPinStep and writes "" to the preferences helper. onPrepare clears the input, resets the
 * step and shows the info text as a toast. createContentPanel builds the PIN input with an inline
 * confirm button, the error label, the info text and a "Forgot PIN?" control, and wires the
 * confirm, forgot and text-change listeners itself. onFormReady adds only the pointer listener.
 * Every text change queues onPinEntered, which hides any error and enables confirm only at exactly
 * four characters. showError(Exception) rebuilds infoPanel according to whether the exception is a
 * WrongPinException, a NotLoggedInException or something else.
 */
package app.driverlogin;

import app.dashboard.HtmlTextPanel;
import app.dashboard.ScalableIcon;
import app.dashboard.SizedLabel;

import app.auth.NotLoggedInException;
import attempts.WrongPinException;

import com.lorvetro.cms.AppPreferences;

import app.screen.BaseScreen;

import context.AppContext;

import driver.activation.EnterPinStep;

import errors.PinException;

import logging.Logger;

import ui.TextInput;
import ui.Button;
import ui.Component;
import ui.PlaceholderTextField;
import ui.Container;
import ui.UiDispatcher;

import events.Event;

import feedback.Toast;

import app.layouts.OverlayLayout;

import app.text.TimeScaleHelper;

import security.PinValidator;

import app.login.LanguageChooserScreen;
import app.login.LoginBaseScreen;

/**
 * Screen for entering the driver's PIN.
 */
public class EnterPinScreen extends LoginBaseScreen {

    private PlaceholderTextField pinField;
    private Button confirmButton;
    private TextInput pinInput;
    private String infoMessage;
    private EnterPinStep pinHandler;

    /**
     * Creates object for entering PIN. As optional parameter, user can pass short info text.
     *
     * @param previousForm main screen
     * @param infoMessage  short info text (can be null)
     */
    public EnterPinScreen(BaseScreen previousForm, String infoMessage) {
        // Unlike the other driver login screens, the boolean is false and the right icon is the
        // language chooser.
        super(previousForm, false, LoginBaseScreen.LeftIconType.INFO_ICON,
                LoginBaseScreen.RightIconType.CHOOSE_LANG);
        this.infoMessage = infoMessage;
        // One step per screen instance. onPrepare resets it, so a returning driver starts with a
        // clean step.
        pinHandler = new EnterPinStep(true);
        Logger.debug("DEBUG_DRIVER_LOGIN Create new DriverEnterPinGUiRequestHandler()");
        // Overwrites the stored helper value with "" each time this screen is constructed.
        AppPreferences.getInstance().getHelper().setValue("");
    }

    @Override
    protected void onPrepare() {
        // Uses pinInput, so createContentPanel must have run before onPrepare or this would fail
        // on a null field.
        pinInput.setText("");
        pinHandler.reset();

        // Both null and "" skip the toast.
        if (infoMessage != null && !"".equals(infoMessage)) {
            // Show the info text passed when the screen was created
            Toast.show(infoMessage, '\ue000', 2000);
        }
    }

    @Override
    protected Container createSouthPanel() {
        return new Container(r1.BoxLayout.y());
    }

    @Override
    protected Container createContentPanel() {
        Container contentPanelCntr = new Container(new layouts.BorderLayout());

        Component headerComp =
                layouts.BorderLayout.center(new ScalableIcon("login_logo_card.png", true));
        headerComp.setUIID("NoPaddingNoMarginNoBackground");
        contentPanelCntr.add("North", headerComp);

        Container contentCntr = new Container(r1.BoxLayout.y());
        contentCntr.setUIID("LoginContentContainer");
        contentCntr.setScrollableY(true);
        contentCntr.setScrollVisible(false);
        contentPanelCntr.add("Center", contentCntr);

        Container emptyCntr = new Container(layouts.BorderLayout.create(), "LoginMarginTop");
        contentCntr.add(emptyCntr);

        pinInput = new TextInput("", "");
        // The two constraint flags are combined with bitwise OR, giving masked, digits-only input.
        pinInput.setConstraint(TextInput.PASSWORD | TextInput.NUMERIC);
        pinInput.setUIID("LoginInputTextFieldCenter");
        pinInput.getHintLabel().setUIID("LoginInputHint");
        // The four-character limit matches the length check in onPinEntered.
        pinInput.setMaxSize(4);
        pinInput.setEnabled(true);
        TimeScaleHelper.applyTimeScale(16f, pinInput);

        Container enterPinAndButtonCntr = new Container(new layouts.BorderLayout());
        enterPinAndButtonCntr.setUIID("NoPaddingNoMarginNoBackground");
        enterPinAndButtonCntr.setName("enterPinAndButtonContainer");
        contentCntr.add(enterPinAndButtonCntr);

        addErrorLabel(contentCntr, localization.Localizer.getInstance().getString(
                "enter_pin_is_incorrect", "The entered PIN is incorrect."));

        pinField = new PlaceholderTextField(getForm(), pinInput,
                localization.Localizer.getInstance().getString("enter_pin_pin", " Enter a PIN "));
        pinField.setUIID("LoginPlaceholderTextFieldContainer");
        pinField.getTextComponent().getAllStyles().setBgImage(normalHighlight);
        pinField.getAllStyles().setPaddingBottom(0);
        // The field's preferred length is reused twice, as the hint font size and as the confirm
        // button's gap.
        int pinFieldFontSize = pinField.getPreferredLength();
        pinField.getTextComponent().setHintFontSize(pinFieldFontSize);

        enterPinAndButtonCntr.add("Center", r1.BoxLayout.encloseX(pinField));
        confirmButton = new Button(" ");

        confirmButton.setUIID("enterPinConfirmButton");
        confirmButton.setGap(pinFieldFontSize);

        // Attached while the panel is built, so confirm clicks work as soon as the button is
        // enabled.
        confirmButton.addActionListener(event -> onConfirmPinClicked(this, event));
        enterPinAndButtonCntr.add("East", r1.BoxLayout.encloseX(confirmButton));

        confirmButton.getAllStyles().setPaddingUnit((byte) 0);
        confirmButton.getAllStyles().setMarginLeft(UiDispatcher.getInstance().convertToPixels(1, true));

        // Starts disabled, and onPinEntered enables it only once four characters are present.
        confirmButton.setEnabled(false);

        emptyCntr = new Container(layouts.BorderLayout.create(), "LoginInputSeparate");
        contentCntr.add(emptyCntr);

        addInfoText(contentCntr, localization.Localizer.getInstance().getString("enter_pin_please_enter_your_pin",
                "Please enter the four-digit number that you defined for accessing the mobile application."));

        Container pinSpacer = new Container(r1.BoxLayout.y());
        pinSpacer.getAllStyles().setPaddingUnit((byte) 2);
        pinSpacer.getAllStyles().setPadding(10, 0, 0, 0);
        contentCntr.add(pinSpacer);

        SizedLabel pinTxtLbl = new SizedLabel(10f,
                localization.Localizer.getInstance().getString("enter_pin_forgot_pin", "Forgot PIN?").toUpperCase(),
                "LoginInputButtonHelpText");
        Button pinBtn = new Button("", "NoPaddingNoMarginNoBackground");
        // The transparent button overlays the caption label, so a tap on the "FORGOT PIN?" text
        // triggers onForgotPinClicked.
        Container pinBtnCntr = OverlayLayout.encloseIn(pinTxtLbl, pinBtn);
        pinBtn.addActionListener(event -> onForgotPinClicked(event));
        contentPanelCntr.add("South", r1.BoxLayout.encloseY(pinBtnCntr));

        pinInput.addDataChangedListener(this::onPinChanged);

        return contentPanelCntr;
    }

    @Override
    protected String getHeaderTitle() {
        return localization.Localizer.getInstance().getString("enter_pin_header", "Enter the PIN");
    }

    @Override
    protected void onFormReady() {
        // The listener sees presses anywhere on the form, and onPinFieldTouched filters them by
        // the field's bounds.
        form.addPointerPressedListener(this::onPinFieldTouched);
    }

    private static void onForgotPinClicked(Event event) {
        // The reset is queued on the dispatcher rather than run inside the click handler.
        UiDispatcher.getInstance().callSerially(() -> resetToStart());
    }

    private void onPinChanged(int type, int index) {
        // Each change queues its own onPinEntered, so typing four digits queues four checks, run
        // in order.
        UiDispatcher.getInstance().callSerially(this::onPinEntered);
    }

    private void onPinFieldTouched(Event event) {
        // Only presses inside pinField's bounds activate it. Presses elsewhere change nothing.
        if (pinField.contains(event.getX(), event.getY())) {
            pinField.setActive(true);
        }
    }

    private static void resetToStart() {
        // Clears the session, then stores CHOOSE_LANGUAGE as the startup screen and TERMS_OF_USE
        // as the screen after PIN entry, and only then shows the language chooser, so the
        // preferences are already in place when it appears.
        AppContext.getInstance().session.clear();
        AppPreferences.getInstance().setStartupScreen(AppPreferences.StartupScreen.CHOOSE_LANGUAGE);
        AppPreferences.getInstance().setActivityAfterEnterPin(AppPreferences.AfterPinScreen.TERMS_OF_USE);
        new LanguageChooserScreen(null).show();
    }

    private void onPinEntered() {
        // Hiding first means any edit removes a shown error before the length check.
        hideError();
        // Example: "123" leaves confirm disabled, while "1234" enables it.
        if (pinInput.getText().length() == 4) {
            new PinValidator();
            confirmButton.setEnabled(true);
        } else {
            confirmButton.setEnabled(false);
        }
    }

    private void onConfirmPinClicked(final EnterPinScreen enterPinScreen, Event event) {
        Logger.debug("DEBUG_DRIVER_LOGIN Create new Clicked on enter pin confirm button");
        // The raw input text is passed without trimming.
        pinHandler.execute(enterPinScreen, pinInput.getText());
    }

    /**
     * Hides error message.
     */
    @Override
    public void hideError() {
        // When infoPanel.isVisible() is false, nothing changes, not even the highlight.
        if (!infoPanel.isVisible()) {
            return;
        }

        // Restores the normal highlight before the base class hides the error panel.
        pinField.getTextComponent().getAllStyles().setBgImage(normalHighlight);

        super.hideError();
    }

    /**
     * Gets confirm button.
     *
     * @return confirm button
     */
    public Button getConfirmButton() {
        return confirmButton;
    }

    public void showError(Exception ex) {
        // The field is marked with the error highlight before the base error state is set.
        pinField.getTextComponent().getAllStyles().setBgImage(errorHighlight);

        super.showError("");

        // Previous error content is removed so that only the current exception's message is shown.
        infoPanel.removeAll();

        if (ex instanceof WrongPinException) {

            try {
                WrongPinException exception = (WrongPinException) ex;

                Container errorCntr = new Container(r1.BoxLayout.y(), "NoMarginNoPaddingNoBackground");
                HtmlTextPanel htmlTextPanel = new HtmlTextPanel(20f, "LoginErrorTextLightMedium",
                        "LoginErrorTextRegularMedium", null);
                // Example: 1 remaining attempt out of a maximum of 3 renders "Number of remaining
                // attempts: <b>1</b>", and the second panel puts 3 in bold before the re-login
                // sentence.
                htmlTextPanel.setHtml(localization.Localizer.getInstance().getString("enter_pin_error_number_remaining_attempts",
                        "Number of remaining attempts") + ": " + "<b>" + exception.getRemainingAttempts() + "</b>");

                errorCntr.add(htmlTextPanel);

                HtmlTextPanel remainingHtmlLabel = new HtmlTextPanel(20f,
                        "LoginErrorTextLightSmall", "LoginErrorTextRegularSmall", null);
                remainingHtmlLabel.setHtml("<b>" + localization.Localizer.getInstance().getString("Notification", "Notification")
                        + ": </b>" + localization.Localizer.getInstance().getString("after", "after") + " <b>" + exception.getMaxAttempts()
                        + "</b>"
                        + localization.Localizer.getInstance().getString("after_unsuccessful_attempts_you_must_re_login",
                        "unsuccessful attempts, you must re-login with your username and password."));

                errorCntr.add(remainingHtmlLabel);

                infoPanel.add("Center", errorCntr);
            } catch (PinException pinException) {
                Logger.error(pinException);
            }
        } else if (ex instanceof NotLoggedInException) {
            // A NotLoggedInException always shows this fixed localized text instead of the
            // exception's own message.
            String message = localization.Localizer.getInstance().getString("enter_pin_error_user_is_not_logged",
                    "You're not logged in. Please log in and enter the PIN");

            infoPanel.add("Center",
                    layouts.FlowLayout.encloseCenterMiddle(new SizedLabel(message, "LoginErrorText")));
        } else {
            infoPanel.add("Center",
                    layouts.FlowLayout.encloseCenterMiddle(new SizedLabel(ex.getMessage(), "LoginErrorText")));

        }

        // Revalidates so the rebuilt infoPanel is laid out again.
        form.revalidate();
    }

    /**
     * Public alias that forwards to showError(Exception).
     */
    public void showPinError(Exception ex) { showError(ex); }
}
