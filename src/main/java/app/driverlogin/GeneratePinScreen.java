/*
 * Lets the driver define a new four-digit PIN by typing it twice, then submits through a
 * GeneratePinStep. createContentPanel builds two masked numeric inputs of four characters each,
 * the error label, the info text and a Next button. onFormReady wires a form-wide pointer listener
 * that moves the active state between the two fields and records the pressed one in selectedInput.
 * Every edit to either input queues resetPinFields through hideError, then runs checkPinsMatch.
 * showError(String) queues showPinMessage, which puts both fields in the error highlight and shows
 * the given text. Pressing Next queues a focus move to the button, then runs the step.
 */
package app.driverlogin;

import app.screen.BaseScreen;

import ui.TextInput;
import ui.Button;
import ui.PlaceholderTextField;
import ui.Container;
import ui.UiDispatcher;

import driver.activation.GeneratePinStep;

import events.Event;

import app.text.TimeScaleHelper;

import localization.Localizer;

import app.login.LoginBaseScreen;

/**
 * Screen for generating a new four-digit PIN.
 */
public class GeneratePinScreen extends LoginBaseScreen {

    /**
     * Holds the input whose field was pressed last. It starts as newPinInput and changes only in
     * onFieldFocus.
     */
    private TextInput selectedInput;

    private PlaceholderTextField newPinField;
    private PlaceholderTextField confirmPinField;

    private Button nextButton;

    private TextInput newPinInput;
    private TextInput confirmPinInput;

    /**
     * Created once in the constructor and reused for every Next press.
     */
    private GeneratePinStep submitHandler;

    /**
     * Creates screen for generating new PIN.
     *
     * @param previousForm main screen
     */
    public GeneratePinScreen(BaseScreen previousForm) {
        // Info icon on the left and no right icon. The boolean is passed through to
        // LoginBaseScreen unchanged.
        super(previousForm, true, LoginBaseScreen.LeftIconType.INFO_ICON,
                LoginBaseScreen.RightIconType.NONE);

        submitHandler = new GeneratePinStep();
    }

    @Override
    protected void onPrepare() {
        // No additional preparation needed yet.
    }

    @Override
    protected Container createSouthPanel() {
        return new Container(r1.BoxLayout.y());
    }

    @Override
    protected Container createContentPanel() {
        Container contentCntr = new Container(new layouts.BorderLayout());

        Container formContentCntr = new Container(r1.BoxLayout.y());
        formContentCntr.setUIID("LoginContentContainer");
        formContentCntr.setScrollableY(true);
        formContentCntr.setScrollVisible(false);
        contentCntr.add("Center", formContentCntr);

        Container emptyPanel = new Container(layouts.BorderLayout.create(), "LoginMarginTop");
        formContentCntr.add(emptyPanel);
        addErrorLabel(formContentCntr, Localizer.getInstance().getString(
                "generate_pin_data_are_incorrect", "Enter PIN numbers do not match."));

        newPinInput = new TextInput("", "");
        newPinInput.setUIID("LoginInputTextField");
        newPinInput.getHintLabel().setUIID("LoginInputHint");
        // Both inputs are capped at four characters, which matches the length-4 condition in
        // checkPinsMatch.
        newPinInput.setMaxSize(4);
        newPinInput.setConstraint(TextInput.PASSWORD | TextInput.NUMERIC);
        newPinInput.setEnabled(true);
        TimeScaleHelper.applyTimeScale(16f, newPinInput);

        selectedInput = newPinInput;

        newPinField = new PlaceholderTextField(getForm(), newPinInput,
                Localizer.getInstance().getString("generate_pin_enter_new_pin", "Enter a new PIN"));
        newPinField.setUIID("LoginPlaceholderTextFieldContainer");
        formContentCntr.add(newPinField);
        // Starts in the same setActive(true) state that onFieldFocus gives a field when selectedInput
        // points to it.
        newPinField.setActive(true);

        emptyPanel = new Container(layouts.BorderLayout.create(), "LoginInputSeparate");
        formContentCntr.add(emptyPanel);

        confirmPinInput = new TextInput("", "");
        confirmPinInput.setUIID("LoginInputTextField");
        confirmPinInput.getHintLabel().setUIID("LoginInputHint");
        confirmPinInput.setMaxSize(4);
        confirmPinInput.setConstraint(TextInput.PASSWORD | TextInput.NUMERIC);
        confirmPinInput.setEnabled(true);
        TimeScaleHelper.applyTimeScale(16f, confirmPinInput);

        confirmPinField = new PlaceholderTextField(getForm(), confirmPinInput,
                Localizer.getInstance()
                        .getString("generate_pin_confirm_new_pin", "Confirm the new PIN"));
        confirmPinField.setUIID("LoginPlaceholderTextFieldContainer");
        formContentCntr.add(confirmPinField);

        emptyPanel = new Container(layouts.BorderLayout.create(), "LoginMarginTop");
        formContentCntr.add(emptyPanel);

        addInfoText(formContentCntr, Localizer.getInstance().getString("generate_pin_info_text",
                "Define your four-digit PIN to access the mobile application."));

        // Next sits in the South region of the outer container, outside the scrollable form
        // column.
        Container buttonsCntr = r1.BoxLayout.encloseY();
        contentCntr.add("South", buttonsCntr);

        nextButton = new Button(
                Localizer.getInstance().getString("savePIN", "Next").toUpperCase());
        nextButton.setUIID("LoginInputButton");
        TimeScaleHelper.applyTimeScale(15f, nextButton);
        buttonsCntr.add(nextButton);

        emptyPanel = new Container(layouts.BorderLayout.create(), "LoginMarginTop");
        buttonsCntr.add(emptyPanel);
        emptyPanel = new Container(layouts.BorderLayout.create(), "LoginMarginTop");
        buttonsCntr.add(emptyPanel);

        return contentCntr;
    }

    @Override
    protected String getHeaderTitle() {
        return Localizer.getInstance().getString("generate_pin_header", "Generate PIN");
    }

    @Override
    protected void onFormReady() {
        // Presses anywhere on the form reach onFieldFocus, which decides by the fields' bounds.
        form.addPointerPressedListener(this::onFieldFocus);

        newPinInput.addDataChangedListener(this::onNewPinChanged);
        confirmPinInput.addDataChangedListener(this::onConfirmPinChanged);

        nextButton.addActionListener(event -> onSaveClicked(event));
    }

    private void onFieldFocus(Event event) {
        // The new-PIN field is tested first. A press outside both fields leaves selectedInput and
        // the active states unchanged.
        if (newPinField.contains(event.getX(), event.getY())) {
            selectedInput = newPinInput;
            newPinField.setActive(true);
            confirmPinField.setActive(false);
        } else if (confirmPinField.contains(event.getX(), event.getY())) {
            selectedInput = confirmPinInput;
            confirmPinField.setActive(true);
            newPinField.setActive(false);
        }
    }

    private void onNewPinChanged(int type, int index) {
        // The same two steps run for either input, so an edit to either field clears the error for
        // both.
        hideError();
        checkPinsMatch();
    }

    private void onConfirmPinChanged(int type, int index) {
        hideError();
        checkPinsMatch();
    }

    private void onSaveClicked(Event event) {
        submitPin();
    }

    private void checkPinsMatch() {
        // Both texts must be non-null with exactly four characters before they are compared. For
        // example "1234" with "12" skips the comparison.
        if (newPinInput.getText() != null && newPinInput.getText().length() == 4 && confirmPinInput.getText() != null
                && confirmPinInput
                .getText().length() == 4) {
            newPinInput.getText().equals(confirmPinInput.getText());
        }
    }

    @Override
    public void hideError() {
        // Queued, so the highlight and label reset run later on the dispatcher, after the change
        // event returns.
        UiDispatcher.getInstance().callSerially(this::resetPinFields);
    }

    private void focusNextButton() {
        // Requests focus on the button and also records it as the form's focused component.
        nextButton.requestFocus();
        form.setFocused(nextButton);
    }

    private void resetPinFields() {
        // Resets the label and both highlights but does not revalidate the form, unlike
        // showPinMessage.
        showingError = false;
        errorLabel.setText("");
        newPinField.getTextComponent().getAllStyles().setBgImage(normalHighlight);
        confirmPinField.getTextComponent().getAllStyles().setBgImage(normalHighlight);
    }

    @Override
    public void showError(String errorMsg) {
        // errorMsg is captured by the lambda and shown when the queued call runs.
        UiDispatcher.getInstance().callSerially(() -> showPinMessage(errorMsg));
    }

    private void showPinMessage(String errorMsg) {
        showingError = true;
        // Both fields get the error highlight, since the message concerns the pair of inputs
        // rather than a single one.
        newPinField.getTextComponent().getAllStyles().setBgImage(errorHighlight);
        confirmPinField.getTextComponent().getAllStyles().setBgImage(errorHighlight);
        errorLabel.setText(errorMsg);
        form.revalidate();
    }

    /**
     * Gets the input in which the driver confirms the new PIN.
     *
     * @return confirm PIN input
     */
    public TextInput getConfirmPinInput() {
        return confirmPinInput;
    }

    /**
     * Gets the input in which the driver enters the new PIN.
     *
     * @return new PIN input
     */
    public TextInput getNewPinInput() {
        return newPinInput;
    }

    /**
     * The focus move to the next button is queued before the step runs. No PIN is passed, and the
     * inputs are exposed through the getters above.
     */
    private void submitPin() {
        UiDispatcher.getInstance().callSerially(this::focusNextButton);
        submitHandler.execute(this, null);
    }
}
