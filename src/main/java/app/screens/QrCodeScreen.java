package app.screens;

import app.dashboard.ScalableIcon;
import app.dashboard.SizedLabel;
import app.display.DisplayFormatter;
import app.loaders.QrCodeLoader;
import app.screen.BaseScreen;
import app.screen.NotificationBaseScreen;
import app.text.TimeScaleHelper;

import m1.f_2;
import m1.g_2;
import m1.p_2;
import m1.t_2;

import r0.d_2;

import t1.j_2;

import java.util.List;

/**
 * Shows the QR code for the selected card, or a prompt to choose a card.
 */
public class QrCodeScreen extends NotificationBaseScreen {

	private f_2 closeButton;
	private p_2 otherInfoPanel;
	private p_2 qrContainer;

	public QrCodeScreen(BaseScreen parent, String title) {
		super(parent, LeftButtonType.BACK_BUTTON, title, false);
	}

	private d_2 createLoadingIndicator() {
		d_2 loader = new d_2();
		ScalableIcon loadingCursor = new ScalableIcon("loading-cursor-large.png", true);
		loader.k6(loadingCursor.i6());
		loader.H5("LoadingProgressInHeader");
		return loader;
	}


	/**
	 * Returns to the parent screen, or to a new HomeScreen when there is none.
	 */
	private void onBack(o1.a_2 ev) {
		if (getParent() != null) {
			getParent().navigateBack(BaseScreen.Direction.FROM_RIGHT);
		} else {
			new HomeScreen(null).showFrom(BaseScreen.Direction.FROM_RIGHT);
		}
	}

	/**
	 * Replaces the loading indicator with the prompt label and its button.
	 */
	private void showQrCode(SizedLabel label, f_2 button) {
		qrContainer.K7();
		p_2 fieldContainer = r1.b_2.q(label, r1.b_2.s(button));
		qrContainer.l6("Center", fieldContainer);

		qrContainer.Y6();
	}

	private static void startCardSelection(QrCodeScreen screen, o1.a_2 ev) {
		new CardListScreen(screen).show();
	}

	@Override
	protected void onPrepare() {

		// With no selected card, only the prompt is shown and QrCodeLoader is never started.
		if (!DisplayFormatter.hasSelectedCard()) {
			SizedLabel selectCard = new SizedLabel(j_2.j().s("qr_code_select_card_info", "qr_code_select_card_info"), "BlueLabel");
			TimeScaleHelper.applyTimeScale(16, selectCard);

			f_2 btn = new f_2(j_2.j().s("qr_code_select_card", "qr_code_select_card"), "BlueUnderlineLightFont");
			TimeScaleHelper.applyTimeScale(16, btn);
			btn.V0().g0(4);
			btn.V0().i1((byte) 2);
			btn.V0().h1(8);
			final QrCodeScreen screen = this;
			t_2.f0().p((() -> showQrCode(selectCard, btn)));
			btn.R6(event -> startCardSelection(screen, event));
			return;
		}

		new QrCodeLoader(otherInfoPanel).load(this, null, qrContainer);
	}

	@Override
	protected void addContent(p_2 formContainer) {
		formContainer.V0().A1((byte) 1);
		formContainer.V0().v1(5);
		formContainer.V0().x1(5);

		qrContainer = new p_2(new r1.a_2(), "QrImageContainer");
		// Holds the loading indicator until the QR content or the prompt replaces it.
		p_2 c = new p_2(new r1.c_2(4,4));
		d_2 loader = createLoadingIndicator();
		c.o6(loader);
		qrContainer.l6("Center", c);
		formContainer.l6("Center", qrContainer);


		otherInfoPanel = new p_2(r1.b_2.y(),"QrGenerateOtherInfoContainer");
		otherInfoPanel.k8(true);
		otherInfoPanel.u5(false);

		// set close button
		final f_2 closeButton = new g_2(j_2.j().s("close", "QR code"));

		closeButton.H5("QrGenerateCloseButton");

		formContainer.l6("South", r1.b_2.q(otherInfoPanel, closeButton));

		// Kept so that onFormReady can attach the back action once the form is ready.
		this.closeButton = closeButton;

	}

	@Override
	public List getExtraItems() {
		return null;
	}

	@Override
	protected void onFormReady() {
		final QrCodeScreen appScreen = this;
		closeButton.R6(event -> appScreen.onBack(event));
	}


}
