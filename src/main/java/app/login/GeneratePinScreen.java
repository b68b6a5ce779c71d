/*
 * Builds a login-styled screen with two masked four-digit numeric inputs, an error label and a
 * Next button, and hands itself to a GeneratePinTask when Next is pressed. The base class calls
 * createContentPanel while it builds the form, and that method creates the inputs and their
 * containers. onFormReady then attaches listeners, so it relies on those fields already existing.
 * A pointer listener keeps activeField and the two containers' active flags on whichever input was
 * last tapped. Any edit clears the error, and showError and hideError here only restyle the two
 * underlines and the error label, on the UI thread.
 */
package app.login;

import app.loaders.GeneratePinTask;

import app.screen.BaseScreen;

import app.text.TimeScaleHelper;

import ui.Button;
import ui.Container;
import ui.PlaceholderTextField;
import ui.TextInput;
import ui.UiDispatcher;

import events.Event;

import layouts.BorderLayout;
import layouts.FlowLayout;

import localization.Localizer;

public class GeneratePinScreen extends LoginBaseScreen {

    /**
     * One task per screen; submitPin passes this screen with a null second argument, and the
     * public getters are how the two inputs are exposed.
     */
    private GeneratePinTask presenter = new GeneratePinTask();
    private TextInput pinField;
    private TextInput confirmPinField;
    private Button nextButton;
    /**
     * Starts as pinField in createContentPanel and is switched only by the pointer listener in
     * onFormReady.
     */
    private TextInput activeField;
    private PlaceholderTextField pinContainer;
    private PlaceholderTextField confirmPinContainer;

    public GeneratePinScreen(BaseScreen parent) {
        super(parent, true);
    }

    public TextInput getConfirmPinField() {
        return confirmPinField;
    }

    @Override
    protected void onPrepare() {
        // No initialization needed for this screen
    }

    @Override
    protected Container createSouthPanel() {
        // Empty on purpose: the Next button sits in the South region of the content panel instead.
        return new Container(FlowLayout.vertical());
    }


    @Override
    protected Container createContentPanel() {

        // Center holds the scrolling inputs and South holds the button column, so Next stays
        // outside the scrolled area.
        Container centerPanel = new Container(new BorderLayout());
        Container contentPanel = new Container(FlowLayout.vertical());
        contentPanel.setUiid("LoginContentContainer");
        contentPanel.setScrollable(true);
        contentPanel.setDraggable(false);
        centerPanel.addAt("Center", contentPanel);


        contentPanel.add(new Container(BorderLayout.spacer(), "LoginMarginTop"));


        //Error label
        addErrorLabel(contentPanel, Localizer.getInstance().translate("generate_pin_data_are_incorrect", "Enter PIN numbers do not match."));

        //Text field - Pin code
        pinField = new TextInput("", "");
        pinField.setUiid("LoginInputTextField");
        pinField.getHintLabel().setUiid("LoginInputHint");
        // Capped at four masked digits, which is the exact length validatePins waits for.
        pinField.setMaxSize(4);
        pinField.setConstraint(TextInput.PASSWORD | TextInput.NUMERIC);
        pinField.setEnabled(true);
        // The confirm field gets the same scale value, 16, so both inputs render alike.
        TimeScaleHelper.applyTimeScale(16, pinField);
        // The first input starts active, matching pinContainer.setActive(true) below; the confirm
        // container is left alone until tapped.
        activeField = pinField;
        // The wrapper gets the form, the input and a localized hint; its underline is what
        // showError and hideError recolor.
        pinContainer = new PlaceholderTextField(getForm(), pinField, Localizer.getInstance().translate("generate_pin_enter_new_pin", "Enter a new PIN"));
        pinContainer.setUiid("LoginPlaceholderTextFieldContainer");
        contentPanel.add(pinContainer);
        pinContainer.setActive(true); // Active field


        contentPanel.add(new Container(BorderLayout.spacer(), "LoginInputSeparate"));


        // Configured exactly like pinField, so both values have the same length cap and character
        // set.
        confirmPinField = new TextInput("", "");
        confirmPinField.setUiid("LoginInputTextField");
        confirmPinField.getHintLabel().setUiid("LoginInputHint");
        confirmPinField.setMaxSize(4);
        confirmPinField.setConstraint(TextInput.PASSWORD | TextInput.NUMERIC);
        confirmPinField.setEnabled(true);
        TimeScaleHelper.applyTimeScale(16, confirmPinField);
        confirmPinContainer = new PlaceholderTextField(getForm(), confirmPinField, Localizer.getInstance().translate("generate_pin_confirm_new_pin", "Confirm the new PIN"));
        confirmPinContainer.setUiid("LoginPlaceholderTextFieldContainer");
        contentPanel.add(confirmPinContainer);


        contentPanel.add(new Container(BorderLayout.spacer(), "LoginMarginTop"));


        addInfoText(contentPanel, Localizer.getInstance().translate("generate_pin_info_text", "Please define your personal four-digit PIN number that will be used to access Northwind mobile application for corporate clients."));


        // The button column goes below the scrolling fields; the two trailing spacers add bottom
        // margin under Next.
        Container buttonPanel = FlowLayout.verticalContainer();
        centerPanel.addAt("South", buttonPanel);

        // The label is upper-cased after translation, so the stored localized text can be in any
        // case.
        nextButton = new Button(Localizer.getInstance().translate("savePIN", "Next").toUpperCase());
        nextButton.setUiid("LoginInputButton");
        TimeScaleHelper.applyTimeScale(15, nextButton);
        buttonPanel.add(nextButton);

        buttonPanel.add(new Container(BorderLayout.spacer(), "LoginMarginTop"));

        buttonPanel.add(new Container(BorderLayout.spacer(), "LoginMarginTop"));

        return centerPanel;
    }

    @Override
    protected String getHeaderTitle() {
        return Localizer.getInstance().translate("generate_pin_header", "Generate PIN");
    }

    @Override
    public void hideError() {
        // Queued on the UI thread; unlike the base version it leaves infoPanel and infoLabel alone
        // and only resets the label and both underlines.
        UiDispatcher.getInstance().callSerially(() -> {
            showingError = false;
            errorLabel.setText("");

            pinContainer.getUnderline().getAllStyles().setBgImage(normalHighlight);
            confirmPinContainer.getUnderline().getAllStyles().setBgImage(normalHighlight);
        });

    }

    @Override
    public void showError(String errorMessage) {
        UiDispatcher.getInstance().callSerially(() -> {
            // Both underlines turn to errorHighlight together, and the message passed in is shown
            // rather than the stored errorMessage the base class uses.
            showingError = true;

            pinContainer.getUnderline().getAllStyles().setBgImage(errorHighlight);
            confirmPinContainer.getUnderline().getAllStyles().setBgImage(errorHighlight);

            errorLabel.setText(errorMessage);
            form.revalidate();
        });
    }

    public TextInput getPinField() {
        return pinField;
    }

    @Override
    protected void onFormReady() {


        // A press inside one container makes it active and deactivates the other; a press anywhere
        // else keeps the current choice.
        form.addPointerPressedListener(evt -> {

            if (pinContainer.contains(evt.getX(), evt.getY())) {
                activeField = pinField;
                pinContainer.setActive(true);
                confirmPinContainer.setActive(false);
            } else if (confirmPinContainer.contains(evt.getX(), evt.getY())) {
                activeField = confirmPinField;
                confirmPinContainer.setActive(true);
                pinContainer.setActive(false);
            }

        });

        // Every text change clears any shown error first, so a stale message disappears as soon as
        // the user edits.
        pinField.addDataChangedListener((type, index) -> {
            hideError();
            validatePins();
        });

        confirmPinField.addDataChangedListener((type, index) -> {
            hideError();
            validatePins();
        });

        nextButton.addActionListener(GeneratePinScreen.this::onNextClicked);
    }

    private void validatePins() {
        // Acts only when both inputs hold exactly four characters; null, shorter or longer text
        // skips the check.
        if (pinField.getText() != null && pinField.getText().length() == 4 &&
                confirmPinField.getText() != null && confirmPinField.getText().length() == 4) {
            // The comparison result is not used
            pinField.getText().equals(confirmPinField.getText());
        }
    }

    private void onNextClicked(Event evt) {
        submitPin();
    }

    private void submitPin() {
        // The focus change is queued on the UI dispatcher, while the task is started directly
        // afterwards without waiting for it.
        UiDispatcher.getInstance().callSerially(this::focusNextButton);
        presenter.execute(this, null);
    }

    private void focusNextButton() {
        nextButton.requestFocus();
        form.setFocused(nextButton);
    }

}
