/*
 * Shows the order after fueling ends, collects the mileage, and offers Pay and Abort. It can also
 * start a payment by itself. The constructor settles startPayTransaction: a non-null argument is
 * written into the order and saved to OrderJsonStore, and a null argument is read back from the
 * order. A null result makes construction fail. When the flag is true, onFormReady starts a
 * PaymentTask with scheduleProgressView and a completion callback. onPaymentCompleted then moves
 * to a new thread, which waits for app start and queues, via UiDispatcher.callSerially, the
 * removal of the progress panel and then the success or failure screen. Pay validates the mileage
 * and opens PinEntryScreen. Abort confirms, cancels in the background, and leaves.
 */
package app.taldetec;

import app.dashboard.SizedLabel;

import app.order.FuelOrder;

import app.screen.BaseScreen;

import api.PouringApi;

import com.lorvetro.cms.AppPreferences;

import tasks.PaymentTask;

import model.DerivativeData;
import model.PaymentResult;

import dialogs.ConfirmDialog;

import storage.OrderJsonStore;

import ui.Button;
import ui.Component;
import ui.Container;
import ui.PlaceholderTextField;
import ui.TextInput;
import ui.UiDispatcher;

import events.Event;

import placement.ButtonPlacement;

import errors.RequestException;
import api.UnauthorizedException;

import layouts.BorderLayout;
import layouts.FlowLayout;

import app.text.TimeScaleHelper;

import ui.Bitmap;
import localization.Localizer;

import util.StringUtils;

import logging.Logger;

public class PaymentScreen extends TaldeTecScreen {
    /**
     * The source of the mileage text. onPayClicked reads it and parses it into the order.
     */
    private TextInput mileageInput;
    /**
     * Applied to mileageField's container by showErrorMessage. normalBorder is restored by
     * showReadyState.
     */
    private Bitmap errorBorder;
    private Bitmap normalBorder;
    private PlaceholderTextField mileageField;
    private Button payButton;
    private Button abortButton;
    /**
     * Holds at most one error message, because showErrorMessage removes everything before it adds
     * one.
     */
    private Container errorPanel;
    private final long timeoutSeconds2 = 10;
    private int inputBackgroundColor;
    /**
     * Boxed so the constructor can tell "not given" (null) from false. After construction it is
     * never null, and onFormReady unboxes it.
     */
    private Boolean startPayTransaction = null;

    public PaymentScreen(BaseScreen parent, FuelOrder puringData, Boolean startPayTransaction) {
        super(parent, puringData, true);
        try {
            if (startPayTransaction == null) {
                // A null argument reuses the flag saved in the order, for example by an earlier
                // PaymentScreen built with an explicit value.
                this.startPayTransaction = this.puringData.getStartPayTransactionOnFinishedActivity();
            } else {
                this.startPayTransaction = startPayTransaction;

                // save variable startPayTransactionOnFinishedActivity to puringData
                this.puringData.setStartPayTransactionOnFinishedActivity(startPayTransaction);

                // save puringData to json store
                OrderJsonStore jsonStore = new OrderJsonStore();
                // Saved again after super's save, so the stored JSON now includes the flag.
                jsonStore.save(this.puringData.toJson());
            }

            if (this.startPayTransaction == null) {
                // Thrown inside the try, so the catch below wraps it. Callers see a
                // RuntimeException carrying this RequestException as its cause. Any failure from
                // save is wrapped the same way.
                throw new RequestException("The variable startPayTransaction is null.");
            }
        } catch (Exception e) {
            throw new RuntimeException("Invalid gets/sets startPayTransaction", e);
        }

        AppPreferences.getInstance().setActivityAfterEnterPin(AppPreferences.AfterPinScreen.DRIVE_THRU_FINISHED_PURING);
    }
    /**
     * Both values are ignored. Any edit queues showReadyState, which clears the error message and
     * restores the normal border.
     */
    private void onMileageChanged(int oldValue, int newValue) {
        showReadyView();
    }
    /**
     * paymentScreen is this screen, passed from the listener in onFormReady, and becomes the
     * PinEntryScreen's parent.
     */
    private void onPayClicked(PaymentScreen paymentScreen, Event ev){

        //check mileage
        if (this.puringData.isMileageRequired() && (this.mileageInput.getText() == null || "".equals(this.mileageInput.getText().trim()))) {
            showMileageError(Localizer.getInstance().getString("mileage_is_missing", "Enter the amount of mileage traveled"));
            return;
        }
        //set mileage in TaldeTecPuringData
        if (mileageInput.getText() != null && !"".equals(mileageInput.getText().trim())){
            // Text that is no whole number, such as "12.5", shows the mileage error.
            try {
                // Integer.valueOf accepts a leading sign, so "-5" is stored as -5. A value above
                // the int range, such as "3000000000", throws and shows the error.
                this.puringData.setMileage(Integer.valueOf(this.mileageInput.getText().trim()));
            } catch (NumberFormatException e) {
                showMileageError(Localizer.getInstance().getString("mileage_is_missing", "Enter the amount of mileage traveled"));
                return;
            }
        }
        //show PinEntryScreen
        new PinEntryScreen(paymentScreen, this.puringData).show();
    }

    private void onAbortClicked(Event ev) {
        // The dialog has an empty title and is given cancelAndExit as its callback. The cancel
        // request and navigation happen only through that callback.
        new ConfirmDialog("", Localizer.getInstance().getString("are_you_sure_want_stop_payment", "Are you sure you want to cancel the payment?"), this::cancelAndExit).showWithPlacement(0, 0, 0, 0, ButtonPlacement.NONE);
    }

    private void createFailureScreen()  {
        // Runs on the UI thread after handlePaymentResult has updated the error fields. The new
        // screen's constructor therefore saves the updated order, and its text reflects those
        // fields.
        PaymentFailureScreen paymentFailureScreen = new PaymentFailureScreen(null, this.puringData);
        paymentFailureScreen.show();
    }

    private void showFailureScreen()  {
        PaymentFailureScreen paymentFailureScreen = new PaymentFailureScreen(null, this.puringData);
        paymentFailureScreen.show();
    }

    /**
     * By now the order holds the result's total, currency and transactions, and the success
     * screen's constructor persists them.
     */
    private void showSuccessScreen()  {
        PaymentSuccessScreen paySuccessfullyScreen = new PaymentSuccessScreen(null, this.puringData);
        paySuccessfullyScreen.show();
    }

    /**
     * Receives PaymentTask's outcome on a background thread. Either ex or payRes may be null.
     * Every UI change is queued with callSerially rather than made on this thread.
     */
    private void handlePaymentResult(PaymentScreen paymentScreen, Throwable ex, PaymentResult payRes) {
        // This runs only on the thread started in onPaymentCompleted. It polls every 200 ms until
        // the app is started. Interrupts are swallowed, so the wait continues.
        while (!AppPreferences.getInstance().isAppStarted()) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e1) {
            }
        }
        // The result is dropped when AppPreferences.getCurrentScreen() no longer returns this screen, or
        // when the call failed as unauthorized.
        if (AppPreferences.getInstance().getCurrentScreen() != paymentScreen || ex instanceof UnauthorizedException) {
            return;
        }
        // Queued ahead of the result screen, so the in-progress panel is removed before the next
        // screen is shown.
        UiDispatcher.getInstance().callSerially(this::showPaymentFinished);

        if (payRes == null) {
            // Clearing the code makes PaymentFailureScreen fall through to the stored error
            // message, if any, or else to its generic text.
            this.puringData.setPayErrorCode(null);
            UiDispatcher.getInstance().callSerially(this::createFailureScreen);
            return;
        }

        if (!payRes.isSuccess()){
            // A null code, or a code containing DT_009 such as "X_DT_009", keeps the server's
            // message for display. Any other code, such as "DT_001", clears both fields, and the
            // failure screen shows drive_thru_pay_transaction_error.
            if (payRes.getErrorCode() == null || payRes.getErrorCode().contains("DT_009")) {
                this.puringData.setPayErrorCode(null);
                this.puringData.setPayErrorMessage(payRes.getErrorMessage());
            } else {
                this.puringData.setPayErrorCode(null);
                this.puringData.setPayErrorMessage(null);
            }
            UiDispatcher.getInstance().callSerially(this::showFailureScreen);
            return;
        }
        this.puringData.setOrderTotalAmount(payRes.getOrderTotalAmount());
        this.puringData.setCurrency(payRes.getCurrency());
        // The order's own list is cleared and refilled in place rather than replaced, so holders
        // of that list object see the new entries.
        this.puringData.getTransactionDataList().clear();
        this.puringData.getTransactionDataList().addAll(payRes.getTransactionDataList());

        UiDispatcher.getInstance().callSerially(this::showSuccessScreen);
    }

    private void sendCancelRequest() {
        PouringApi pouringApi = new PouringApi();
        // Called only from the thread started in cancelAndExit. The call's return value is not
        // read.
        pouringApi.cancelPayment(this.puringData.getOrderId(), PouringApi.Action.CANCEL_PAY);
    }

    private void cancelAndExit() {
        // The cancel request runs on its own thread, so navigation below does not wait for the
        // network.
        new Thread(this::sendCancelRequest).start();

        // With a parent, the screen navigates back to it. Without one, it opens a new home
        // activity instead. Both use the FROM_RIGHT direction.
        if (this.getParent() != null){
            this.getParent().navigateBack(Direction.FROM_RIGHT);
        } else {
            new TaldeTecHomeActivity(null)
                    .showFrom(Direction.FROM_RIGHT);
        }
    }

    private void showPaymentInProgress(){
        // Must run on the UI thread; scheduleProgressView queues it. The panel is stacked into
        // contentPanel, not into the built content.
        Container loadingPanel = TaldeTecHomeActivity.createLoadingPanel(Localizer.getInstance().getString("payment_in_progress", "Payment\nin progress"));
        contentPanel.add(loadingPanel);
        contentPanel.revalidate();
    }

    private void showPaymentFinished(){
        // Removes everything in contentPanel, including any loading panel added by
        // showPaymentInProgress.
        contentPanel.removeAll();
        contentPanel.revalidate();
    }

    private void onPaymentCompleted(PaymentScreen paymentScreen, PaymentResult payRes, Throwable ex) {
        // Hands off to a new thread, so the wait loop in handlePaymentResult never blocks the
        // thread PaymentTask uses for its callback.
        new Thread(() -> handlePaymentResult(paymentScreen, ex, payRes)).start();
  }

    private void scheduleProgressView() {
        UiDispatcher.getInstance().callSerially(this::showPaymentInProgress);
    }

    private void showReadyState() {
        // Touches components directly, so it must run on the UI thread. Callers reach it through
        // showReadyView.
        mileageField.getContainer().getStyle().setBorder(normalBorder);
        errorPanel.removeAll();
        errorPanel.revalidate();
    }

    private void showErrorMessage(String messageText) {
        // Like showReadyState, this must run on the UI thread and is reached through
        // showMileageError.
        mileageField.getContainer().getStyle().setBorder(errorBorder);
        errorPanel.removeAll();

        Container errorMsgContainer = new Container(FlowLayout.createDefault(), "NoPaddingNoMarginNoBackground");
        errorPanel.add(errorMsgContainer);
        errorMsgContainer.getStyle().setAlignment((byte) 2);
        errorMsgContainer.getStyle().setMarginBottom(3);
        Component errorLabel = new SizedLabel(15.0F, messageText, "RedLabelLight");
        errorMsgContainer.add(FlowLayout.wrapCentered(errorLabel));

        errorPanel.revalidate();
    }

    /**
     * The parameter shadows the field. onFormReady passes the field itself.
     */
    private void startPaymentTask(FuelOrder puringData) {
        PaymentTask paymentTask = new PaymentTask(puringData, this::scheduleProgressView, (payData, ex) -> {
            onPaymentCompleted(this, payData, ex);
        });
        paymentTask.start();
    }

    private void showReadyView() {
        // Queues the change, so listeners and build code can call this from any thread.
        UiDispatcher.getInstance().callSerially(this::showReadyState);
    }

    private void showMileageError(String messageText) {
        UiDispatcher.getInstance().callSerially(() -> showErrorMessage(messageText));
    }

    @Override
    public Container buildContent() {
        Container contentContainer = new Container(FlowLayout.createDefault(), "TaldeTecContentBackground");

        contentContainer.add(new Container(BorderLayout.createDefault(), "LoginMarginTop"));

        DerivativeData derivativeData = null;
        // Only the first transaction entry is used, cast to DerivativeData. With an empty list no
        // fuel panel is shown and Pay stays enabled.
        if (!puringData.getTransactionDataList().isEmpty()){
            derivativeData = (DerivativeData)puringData.getTransactionDataList().get(0);
            contentContainer.add(createDerivativePanel(derivativeData.getCode(), derivativeData.getQuantity()));
        }

        Container puringInfo = createPuringInfo(puringData);
        contentContainer.add(puringInfo);
        puringInfo.getStyle().setAlignment((byte) 2);
        puringInfo.getStyle().setMarginBottom(1);

        errorPanel = new Container(FlowLayout.createDefault(), "NoPaddingNoMarginNoBackground");
        contentContainer.add(errorPanel);
        errorPanel.getStyle().setAlignment((byte) 2);
        errorPanel.getStyle().setMarginTop(2);
        errorPanel.getStyle().setMarginLeft(2);

        Container mileageContainer = new Container(FlowLayout.createDefault(), "NoPaddingNoMarginNoBackground");
        contentContainer.add(mileageContainer);
        mileageContainer.getStyle().setAlignment((byte) 2);
        mileageContainer.getStyle().setMarginTop(2);
        mileageContainer.getStyle().setMarginLeft(2);
        mileageContainer.getStyle().setMarginBottom(1);
        mileageContainer.getStyle().setMarginRight(3);

        inputBackgroundColor = 0xb4b4b4;
        errorBorder = Bitmap.createSolid(30, 30, 0xFF0000);
        normalBorder = Bitmap.createSolid(30, 30, 0xb3b3b3);

        mileageInput = new TextInput("","");
        mileageInput.setRows(2);
        mileageInput.setUIID("LoginInputTextField");
        mileageInput.getHint().setUIID("LoginInputHint");
        TimeScaleHelper.applyTimeScale(18.0F, mileageInput);

        mileageField = new PlaceholderTextField(getForm(), mileageInput, Localizer.getInstance().getString("Mileage", "Mileage"),
                Localizer.getInstance().getString("mileage_entry", "Enter the amount of mileage traveled."));
        mileageField.setSingleLineMode(true);
        mileageField.setUIID("LoginPlaceholderTextFieldContainer");
        mileageField.getContainer().getStyle().setBorder(normalBorder);
        mileageField.setHintUiid("EnterMileageHint");
        mileageField.setHintFontSize(14.0F);
        mileageContainer.add(mileageField);

        // Required mileage shows the prompt as an error as soon as the screen is built.
        if (this.puringData.isMileageRequired()){
            showMileageError(Localizer.getInstance().getString("mileage_is_missing", "Enter the amount of mileage traveled"));
        }
        // This is queued after the error above, so it wins. Example: required mileage with a
        // stored value of 120 ends with "120" in the field and the normal border. The text
        // listener is not attached yet, so setText triggers no callback.
        if (this.puringData.getMileage() != null && this.puringData.getMileage() > 0){
            showReadyView();
            this.mileageInput.setText(this.puringData.getMileage().toString());
        }

        payButton = new Button(Localizer.getInstance().getString("pay", "pay").toUpperCase());
        payButton.setUIID("DriveTrueConfirmButton");
        TimeScaleHelper.applyTimeScale(25.0F, payButton);
        contentContainer.add(payButton);
        payButton.getStyle().setAlignment((byte) 2);
        payButton.getStyle().setMarginBottom(4);
        payButton.getStyle().setMarginTop(2);
        payButton.getStyle().setMarginLeft(2);
        // A quantity of null or 0 disables Pay and dims it to 150 of 255 opacity. A quantity of
        // 12.5, or no transaction at all, leaves it enabled and fully opaque.
        if (derivativeData != null && (derivativeData.getQuantity() == null || derivativeData.getQuantity() == 0)) {
            payButton.setEnabled(false);
            payButton.getStyle().setBgTransparency(150);
        } else {
            payButton.setEnabled(true);
            payButton.getStyle().setBgTransparency(255);
        }

        abortButton = new Button(Localizer.getInstance().getString("abort", "Abort").toUpperCase());
        abortButton.setUIID("DriveTrueBottomButton");
        TimeScaleHelper.applyTimeScale(25.0F, abortButton);
        contentContainer.add(abortButton);
        abortButton.getStyle().setAlignment((byte) 2);
        abortButton.getStyle().setMarginBottom(2);
        abortButton.getStyle().setMarginTop(2);
        abortButton.getStyle().setMarginLeft(2);
        abortButton.getStyle().setMarginRight(3);

        return contentContainer;
    }

    @Override
    public String getTitleText() {
        String puringIsFinishedTexts = Localizer.getInstance().getString("pouring_is_finished", "Puring\nis finished");
        // Converts literal backslash-n sequences in the translation into real line breaks, as on
        // the other payment screens.
        puringIsFinishedTexts = StringUtils.replace(puringIsFinishedTexts, "\\n", "\n");
        return puringIsFinishedTexts.toUpperCase();
    }
    @Override
    protected void onRefresh() {
        Logger.debug("DEBUG_PAY REFRESHED ");
    }

    @Override
    protected void onFormReady() {
        mileageInput.addTextChangeListener(this::onMileageChanged);
        payButton.addActionListener((ev) -> onPayClicked(this, ev));
        abortButton.addActionListener(this::onAbortClicked);
        // True starts the payment as soon as the form is ready. False leaves payment to the Pay
        // button and PIN entry.
        if (this.startPayTransaction)
        startPaymentTask(this.puringData);
    }
}
