/*
 * Shows why pouring cannot go ahead at this tap: a message chosen from the order's error code, a
 * hint to check the pump levers, the order's pouring info and a cancel button. The constructor
 * records this error screen as the one to follow PIN entry. Cancel returns to the parent or,
 * without one, opens a new TaldeTecHomeActivity.
 */
package app.taldetec;

import app.dashboard.BorderShadowWrapper;
import app.dashboard.SizedLabel;
import app.order.FuelOrder;
import app.screen.BaseScreen;
import app.text.TimeScaleHelper;

import com.lorvetro.cms.AppPreferences;

import ui.Button;
import ui.Component;
import ui.Container;

import events.Event;

import layouts.FlowLayout;

import localization.Localizer;

import util.StringUtils;

public class PouringErrorScreen extends TaldeTecScreen {

	private Button cancelButton;

	public PouringErrorScreen(BaseScreen parentScreen, FuelOrder puringData) {
		super(parentScreen, puringData, true);
		AppPreferences.getInstance().setActivityAfterEnterPin(AppPreferences.AfterPinScreen.DRIVE_THRU_ERROR);
	}

	/**
	 * PouringScreen opens this screen with a null parent, so on that path a fresh home screen is
	 * shown instead of navigating back.
	 */
	private void goBack(Event evt) {
		if(this.getParent() != null) {
			this.getParent().navigateBack(BaseScreen.Direction.FROM_RIGHT);
		} else {
			TaldeTecHomeActivity mainScreen	= new TaldeTecHomeActivity(null);
			mainScreen.showFrom(BaseScreen.Direction.FROM_RIGHT);
		}
	}


	@Override
	public Container buildContent() {
		Container pageContainer						= new Container(FlowLayout.create(), "TaldeTecContentBackground");
		String localizerKey							= "drive_thru_error_";
		String errorMessage							= "";
		// The key is "drive_thru_error_" plus the trimmed code, looked up with an empty default;
		// for example, code " E12 " looks up drive_thru_error_E12. A null or blank code, or a key
		// that resolves to empty text, leaves errorMessage empty and falls through to the generic
		// message.
		if(puringData.getErrorCode() != null && !"".equals(puringData.getErrorCode().trim())) {
			localizerKey							+= puringData.getErrorCode().trim();
			errorMessage							= Localizer.getInstance().getString(localizerKey, "");
		}
		if("".equals(errorMessage)) {
			errorMessage							= Localizer.getInstance().getString("not_possible_to_make_payment", "It is currently not possible to make a payment at this tap.");
		}
		Component cantMakePurchaseLabel					= new SizedLabel(21, errorMessage, "RedLabelRegular");
		cantMakePurchaseLabel.getStyle().setLeading(4);
		cantMakePurchaseLabel.getStyle().setAlignment((byte) 2);
		cantMakePurchaseLabel.getStyle().setMargin(3, 2, 1, 1);
		// The label is first wrapped in a panel, then given a border shadow. Alignment is set on
		// the wrapped component after it is added to the page.
		Component wrappedCantMakePurchaseLabel			= BorderShadowWrapper.wrapWithBorderShadow(FlowLayout.wrapInPanel(cantMakePurchaseLabel));
		pageContainer.addComponent(FlowLayout.wrap(wrappedCantMakePurchaseLabel));
		wrappedCantMakePurchaseLabel.getStyle().setAlignment((byte) 2);
		wrappedCantMakePurchaseLabel.getStyle().setVerticalAlignment(3);


		Component checkPumpLabel								= new SizedLabel(21, Localizer.getInstance().getString("start_puring_error_check", "Check that all levers on the automatic pump are down. If you need assistance, please contact the bartender."), "BlueLabelLargeRegular");
		checkPumpLabel.getStyle().setLeading(4);
		checkPumpLabel.getStyle().setAlignment((byte) 2);
		checkPumpLabel.getStyle().setMargin(3, 2, 1, 1);
		Component wrappedCheckPumpLabel							= BorderShadowWrapper.wrapWithBorderShadow(FlowLayout.wrapInPanel(checkPumpLabel));
		pageContainer.addComponent(FlowLayout.wrap(wrappedCheckPumpLabel));
		wrappedCheckPumpLabel.getStyle().setAlignment((byte) 2);
		wrappedCheckPumpLabel.getStyle().setVerticalAlignment(1);

		// The same pouring-info block built by the superclass for PouringScreen. Here it gets
		// weight 2 against the cancel button's 3.
		Component puringInfo							= createPuringInfo(puringData);
		pageContainer.addComponent(puringInfo);
		puringInfo.getStyle().setAlignment((byte) 2);
		puringInfo.getStyle().setVerticalAlignment(1);
		puringInfo.getStyle().setWeight(2);


		this.cancelButton								= new Button(Localizer.getInstance().getString("cancel", "Cancel").toUpperCase());
		this.cancelButton.setUIID("DriveTrueBottomButton");
		TimeScaleHelper.applyTimeScale(25, this.cancelButton);
		this.cancelButton.getStyle().setAlignment((byte) 2);
		this.cancelButton.getStyle().setMarginTop(2);
		this.cancelButton.getStyle().setMarginBottom(2);
		this.cancelButton.getStyle().setWeight(3);
		pageContainer.addComponent(this.cancelButton);



		return pageContainer;
	}


	@Override
	public String getTitleText() {
		// A translation may hold the two characters backslash and n. They are turned into a real
		// line break before upper-casing, so the title can span two lines.
		return StringUtils.replace(Localizer.getInstance().getString("tap_place_not_available_currently", "Tap place\nnot available currently"), "\\n", "\n").toUpperCase();
	}


	@Override
	protected void onRefresh() {
	}


	/**
	 * Only the cancel button gets a listener here.
	 */
	@Override
	protected void onFormReady() {
		this.cancelButton.addActionListener(evt -> {
			goBack(evt);
		});
	}
}
