/*
 * Builds the driver's activation login screen, with a card-number field, a phone-number field, a
 * send-code button that starts a StartActivationStep with this screen, and a back control to
 * ChoosePositionActivity. Constructing it records the driver position and a startup screen in
 * AppPreferences, and create resets the preferences helper. The create methods build the widgets
 * and keep them in fields; onFormReady then prefills the card field and wires the change, focus
 * and click listeners. Showing and clearing errors are always deferred through
 * UiDispatcher.runLater and toggle the shared showingError flag, which the change listeners read
 * to drop an error as soon as the user edits a field.
 */
package app.driverlogin;

import app.dashboard.ScalableIcon;
import app.dashboard.SizedLabel;

import com.lorvetro.cms.AppPreferences;

import driver.activation.StartActivationStep;

import ui.Button;
import ui.Component;
import ui.Container;
import ui.PlaceholderTextField;
import ui.TextInput;
import ui.UiDispatcher;

import components.LineSeparator;

import layouts.BorderLayout;
import layouts.FlowLayout;
import layouts.GridLayout;

import app.text.TimeScaleHelper;
import app.text.ValueConverter;

import localization.Localizer;

import util.StringUtils;

import app.login.ChoosePositionActivity;
import app.login.LoginBaseScreen;

import events.Event;
import events.FocusListener;

import app.screen.BaseScreen;

public class DriverLoginScreen extends LoginBaseScreen {

    private ui.TextInput cardField;

    private ui.TextInput phoneField;

    private Button sendCodeButton;

    private Button backButton;

    private String formattedCardNumber;

    private PlaceholderTextField cardNumberInput;

    private PlaceholderTextField phoneNumberInput;

    public DriverLoginScreen(BaseScreen previousActivity) {
        // A null previous screen is replaced by a new ChoosePositionActivity, so the base class
        // always receives a non-null screen.
        super(previousActivity == null ? new ChoosePositionActivity(null) : previousActivity,
                true, LeftIconType.INFO_ICON, RightIconType.NONE);

        // These are saved at construction, not on display, so merely creating the screen sets the
        // next startup screen and the driver position.
        AppPreferences.getInstance().setStartupScreen(AppPreferences.StartupScreen.DRIVER_START_MOB_ACTIVATION);
        AppPreferences.getInstance().setUserPosition(AppPreferences.UserPosition.DRIVER);
    }

    @Override
    protected void onPrepare() {

    }

    @Override
    protected Container createSouthPanel() {
        Container sendCodeContainer = new Container(FlowLayout.flow());
        // The localized label is upper-cased before display.
        sendCodeButton = new Button(Localizer.getInstance().getString("login_driver_login_button", "Send activation code via SMS").toUpperCase());
        sendCodeButton.setStyle("LoginInputButtonWhite");
        TimeScaleHelper.applyTimeScale(15f, sendCodeButton);

        // One StartActivationStep is created per south panel and reused by every click; start
        // receives this screen and null.
        StartActivationStep startActivationStep = new StartActivationStep();
        sendCodeButton.addActionListener(event -> onSendCodeClicked(startActivationStep, this, event));

        sendCodeContainer.add(sendCodeButton);

        SizedLabel backLabel = new SizedLabel(10f, Localizer.getInstance().getString("back", "Back").toUpperCase(), "LoginInputButtonHelpText");
        // The back button has empty text and no background, and it sits beside the localized back
        // label in one grid row. Its listener is attached in onFormReady.
        backButton = new Button("");
        backButton.setStyle("NoPaddingNoMarginNoBackground");
        sendCodeContainer.add(GridLayout.row(backLabel, backButton));

        return sendCodeContainer;
    }

    @Override
    protected Container createContentPanel() {
        Container contentPanel = new Container(new BorderLayout());

        Button logoButton = new ScalableIcon("nis_logo.png", true);
        Container logoButtonContainer = BorderLayout.wrap(logoButton);
        logoButtonContainer.setStyle("NoPaddingNoMarginNoBackground");

        ScalableIcon firstStepOnImage = new ScalableIcon("driver_login_info_circle_1_active.png");
        ScalableIcon midlineOnImage = new ScalableIcon("driver_login_info_circle_2_inactive.png");

        LineSeparator loginSeparator = new LineSeparator("DriverCircleInfoLineSeparator");
        Container centeredLoginSeparatorContainer = layouts.FlowLayout.centered(loginSeparator);
        // Stacks the centred separator line under two step circles, the active first and the
        // inactive second, to draw a step indicator.
        Container centerBackgroundImageContainer = BorderLayout.stack(centeredLoginSeparatorContainer, midlineOnImage, firstStepOnImage);

        Container mainContainer = new Container(FlowLayout.flow());
        mainContainer.setStyle("LoginContentContainerWithPaddingForKeyboard");

        mainContainer.setScrollableY(true);
        mainContainer.setScrollVisible(false);

        // Empty LoginMarginTop containers act as vertical spacers above the step indicator.
        mainContainer.add(new Container(BorderLayout.create(), "LoginMarginTop"));
        mainContainer.add(new Container(BorderLayout.create(), "LoginMarginTop"));
        mainContainer.add(new Container(BorderLayout.create(), "LoginMarginTop"));
        mainContainer.add(new Container(BorderLayout.create(), "LoginMarginTop"));
        Container centeredCenterImageContainer = layouts.FlowLayout.centered(centerBackgroundImageContainer);
        mainContainer.add(centeredCenterImageContainer);

        contentPanel.add("Center", mainContainer);

        mainContainer.add(new Container(BorderLayout.create(), "LoginMarginTop"));
        mainContainer.add(new Container(BorderLayout.create(), "LoginMarginTop"));

        // By add order, the error label sits between the step indicator and the card field.
        addErrorLabel(mainContainer, Localizer.getInstance().getString("driver_login_entered_data_are_incorrect","The card number or phone number is incorrect"));

        cardField = new TextInput("", "");
        cardField.setStyle("LoginInputTextField");
        cardField.getHintLabel().setStyle("LoginInputHint");
        // Numeric input type; the grouping spaces are added later by formatCardNumber.
        cardField.setInputType(TextInput.NUMERIC);

        TimeScaleHelper.applyTimeScale(16f, cardField);
        cardNumberInput = new PlaceholderTextField(
                getFieldStyle(),
                cardField,  // The text field component to wrap
                Localizer.getInstance().getString("card_list_no_card", "Card number") // Default placeholder string
        );
        cardNumberInput.setStyle("LoginPlaceholderTextFieldContainer");
        // Both inputs start in normalHighlight. showErrorState switches them to errorHighlight,
        // and clearErrorState switches them back.
        cardNumberInput.getTextComponent().getStyle().setFgColor(normalHighlight);
        mainContainer.add(cardNumberInput);

        Container inputSeparator = new Container(BorderLayout.create(), "LoginInputSeparate");
        mainContainer.add(inputSeparator);

        phoneField = new TextInput("", "");
        phoneField.setStyle("LoginInputTextField");
        phoneField.getHintLabel().setStyle("LoginInputHint");
        // Phone-number input type, with a localized format hint added directly below the field.
        phoneField.setInputType(TextInput.PHONENUMBER);
        TimeScaleHelper.applyTimeScale(16f, phoneField);
        phoneNumberInput = new PlaceholderTextField(
                getFieldStyle(),
                phoneField,  // The text field component to wrap
                Localizer.getInstance().getString("contact_manager_phone_no", "Phone number") // Default placeholder string
        );
        phoneNumberInput.setStyle("LoginPlaceholderTextFieldContainer");
        phoneNumberInput.getTextComponent().getStyle().setFgColor(normalHighlight);

        mainContainer.add(phoneNumberInput);

        SizedLabel inputHelpText = new SizedLabel(10f, Localizer.getInstance().getString("driver_login_phone_number_format", "Serbia +381**; Bulgarian +359; Romania +40**; BIH +387**"), "LoginInputHelpDesc");
        mainContainer.add(inputHelpText);

        Container inputSeparator2 = new Container(BorderLayout.create(), "LoginInputSeparate");
        mainContainer.add(inputSeparator2);

        Container inputSeparator3 = new Container(BorderLayout.create(), "LoginInputSeparate");
        mainContainer.add(inputSeparator3);

        addInfoText(mainContainer, Localizer.getInstance().getString("login_info_text_driver", "In order to activate your account in the Fuelco corporate client application, it is necessary to enter card number and phone number that you use to access the Fuelco web cabinet a.d."));

        return contentPanel;
    }

    private static void onSendCodeClicked(StartActivationStep startActivationStep, DriverLoginScreen driverLoginActivity, Event event) {
        // The event is ignored; only the captured step and this screen are passed on.
        startActivationStep.start(driverLoginActivity, null);

    }

    private void scheduleCardFormat() {
        // Formatting is deferred to the UI dispatcher's queue rather than done inside the change
        // or focus callback that asks for it.
        UiDispatcher.getInstance().runLater(() -> formatCardNumber());
    }

    @Override
    protected String getHeaderTitle() {
        return Localizer.getInstance().getString("login_header", "Login");
    }

    private void onCardFieldChanged(int type, int index) {
        // Any edit while an error is showing clears it; hideError itself defers the actual work.
        if (showingError) {
            hideError();
        }
    }

    private void formatCardOnChange(int type, int index) {
        // Reformats only when the dispatcher is not busy and ValueConverter.isIphone returns true.
        // Otherwise the text stays as typed until the field next gains focus.
        if (!UiDispatcher.getInstance().isBusy() && ValueConverter.isIphone()) {
            scheduleCardFormat();
        }
    }


    // groups the card digits in blocks of four
    private void formatCardNumber() {
        String currentText = cardField.getText();

        // All spaces are stripped first, so text that is already grouped is reduced back to bare
        // digits before regrouping.
        currentText = StringUtils.replace(currentText, " ", "");
        // formattedCardNumber holds the last digits seen, without spaces; equal digits mean the
        // field is already formatted, so setText is skipped.
        if (currentText.equals(formattedCardNumber)) return;

        String newText = "";

        formattedCardNumber = currentText;

        for (int i = 0; i < formattedCardNumber.length(); i++) {
            // Two spaces go before every fourth character except the first, so 782412345 becomes
            // "7824  1234  5".
            if (i % 4 == 0 && i > 0) newText += "  ";
            newText += formattedCardNumber.charAt(i);
        }

        cardField.setText(newText);
    }

    private void onPhoneFieldChanged(int type, int index) {
        // As with the card field, editing the phone number clears a shown error.
        if (showingError) {
            hideError();
        }
    }

    private static void onBackClicked(Event event) {
        // Ignores the event and shows a new ChoosePositionActivity with no previous screen.
        ChoosePositionActivity choosePositionActivity = new ChoosePositionActivity(null);
        choosePositionActivity.show();
    }

    /**
     * This runs on the UI thread via hideError. It keeps both inputs editable, resets their colour and
     * clears the error text. It calls super.hideError, because this class's hideError would only
     * schedule this method again.
     */
    private void clearErrorState() {
        showingError = false;
        cardNumberInput.setEditable(true);
        phoneNumberInput.setEditable(true);
        cardNumberInput.getTextComponent().getStyle().setFgColor(normalHighlight);
        phoneNumberInput.getTextComponent().getStyle().setFgColor(normalHighlight);
        errorLabel.setText("");
        super.hideError();

    }

    private void showErrorState() {
        // The inputs stay editable during an error so the user can correct them.
        cardNumberInput.setEditable(true);
        phoneNumberInput.setEditable(true);
        cardNumberInput.getTextComponent().getStyle().setFgColor(errorHighlight);
        phoneNumberInput.getTextComponent().getStyle().setFgColor(errorHighlight);
        showingError = true;
        // Uses the errorMessage field, not a parameter, then refreshes the form so the label and
        // colours redraw.
        errorLabel.setText(errorMessage);
        form.refresh();
    }

    @Override
    public void hideError() {
        // Returns at once; clearErrorState runs later on the UI thread.
        UiDispatcher.getInstance().runLater(() -> clearErrorState());
    }

    @Override
    public void showError(String errorMessage) {
        // the message itself goes into the info box, as on the other login screens
        UiDispatcher.getInstance().runLater(() -> super.showError(errorMessage));
        // Both runnables are queued in this order, so showErrorState is queued after
        // super.showError.
        UiDispatcher.getInstance().runLater(() -> showErrorState());
    }

    public ui.TextInput getCardField() {
        // Null until createContentPanel has run.
        return cardField;
    }

    public ui.TextInput getPhoneField() {
        return phoneField;
    }

    @Override
    public BaseScreen create() {
        // Resets the preferences helper each time the screen is created, before the base class
        // builds it.
        AppPreferences.getInstance().getHelper().reset();
        return super.create();
    }

    public Button getSendCodeButton() {
        return sendCodeButton;
    }

    @Override
    protected void onFormReady() {
        // The card field is prefilled before any listener is attached, so this setText fires none
        // of them.
        cardField.setText("7824 ");

        cardField.setOnChangedListener((type, index) -> onCardFieldChanged(type, index));
        cardField.setOnChangedListener((type, index) -> formatCardOnChange(type, index));
        cardField.addFocusListener(new FocusListener() {
            @Override
            public void onLost(Component component) {

            }

            @Override
            public void onGained(Component component) {
                // Gaining focus always schedules formatting, whatever the platform or dispatcher
                // state.
                scheduleCardFormat();
            }
        });

        phoneField.setOnChangedListener((type, index) -> onPhoneFieldChanged(type, index));

        // backButton is assigned in createSouthPanel, so that panel must be built before this
        // runs.
        backButton.addActionListener(event -> onBackClicked(event));
    }
}
