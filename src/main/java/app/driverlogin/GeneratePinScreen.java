package app.driverlogin;

import app.screen.BaseScreen;

import m1.a1_2;
import m1.f_2;
import m1.o0_2;
import m1.p_2;
import m1.t_2;
import m1.z0_2;

import driver.activation.GeneratePinStep;

import o1.a_2;

import app.text.TimeScaleHelper;

import t1.j_2;

import app.login.LoginBaseScreen;

/**
 * Screen for generating a new four-digit PIN.
 */
public class GeneratePinScreen extends LoginBaseScreen {

    /**
     * Starts as newPinInput and follows the field touched last in onFieldFocus.
     */
    private z0_2 selectedInput;

    private o0_2 newPinField;
    private o0_2 confirmPinField;

    private f_2 nextButton;

    private z0_2 newPinInput;
    private z0_2 confirmPinInput;

    private GeneratePinStep submitHandler;

    /**
     * Creates screen for generating new PIN.
     *
     * @param previousForm main screen
     */
    public GeneratePinScreen(BaseScreen previousForm) {
        super(previousForm, true, LoginBaseScreen.LeftIconType.INFO_ICON,
                LoginBaseScreen.RightIconType.NONE);

        submitHandler = new GeneratePinStep();
    }

    @Override
    protected void onPrepare() {
        // No additional preparation needed yet.
    }

    @Override
    protected p_2 createSouthPanel() {
        return new p_2(r1.b_2.y());
    }

    @Override
    protected p_2 createContentPanel() {
        p_2 contentCntr = new p_2(new r1.a_2());

        p_2 formContentCntr = new p_2(r1.b_2.y());
        formContentCntr.H5("LoginContentContainer");
        formContentCntr.k8(true);
        formContentCntr.u5(false);
        contentCntr.l6("Center", formContentCntr);

        p_2 emptyPanel = new p_2(r1.a_2.o(), "LoginMarginTop");
        formContentCntr.o6(emptyPanel);
        addErrorLabel(formContentCntr, j_2.j().s(
                "generate_pin_data_are_incorrect", "Enter PIN numbers do not match."));

        newPinInput = new a1_2("", "");
        newPinInput.H5("LoginInputTextField");
        newPinInput.x6().H5("LoginInputHint");
        newPinInput.n7(4);
        newPinInput.h7(65538);
        newPinInput.Z4(true);
        TimeScaleHelper.applyTimeScale(16f, newPinInput);

        selectedInput = newPinInput;

        newPinField = new o0_2(getForm(), newPinInput,
                j_2.j().s("generate_pin_enter_new_pin", "Enter a new PIN"));
        newPinField.H5("LoginPlaceholderTextFieldContainer");
        formContentCntr.o6(newPinField);
        // Starts in the same u8(true) state that onFieldFocus gives a field when selectedInput
        // points to it.
        newPinField.u8(true);

        emptyPanel = new p_2(r1.a_2.o(), "LoginInputSeparate");
        formContentCntr.o6(emptyPanel);

        confirmPinInput = new a1_2("", "");
        confirmPinInput.H5("LoginInputTextField");
        confirmPinInput.x6().H5("LoginInputHint");
        confirmPinInput.n7(4);
        confirmPinInput.h7(65538);
        confirmPinInput.Z4(true);
        TimeScaleHelper.applyTimeScale(16f, confirmPinInput);

        confirmPinField = new o0_2(getForm(), confirmPinInput,
                j_2.j()
                        .s("generate_pin_confirm_new_pin", "Confirm the new PIN"));
        confirmPinField.H5("LoginPlaceholderTextFieldContainer");
        formContentCntr.o6(confirmPinField);

        emptyPanel = new p_2(r1.a_2.o(), "LoginMarginTop");
        formContentCntr.o6(emptyPanel);

        addInfoText(formContentCntr, j_2.j().s("generate_pin_info_text",
                "Define your four-digit PIN to access the mobile application."));

        p_2 buttonsCntr = r1.b_2.q();
        contentCntr.l6("South", buttonsCntr);

        nextButton = new f_2(
                j_2.j().s("savePIN", "Next").toUpperCase());
        nextButton.H5("LoginInputButton");
        TimeScaleHelper.applyTimeScale(15f, nextButton);
        buttonsCntr.o6(nextButton);

        emptyPanel = new p_2(r1.a_2.o(), "LoginMarginTop");
        buttonsCntr.o6(emptyPanel);
        emptyPanel = new p_2(r1.a_2.o(), "LoginMarginTop");
        buttonsCntr.o6(emptyPanel);

        return contentCntr;
    }

    @Override
    protected String getHeaderTitle() {
        return j_2.j().s("generate_pin_header", "Generate PIN");
    }

    @Override
    protected void onFormReady() {
        form.U(this::onFieldFocus);

        newPinInput.i6(this::onNewPinChanged);
        confirmPinInput.i6(this::onConfirmPinChanged);

        nextButton.R6(event -> onSaveClicked(event));
    }

    /**
     * A touch inside one field's bounds marks it true and the other false. A touch outside both
     * fields changes nothing.
     */
    private void onFieldFocus(a_2 event) {
        if (newPinField.m0(event.d(), event.e())) {
            selectedInput = newPinInput;
            newPinField.u8(true);
            confirmPinField.u8(false);
        } else if (confirmPinField.m0(event.d(), event.e())) {
            selectedInput = confirmPinInput;
            confirmPinField.u8(true);
            newPinField.u8(false);
        }
    }

    /**
     * An edit in either input clears the error and runs the check again.
     */
    private void onNewPinChanged(int x, int y) {
        hideError();
        checkPinsMatch();
    }

    private void onConfirmPinChanged(int x, int y) {
        hideError();
        checkPinsMatch();
    }

    private void onSaveClicked(a_2 event) {
        submitPin();
    }

    private void checkPinsMatch() {
        // Compares only when both inputs are non-null and exactly 4 characters long.
        if (newPinInput.F6() != null && newPinInput.F6().length() == 4 && confirmPinInput.F6() != null
                && confirmPinInput
                .F6().length() == 4) {
            newPinInput.F6().equals(confirmPinInput.F6());
        }
    }

    @Override
    public void hideError() {
        // Unlike the other screens, this does not call super.hideError.
        t_2.f0().p(this::resetPinFields);
    }

    private void resetSaveButton() {
        nextButton.I4();
        form.sa(nextButton);
    }

    private void resetPinFields() {
        showingError = false;
        errorLabel.r7("");
        newPinField.s8().V0().F0(normalHighlight);
        confirmPinField.s8().V0().F0(normalHighlight);
    }

    @Override
    public void showError(String errorMsg) {
        t_2.f0().p(() -> showPinMessage(errorMsg));
    }

    /**
     * Both fields are highlighted because a mismatch belongs to neither one alone.
     */
    private void showPinMessage(String errorMsg) {
        showingError = true;
        newPinField.s8().V0().F0(errorHighlight);
        confirmPinField.s8().V0().F0(errorHighlight);
        errorLabel.r7(errorMsg);
        form.U7();
    }

    /**
     * Gets the input in which the driver confirms the new PIN.
     *
     * @return confirm PIN input
     */
    public z0_2 getConfirmPinInput() {
        return confirmPinInput;
    }

    /**
     * Gets the input in which the driver enters the new PIN.
     *
     * @return new PIN input
     */
    public z0_2 getNewPinInput() {
        return newPinInput;
    }

    /**
     * The save button reset is queued before the step runs. No PIN is passed, and the inputs are
     * exposed through the getters above.
     */
    private void submitPin() {
        t_2.f0().p(this::resetSaveButton);
        submitHandler.execute(this, null);
    }
}
