package app.dashboard;

import ui.Button;
import ui.Container;

import localization.Localizer;

import app.text.ValueConverter;

/**
 * Builder za buttone za cuvanje limita.
 */
public class LimitsButtonsBuilder {

	/**
	 * Buildovanje buttona.
	 *
	 * @param save	Button za snimanje.
	 * @param cancel	Button za prekid.
	 *
	 * @return	Container sa posloženim buttonima.
	 */
	public Container buildButtons(Button save, Button cancel) {

		// The passed buttons are changed in place: their text, UIID and scale.
		save.setText(Localizer.getInstance().getString("save", "Save"));
		cancel.setText(Localizer.getInstance().getString("cancel", "Cancel"));

		// iPhone agents get separate UIIDs for both buttons.
		if (ValueConverter.isIphoneAgentCached()){
			save.setUIID("LimitsSaveButtonIPhoneX");
			cancel.setUIID("LimitsCancelButtonIPhoneX");
		}else{
			save.setUIID("LimitsSaveButton");
			cancel.setUIID("LimitsCancelButton");
		}

		app.text.TimeScaleHelper.applyTimeScale(22f, save);
		app.text.TimeScaleHelper.applyTimeScale(22f, cancel);

		Container buttonContainer = new Container(new layouts.GridLayout(1, 2));
		buttonContainer.setUIID("LimitsBottomButtonsContainer");
		// Save is added before cancel, so it takes the first cell.
		buttonContainer.add(save).add(cancel);
		buttonContainer.setFocusable(false);

		return buttonContainer;
	}

	public Container build(Button save, Button cancel) {
		return buildButtons(save, cancel);
	}
}
