/*
 * Shows a masked four-digit PIN prompt before payment and counts wrong entries across visits to
 * the screen. buildContent creates the field, the confirm button, the error label, and an error
 * container whose first child is the info text. onFormReady then wires the back button, the edit
 * listener and the confirm button, so it needs buildContent to have run first. Each edit resets
 * the grey dot and enables confirm only at exactly four digits. A correct PIN opens a
 * PaymentScreen. A wrong one shows a red dot and the remaining attempts, and the third wrong PIN
 * in a row sends the user to position choice.
 */
package app.taldetec;

import app.dashboard.HtmlTextPanel;
import app.dashboard.SizedLabel;
import app.order.FuelOrder;
import app.screen.BaseScreen;
import app.login.ChoosePositionActivity;
import app.text.TimeScaleHelper;

import com.lorvetro.cms.AppPreferences;

import errors.PinException;

import security.PinValidator;

import ui.ActionButton;
import ui.Container;
import ui.PlaceholderTextField;
import ui.TextInput;
import ui.UiDispatcher;

import events.Event;

import layouts.BorderLayout;
import layouts.FlowLayout;

import ui.Bitmap;
import localization.Localizer;

import logging.Logger;

public class PinEntryScreen extends TaldeTecScreen {

	/**
	 * Holds the info text as its child at index 0. showRemainingAttempts keeps that child and
	 * replaces everything after it, so the info text must stay the first child added.
	 */
	private Container errorContainer;

	/**
	 * With 3, the first wrong PIN shows 2 remaining and the second shows 1. The third triggers the
	 * lockout instead of feedback.
	 */
	private final int maxAttempts						= 3;

	/**
	 * Shared by every PinEntryScreen, so going back and opening the screen again goes on counting.
	 * A correct PIN and the lockout start it again at zero.
	 */
	private static int failedAttempts					= 0;

	private SizedLabel errorLabel;

	/**
	 * Set as the input field's background after a wrong PIN. It is replaced by greyDot on the next
	 * edit.
	 */
	private Bitmap redDot;

	private Bitmap greyDot;

	private PlaceholderTextField pinField;

	private ActionButton confirmButton;

	/**
	 * The raw input whose text is validated and measured. pinField wraps it with a placeholder.
	 */
	private TextInput pinInput;

	/**
	 * puringData is kept by the superclass and handed on to a PaymentScreen on both the back path
	 * and the success path.
	 */
	public PinEntryScreen(BaseScreen parentScreen, FuelOrder puringData) {
		super(parentScreen, puringData, false);
		this.showBackButton								= true;
	}

	/**
	 * Returns to the parent screen when there is one. Without a parent, it builds a fresh
	 * PaymentScreen with false as its last argument and slides it in from the right.
	 */
	private void goBack(Event evt) {
		if(this.getParent() != null) {
			this.getParent().navigateBack(BaseScreen.Direction.FROM_RIGHT);
		} else {
			PaymentScreen paymentScreen					= new PaymentScreen(null, puringData, false);
			paymentScreen.showFrom(BaseScreen.Direction.FROM_RIGHT);
		}
	}

	/**
	 * The listener's type and index are ignored. The check is posted to the UI dispatcher's queue
	 * rather than run in the listener itself.
	 */
	private void onPinChanged(int type, int index) {
		UiDispatcher.getInstance().callSerially(() -> {
			updateConfirmEnabled();
		});
	}

	/**
	 * Checks the current text with a new PinValidator. Example: the first wrong PIN makes
	 * failedAttempts 1, so feedback shows 3 - 1 = 2. The third makes it 3, equal to maxAttempts,
	 * and the lockout runs instead of feedback.
	 */
	private void onPinEntered(Event evt) {
		PinValidator pinValidator							= new PinValidator();
		boolean correctPin									= pinValidator.isValid(pinInput.getText());
		if(correctPin) {
			// Reset so a later visit after a success starts with the full allowance again.
			failedAttempts									= 0;
			PaymentScreen paymentScreen				= new PaymentScreen(null, puringData, true);
			paymentScreen.show();
		} else {
			failedAttempts++;
			if(failedAttempts == maxAttempts) {
				// Reset before leaving because the counter is static and would otherwise carry
				// over to the next PIN screen.
				failedAttempts								= 0;
				// The startup screen is recorded as position choice before ChoosePositionActivity
				// is shown.
				AppPreferences.getInstance().setStartupScreen(AppPreferences.StartupScreen.CHOOSE_POSITION);
				ChoosePositionActivity choosePositionActivity	= new ChoosePositionActivity(null);
				choosePositionActivity.show();
			} else {
				scheduleWrongPinFeedback(maxAttempts - failedAttempts);
			}
		}
	}

	/**
	 * Runs on every edit and first queues the grey-dot reset, so a red dot from a wrong PIN clears
	 * as soon as the user types. Only a length of exactly 4, the input's maximum, enables confirm;
	 * three digits leave it disabled.
	 */
	private void updateConfirmEnabled() {
		resetPinFieldStyle();
		if(pinInput.getText().length() == 4) {
			confirmButton.setEnabled(true);
		} else {
			confirmButton.setEnabled(false);
		}
	}

	/**
	 * Sets the incorrect-PIN text, then rebuilds the block under the info text between beginUpdate
	 * and endUpdate. The block holds spacers, a bold line such as "Number of remaining attempts:
	 * 2", and a notification about re-login. A PinException raised in the block is only logged.
	 */
	private void showRemainingAttempts(int remainingAttempts) {
		errorLabel.setText(Localizer.getInstance().getString("enter_pin_is_incorrect", "The entered PIN is incorrect."));
		try {
			errorContainer.beginUpdate();
			// Only the info text stays: the block of an earlier wrong PIN goes.
			while(errorContainer.getComponentCount() > 1) {
				errorContainer.removeComponent(errorContainer.getComponentAt(1));
			}
			Container remainingAttemptsContainer		= new Container(FlowLayout.create(), "NoMarginNoPaddingNoBackground");
			this.errorContainer.addComponent(remainingAttemptsContainer);
			remainingAttemptsContainer.addComponent(new Container(BorderLayout.create(), "LoginMarginTop"));
			remainingAttemptsContainer.addComponent(new Container(BorderLayout.create(), "LoginMarginTop"));
			HtmlTextPanel attemptsLabel					= new HtmlTextPanel(20, "LoginErrorTextLightMedium", "LoginErrorTextRegularMedium", null);
			attemptsLabel.setHtml("<b>" + Localizer.getInstance().getString("enter_pin_error_number_remaining_attempts", "Number of remaining attempts") + ": " + remainingAttempts + "</b>");
			remainingAttemptsContainer.addComponent(attemptsLabel);
			HtmlTextPanel warningLabel					= new HtmlTextPanel(20, "LoginErrorTextLightSmall", "LoginErrorTextRegularSmall", null);
			remainingAttemptsContainer.addComponent(new Container(BorderLayout.create(), "LoginMarginTop"));
			warningLabel.setHtml(	"<b>" + Localizer.getInstance().getString("Notification", "Notification") + ": </b>" + Localizer.getInstance().getString("after", "after") + " <b>3</b>" + Localizer.getInstance().getString("after_unsuccessful_attempts_you_must_re_login", "unsuccessful attempts, you must re-login with your username and password."));
			remainingAttemptsContainer.addComponent(warningLabel);
			errorContainer.endUpdate();
		} catch(PinException pex) {
			Logger.error(pex);
		}
	}

	/**
	 * Undoes the dot and label text set for a wrong PIN. The remaining-attempts block in
	 * errorContainer stays until the next wrong PIN replaces it.
	 */
	private void clearPinFeedback() {
		this.pinField.getInputField().getStyle().setBackgroundImage(greyDot);
		errorLabel.setText(" ");
	}

	/**
	 * The red dot is set at once, while the container rebuild is queued as a further UI task.
	 * Because this method is itself reached through scheduleWrongPinFeedback, the rebuild runs two
	 * dispatches after the confirm click.
	 */
	private void showWrongPinFeedback(int remainingAttempts) {
		this.pinField.getInputField().getStyle().setBackgroundImage(redDot);
		UiDispatcher.getInstance().callSerially(() -> {
			showRemainingAttempts(remainingAttempts);
		});
	}

	private void resetPinFieldStyle() {
		UiDispatcher.getInstance().callSerially(() -> {
			clearPinFeedback();
		});
	}

	/**
	 * Entry point for wrong-PIN feedback from onPinEntered. remainingAttempts is maxAttempts minus
	 * failures, so it is 2 or 1.
	 */
	private void scheduleWrongPinFeedback(int remainingAttempts) {
		UiDispatcher.getInstance().callSerially(() -> {
			showWrongPinFeedback(remainingAttempts);
		});
	}

	/**
	 * Both 30x30 dot bitmaps are created first because the field's initial background uses
	 * greyDot. The input is numeric, masked and capped at 4 characters. The field's preferred
	 * length sets both its column count and the confirm button's height. Confirm starts disabled
	 * until four digits are typed.
	 */
	@Override
	public Container buildContent() {
		this.redDot								= Bitmap.create(30, 30, 0xff0000);
		this.greyDot							= Bitmap.create(30, 30, 0xb3b3b3);

		Container pageContainer								= new Container(FlowLayout.create(), "TaldeTecContentBackground");
		pageContainer.getStyle().setBackgroundType((byte) 2);
		pageContainer.getStyle().setPaddingTop(2);
		pageContainer.getStyle().setPaddingBottom(2);
		pageContainer.addComponent(new Container(BorderLayout.create(), "LoginMarginTop"));

		Container topContainer							= new Container(BorderLayout.create(), "LoginMarginTop");
		pageContainer.addComponent(topContainer);
		pinInput = new TextInput("", "");
		pinInput.setInputType(TextInput.NUMERIC | TextInput.PASSWORD);
		pinInput.setUIID("LoginInputTextFieldCenter");
		pinInput.getHintLabel().setUIID("LoginInputHint");
		pinInput.setMaxLength(4);
		pinInput.setEnabled(true);
		pinInput.initInput();
		pinInput.initFocus();
		TimeScaleHelper.applyTimeScale(16, pinInput);

		Container passwordContainer				= new Container(new BorderLayout());
		passwordContainer.setUIID("NoPaddingNoMarginNoBackground");
		pageContainer.addComponent(passwordContainer);
		passwordContainer.getStyle().setAlignment((byte) 2);

		this.pinField		= new PlaceholderTextField(getForm(), pinInput, Localizer.getInstance().getString("enter_pin_pin", " Enter a PIN "));
		this.pinField.setUIID("LoginPlaceholderTextFieldContainer");
		this.pinField.getInputField().getStyle().setBackgroundImage(greyDot);
		this.pinField.setPlaceholderUIID("BlueLabelLight");
		this.pinField.setPlaceholderSize(14);
		this.pinField.getStyle().setMarginRight(0);
		int inputColumns = pinField.getPreferredLength();
		pinField.getInputField().setColumns(inputColumns);
		passwordContainer.addComponent("Center", FlowLayout.enclose(pinField));

		this.confirmButton = new ActionButton(" ");
		this.confirmButton.setUIID("enterPinConfirmButton");
		this.confirmButton.setHeight(inputColumns);
		passwordContainer.addComponent("East", FlowLayout.enclose(confirmButton));
		confirmButton.getStyle().setAlignment((byte) 0);
		confirmButton.getStyle().setMarginTop(UiDispatcher.getInstance().convertToPixels(1, true));
		this.confirmButton.setEnabled(false);

		this.errorLabel										= new SizedLabel(18, " ", "RedLabelLight");
		pageContainer.addComponent(this.errorLabel);

		// Starts with the info text. The remaining-attempts block is added below it.
		this.errorContainer									= new Container(FlowLayout.create());
		passwordContainer.setUIID("NoPaddingNoMarginNoBackground");
		pageContainer.addComponent(this.errorContainer);

		SizedLabel passwordInfo								= new SizedLabel(20, Localizer.getInstance().getString("drive_thru_enter_pin_info", "Enter your four-digit PIN that you defined to access the mobile application to make the payment."), "LoginErrorTextLightMedium");
		this.errorContainer.addComponent(passwordInfo);

		// Nineteen identical margin containers pad the page below the error container.
		pageContainer.addComponent(new Container(BorderLayout.create(), "LoginMarginTop"));
		pageContainer.addComponent(new Container(BorderLayout.create(), "LoginMarginTop"));
		pageContainer.addComponent(new Container(BorderLayout.create(), "LoginMarginTop"));
		pageContainer.addComponent(new Container(BorderLayout.create(), "LoginMarginTop"));
		pageContainer.addComponent(new Container(BorderLayout.create(), "LoginMarginTop"));
		pageContainer.addComponent(new Container(BorderLayout.create(), "LoginMarginTop"));
		pageContainer.addComponent(new Container(BorderLayout.create(), "LoginMarginTop"));
		pageContainer.addComponent(new Container(BorderLayout.create(), "LoginMarginTop"));
		pageContainer.addComponent(new Container(BorderLayout.create(), "LoginMarginTop"));
		pageContainer.addComponent(new Container(BorderLayout.create(), "LoginMarginTop"));
		pageContainer.addComponent(new Container(BorderLayout.create(), "LoginMarginTop"));
		pageContainer.addComponent(new Container(BorderLayout.create(), "LoginMarginTop"));
		pageContainer.addComponent(new Container(BorderLayout.create(), "LoginMarginTop"));
		pageContainer.addComponent(new Container(BorderLayout.create(), "LoginMarginTop"));
		pageContainer.addComponent(new Container(BorderLayout.create(), "LoginMarginTop"));
		pageContainer.addComponent(new Container(BorderLayout.create(), "LoginMarginTop"));
		pageContainer.addComponent(new Container(BorderLayout.create(), "LoginMarginTop"));
		pageContainer.addComponent(new Container(BorderLayout.create(), "LoginMarginTop"));
		pageContainer.addComponent(new Container(BorderLayout.create(), "LoginMarginTop"));

		return pageContainer;
	}


	@Override
	public String getTitleText() {
		return Localizer.getInstance().getString("drive_thru_enter_pin", "PIN ENTRY");
	}


	/**
	 * Nothing to reload, since the screen's state lives in its fields and in the static counter.
	 */
	@Override
	protected void onRefresh() {
	}

	/**
	 * backButton comes from the superclass. pinInput and confirmButton are created in buildContent
	 * and must exist before these listeners are attached.
	 */
	@Override
	protected void onFormReady() {
		this.backButton.addActionListener((evt) -> {
			goBack(evt);
		});
		this.pinInput.addDataChangedListener((type, index) -> {
			onPinChanged(type, index);
		});
		this.confirmButton.addActionListener(evt -> {
			onPinEntered(evt);
		});
	}
}
