/*
 * Shows the live pouring screen for an order: available balance, allowed fuel-code icons,
 * instructions and an abort button, while a background thread polls the transaction status every
 * second. onRefresh updates the balance and icons on the UI queue and starts the poller if none is
 * running; onShow stops a running one. The poller opens PouringErrorScreen when the status is
 * missing or unsuccessful, or PaymentScreen once a successful status carries transaction data,
 * first copying the error code or data into the shared FuelOrder. Abort asks for confirmation,
 * stops the poller, sends a cancel command on its own thread and navigates away.
 */
package app.taldetec;

import app.dashboard.BorderShadowWrapper;
import app.dashboard.ScalableIcon;
import app.dashboard.SizedLabel;
import app.display.DisplayFormatter;
import app.order.FuelOrder;
import app.screen.BaseScreen;
import app.text.TimeScaleHelper;

import api.PouringApi;
import api.StatusApi;

import com.lorvetro.cms.AppPreferences;

import transaction.TransactionStatus;

import dialogs.ConfirmDialog;

import ui.Button;
import ui.Component;
import ui.Container;
import ui.UiDispatcher;

import events.Event;

import placement.ButtonPlacement;

import api.UnauthorizedException;

import app.error.MessagedAppException;

import layouts.BorderLayout;
import layouts.FlowLayout;

import localization.Localizer;

import util.StringUtils;

import logging.Logger;

import java.util.HashMap;

public class PouringScreen extends TaldeTecScreen {

	private final long timeoutSeconds3			= 15;


	private Button abortButton;

	private SizedLabel statusLabel;

	/**
	 * Maps fuel codes to the ScalableIcon built for each by
	 * TaldeTecHomeActivity.addDerivativeIcons. It is filled in buildContent and read by
	 * applyPouringState.
	 */
	private final HashMap pageLabels			= new HashMap();

	/**
	 * Null until the first onRefresh. It is replaced only when absent or no longer running, so
	 * each refresh starts at most one poller.
	 */
	private StatusCheckThread statusThread;


	private boolean active2;


	/**
	 * Records this screen as the one to follow PIN entry and logs the order id, which dereferences
	 * puringData at construction.
	 */
	public PouringScreen(BaseScreen parentScreen, FuelOrder puringData) {
		super(parentScreen, puringData, true);
		AppPreferences.getInstance().setActivityAfterEnterPin(AppPreferences.AfterPinScreen.DRIVE_THRU_START_PURING);
		this.active2										= true;
		Logger.info("Drive thru start puring orderId: " + this.puringData.getOrderId());
	}

	/**
	 * Only the dialog's confirm callback stops pouring. Dismissing the dialog leaves the poller
	 * running.
	 */
	private void confirmStopPouring(Event evt) {
		ConfirmDialog dialog								= new ConfirmDialog("", Localizer.getInstance().getString("are_you_sure_want_stop_puring", "Are you sure you want to stop puring?"), () -> {
			stopPouring();
		});
		dialog.show(0, 0, 0, 0, ButtonPlacement.NONE);
	}

	/**
	 * The poller is flagged first, so its next check of running skips any screen switch over the
	 * destination. The cancel command goes out on a new thread, so navigation neither waits for
	 * the network call nor blocks the UI thread.
	 */
	private void stopPouring() {
		if(statusThread != null) {
			statusThread.stopChecking();
		}
		new Thread(() -> {
			sendCancelCommand();
		}).start();
		if(getParent() != null) {
			getParent().navigateBack(BaseScreen.Direction.FROM_RIGHT);
		} else {
			TaldeTecHomeActivity mainScreen		= new TaldeTecHomeActivity(null);
			mainScreen.showFrom(BaseScreen.Direction.FROM_RIGHT);
		}
	}

	/**
	 * Runs on the UI queue. It formats the balance from two FuelOrder values and sets opacity 255
	 * on the icon of each allowed code; codes without an icon are skipped.
	 */
	private void applyPouringState() {
		this.statusLabel.setText(DisplayFormatter.formatPriceWithCurrency(puringData.getAvailableCardBalance(), puringData.getCardBalanceFromGateway()));
		for(Object objectCode : puringData.getAllowedFuelCodes()) {
			ScalableIcon label					= (ScalableIcon) this.pageLabels.get(objectCode);
			if(label != null) {
				label.getStyle().setOpacity(255);
			}
		}
	}

	/**
	 * Returns without doing anything when there is no order. Otherwise the label changes are
	 * deferred to the UI dispatcher.
	 */
	private void schedulePouringUpdate() {
		if(puringData == null) {
			return;
		}
		UiDispatcher.getInstance().callSerially(() -> {
			applyPouringState();
		});
	}


	/**
	 * Runs off the UI thread, started from stopPouring. Nothing here catches a failure of
	 * sendCommand, so a failure ends only that thread.
	 */
	private void sendCancelCommand() {
		PouringApi pouringApi = new PouringApi();
		pouringApi.sendCommand(puringData.getOrderId(), PouringApi.PouringCommand.CANCEL_PURING);
	}


	/**
	 * The superclass runs first. A poller still running is then stopped; onRefresh is where a new
	 * one is started.
	 */
	@Override
	public void onShow() {
		super.onShow();
		if(statusThread != null && statusThread.isRunning()) {
			statusThread.stopChecking();
		}
	}
	/**
	 * Icons returned by addDerivativeIcons are copied into pageLabels, and the allowed ones are
	 * made visible and fully opaque right away. applyPouringState repeats only the opacity step on
	 * refresh.
	 */
	@Override
	public Container buildContent() {
		Container pageContainer						= new Container(FlowLayout.create(), "TaldeTecContentBackground");
		Container topContainer							= new Container(BorderLayout.create(), "LoginMarginTop");
		pageContainer.addComponent(topContainer);
		SizedLabel availableStateLabel					= new SizedLabel(25, Localizer.getInstance().getString("card_money_available_state", "Available state").toUpperCase(), "BlueLabelLargeRegular");
		pageContainer.addComponent(FlowLayout.wrapInPanel(availableStateLabel));

		this.statusLabel								= new SizedLabel(25, "", "BlueLabelLight");
		this.statusLabel.getStyle().setLeading(4);
		pageContainer.addComponent(FlowLayout.wrap(statusLabel));

		pageContainer.addComponent(new Container(BorderLayout.create(), "LoginMarginTop"));

		Container availableDerivatives					= new Container(FlowLayout.create(), "NoPaddingNoMarginNoBackground");
		pageContainer.addComponent(BorderShadowWrapper.wrapWithBorderShadow(availableDerivatives));
		Component label									= new SizedLabel(Localizer.getInstance().getString("allowed_derivatives", "Allowed derivatives").toUpperCase(), "BlueLabelLargeRegular");
		TimeScaleHelper.applyTimeScale(23, label);
		label.getStyle().setAlignment((byte) 2);
		label.getStyle().setVerticalAlignment(1);
		label.getStyle().setWeight(1);
		availableDerivatives.addComponent(FlowLayout.wrapInBox(label));

		Container iconList								= new Container(FlowLayout.create(), "NoPaddingNoMarginNoBackground");
		availableDerivatives.addComponent(iconList);
		HashMap pageLabelsPartial					= TaldeTecHomeActivity.addDerivativeIcons(iconList);
		this.pageLabels.putAll(pageLabelsPartial);
		if(puringData != null) {
			for(Object objectCode : puringData.getAllowedFuelCodes()) {
				ScalableIcon scalableIcon			= (ScalableIcon) pageLabelsPartial.get(objectCode);
				if(scalableIcon != null) {
					scalableIcon.setVisible(true);
					scalableIcon.getStyle().setOpacity(255);
				}
			}
		}


		Component startPuringInfo										= new SizedLabel(21,
				Localizer.getInstance().getString("start_puring_info",
						"In accordance with the available card balance and permitted derivatives, top up the tank in the usual way."),
				"BlueLabelLargeRegular");
		startPuringInfo.getStyle().setLeading(4);
		startPuringInfo.getStyle().setAlignment((byte) 2);
		startPuringInfo.getStyle().setVerticalAlignment(1);
		pageContainer.addComponent(FlowLayout.wrap(startPuringInfo));

		Component puringInfo								= createPuringInfo(puringData);
		pageContainer.addComponent(puringInfo);
		puringInfo.getStyle().setAlignment((byte) 2);
		puringInfo.getStyle().setVerticalAlignment(1);


		this.abortButton								= new Button(Localizer.getInstance().getString("abort", "Abort").toUpperCase());
		this.abortButton.setUIID("DriveTrueBottomButton");
		TimeScaleHelper.applyTimeScale(25, this.abortButton);
		this.abortButton.getStyle().setAlignment((byte) 2);
		this.abortButton.getStyle().setMarginTop(2);
		this.abortButton.getStyle().setMarginBottom(2);
		this.abortButton.getStyle().setWeight(3);
		pageContainer.addComponent(this.abortButton);



		return pageContainer;
	}


	@Override
	public String getTitleText() {
		return StringUtils.replace(Localizer.getInstance().getString("start_pouring", "Start pouring"), "\\n", "\n").toUpperCase();
	}


	/**
	 * Refreshes the labels, then starts a poller for the order's id when there is none or the last
	 * one has stopped, for example after onShow or after a final status.
	 */
	@Override
	protected void onRefresh() {
		schedulePouringUpdate();
		if(this.statusThread == null || !this.statusThread.isRunning()) {
			this.statusThread = new StatusCheckThread(puringData.getOrderId());
			this.statusThread.start();
		}
	}

	@Override
	protected void onFormReady() {
		this.abortButton.addActionListener(evt -> {
			confirmStopPouring(evt);
		});
	}

	/**
	 * Polls StatusApi until running turns false. running is volatile because stopChecking is
	 * called from other threads while run reads the flag on this thread.
	 */
	private class StatusCheckThread extends Thread {

		private volatile boolean running				= true;
		private final String orderId;

		public boolean isRunning() {
			return running;
		}

		public void stopChecking() {
			this.running								= false;
		}

		@Override
		public void run() {
			Logger.info("CheckingStatusThread thread started.");
			// Each pass sleeps 1000 ms before asking, so the first request goes out about a second
			// after the thread starts.
			while(running) {
				Logger.info("Call api for check status transaction for order id: " + orderId);
				try {
					Thread.sleep(1000);
					StatusApi statusApi						= new StatusApi();
					TransactionStatus transactionStatus		= statusApi.getTransactionStatus(orderId);
					// Each branch re-checks running, so a stop requested during the sleep or the
					// request skips the screen switch. A null status counts as no transaction, and
					// clearing the error code makes PouringErrorScreen fall back to its generic
					// message.
					if(running && transactionStatus == null) {
						puringData.setErrorCode(null);
						UiDispatcher.getInstance().callSerially(() -> {
							showNoTransactionScreen();
						});
						this.running							= false;
					} else if(running && !transactionStatus.isSuccessful()) {
						puringData.setErrorCode(transactionStatus.getErrorCode());
						UiDispatcher.getInstance().callSerially(() -> {
							showTransactionErrorScreen();
						});
						this.running							= false;
					} else if(running && transactionStatus.isSuccessful() && !transactionStatus.getTransactionDataList().isEmpty()) {
						// The order's list is cleared and refilled in place, so PaymentScreen sees
						// only this status's entries.
						puringData.getTransactionDataList().clear();
						puringData.getTransactionDataList().addAll(transactionStatus.getTransactionDataList());
						UiDispatcher.getInstance().callSerially(() -> {
							showTransactionResultScreen();
						});
						this.running							= false;
					}
				} catch(UnauthorizedException ex) {
					Logger.info("User is unauthorized, break next checking transaction status. Next stacktrace is for this exception.");
					Logger.error(ex);
					this.running						= false;
				} catch(MessagedAppException ex) {
					Logger.error(ex);
				} catch(Throwable ex) {
					Logger.error(ex);
					throw new RuntimeException("Temp exception - remove after debug. Invalid check statusTransaction!", ex);
				}
			}
			Logger.info("CheckingStatusThread thread stopped.");
		}

		/**
		 * The missing-status and failed-status outcomes open the same error screen. They differ
		 * only in the error code set just before the call.
		 */
		private void showNoTransactionScreen() {
			new PouringErrorScreen(null, puringData).show();
		}

		private void showTransactionErrorScreen() {
			new PouringErrorScreen(null, puringData).show();
		}

		private void showTransactionResultScreen() {
			new PaymentScreen(null, puringData, false).show();
		}

		/**
		 * The order id is taken once here, so a later change to puringData's id does not reach a
		 * running poller.
		 */
		private StatusCheckThread(String orderId) {
			super();
			this.orderId							= orderId;
		}
	}
}
