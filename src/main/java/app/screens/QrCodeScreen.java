/*
 * Shows a QR code screen for the selected card. addContent lays out a QR area that starts with a
 * loading indicator, plus a scrollable info panel and a close button; onPrepare and onFormReady
 * rely on the fields it sets. onPrepare either replaces the QR area with a prompt to choose a
 * card, whose button opens the card list, or passes the info panel and QR area to QrCodeLoader to
 * fill. onFormReady makes the close button navigate back.
 */
package app.screens;

import app.dashboard.ScalableIcon;
import app.dashboard.SizedLabel;
import app.display.DisplayFormatter;
import app.loaders.QrCodeLoader;
import app.screen.BaseScreen;
import app.screen.NotificationBaseScreen;
import app.text.TimeScaleHelper;

import ui.Button;
import ui.Component;
import ui.Container;
import ui.UiDispatcher;

import widgets.ProgressHeader;

import localization.Localizer;

import java.util.List;

public class QrCodeScreen extends NotificationBaseScreen {

	private Button closeButton;
	private Container otherInfoPanel;
	private Container qrContainer;

	public QrCodeScreen(BaseScreen parent, String title) {
		super(parent, LeftButtonType.BACK_BUTTON, title, false);
	}

	private ProgressHeader createLoadingIndicator() {
		ProgressHeader loader = new ProgressHeader();
		ScalableIcon loadingCursor = new ScalableIcon("loading-cursor-large.png", true);
		loader.setImage(loadingCursor.getIcon());
		loader.setUIID("LoadingProgressInHeader");
		return loader;
	}


	/**
	 * Navigates back to the parent screen sliding from the right; when there is no parent, a new
	 * home screen is shown instead.
	 */
	private void onBack(events.Event ev) {
		if (getParent() != null) {
			getParent().navigateBack(BaseScreen.Direction.FROM_RIGHT);
		} else {
			new HomeScreen(null).showFrom(BaseScreen.Direction.FROM_RIGHT);
		}
	}

	/**
	 * Clears the QR area (dropping the loading indicator) and puts the label above a horizontally
	 * centred button; the repaint makes the swap visible.
	 */
	private void showQrCode(SizedLabel label, Button button) {
		qrContainer.removeAll();
		Container fieldContainer = r1.BoxLayout.encloseY(label, r1.BoxLayout.encloseYCenter(button));
		qrContainer.add("Center", fieldContainer);

		qrContainer.repaint();
	}

	private static void startCardSelection(QrCodeScreen screen, events.Event ev) {
		new CardListScreen(screen).show();
	}

	@Override
	protected void onPrepare() {

		// Without a selected card no QR code is loaded: the prompt is posted to the UI thread with
		// callSerially and the method returns early.
		if (!DisplayFormatter.hasSelectedCard()) {
			SizedLabel selectCard = new SizedLabel(Localizer.getInstance().getString("qr_code_select_card_info", "qr_code_select_card_info"), "BlueLabel");
			TimeScaleHelper.applyTimeScale(16, selectCard);

			Button btn = new Button(Localizer.getInstance().getString("qr_code_select_card", "qr_code_select_card"), "BlueUnderlineLightFont");
			TimeScaleHelper.applyTimeScale(16, btn);
			btn.getAllStyles().setAlignment(Component.CENTER);
			btn.getAllStyles().setPaddingUnit((byte) 2);
			btn.getAllStyles().setMarginTop(8);
			final QrCodeScreen screen = this;
			UiDispatcher.getInstance().callSerially((() -> showQrCode(selectCard, btn)));
			btn.addActionListener(event -> startCardSelection(screen, event));
			return;
		}

		new QrCodeLoader(otherInfoPanel).load(this, null, qrContainer);
	}

	@Override
	protected void addContent(Container formContainer) {
		formContainer.getAllStyles().setMarginUnit((byte) 1);
		formContainer.getAllStyles().setPaddingLeft(5);
		formContainer.getAllStyles().setPaddingRight(5);

		// The centred loading indicator stays until showQrCode or the loader replaces the QR
		// area's content.
		qrContainer = new Container(new layouts.BorderLayout(), "QrImageContainer");
		Container loadingContainer = new Container(new layouts.FlowLayout(Component.CENTER, Component.CENTER));
		ProgressHeader loader = createLoadingIndicator();
		loadingContainer.add(loader);
		qrContainer.add("Center", loadingContainer);
		formContainer.add("Center", qrContainer);


		otherInfoPanel = new Container(r1.BoxLayout.y(),"QrGenerateOtherInfoContainer");
		otherInfoPanel.setScrollableY(true);
		otherInfoPanel.setScrollVisible(false);

		// set close button
		final Button closeButton = new Button(Localizer.getInstance().getString("close", "Close"));

		closeButton.setUIID("QrGenerateCloseButton");

		// Info panel and close button are stacked in the bottom region.
		formContainer.add("South", r1.BoxLayout.encloseY(otherInfoPanel, closeButton));

		this.closeButton = closeButton;

	}

	@Override
	public List getExtraItems() {
		// Callers get null here, not an empty list.
		return null;
	}

	@Override
	protected void onFormReady() {
		final QrCodeScreen appScreen = this;
		// Closing uses the same back navigation as onBack.
		closeButton.addActionListener(event -> appScreen.onBack(event));
	}


}
