/*
 * Shows the screen for a failed payment: an error box with an icon and a message, a hint about
 * paying by card, and a button that opens a new TaldeTecHomeActivity. The constructor lets
 * TaldeTecScreen save the order, then stores DRIVE_THRU_PAYMENT_UNSUCCESSFULLY as the after-PIN
 * screen. The error text comes from the order's pay error code if it has one, else from its pay
 * error message, else from a generic localized string. buildContent creates payAtCashButton, and
 * onFormReady attaches its listener, so onFormReady needs buildContent to have run first.
 */
package app.taldetec;

import app.dashboard.BorderShadowWrapper;
import app.dashboard.ScalableIcon;
import app.dashboard.SizedLabel;

import app.order.FuelOrder;

import app.screen.BaseScreen;

import com.lorvetro.cms.AppPreferences;

import ui.Button;
import ui.Component;
import ui.Container;

import layouts.BorderLayout;
import layouts.FlowLayout;

import app.text.TimeScaleHelper;

import localization.Localizer;

import util.StringUtils;

import logging.Logger;

import events.Event;

public class PaymentFailureScreen extends TaldeTecScreen {
    /**
     * Null until buildContent assigns it. onFormReady dereferences it, so the form must be built
     * before the listener is attached.
     */
    private Button payAtCashButton;

    public PaymentFailureScreen(BaseScreen parentActivity, FuelOrder puringData) {
        // Passing true makes TaldeTecScreen stamp the order's last-opened time before saving it.
        super(parentActivity, puringData, true);

        // Each of the three payment screen constructors writes its own value here, so the most
        // recently constructed screen decides the stored after-PIN screen.
        AppPreferences.getInstance().setActivityAfterEnterPin(AppPreferences.AfterPinScreen.DRIVE_THRU_PAYMENT_UNSUCCESSFULLY);

    }
    /**
     * The event is ignored. The method is static so it can be passed as a method reference, and it
     * opens a new home activity with a null parent.
     */
    private static void openMainScreen(Event ev){
        new TaldeTecHomeActivity(null).show();
    }

    @Override
    public Container buildContent() {
        Container contentContainer = new Container(FlowLayout.createDefault(), "TaldeTecContentBackground");

        contentContainer.add(new Container(BorderLayout.createDefault(), "LoginMarginTop"));

        Container errContainer = new Container(FlowLayout.createDefault(), "WhiteBoxBorderShadowRedThickness");
        contentContainer.add(BorderShadowWrapper.wrapWithBorderShadow(errContainer));
        Component errIcon = new ScalableIcon("error_icon.png", true);
        errIcon.getStyle().setAlignment((byte) 2);
        errIcon.getStyle().setMargin(3, 3, 3, 2);
        String errorText;
        // A whitespace-only code counts as absent, just like null. The lookup key uses the
        // untrimmed code: code "7" gives key pay_trans_error_7, while " 7" would give
        // "pay_trans_error_ 7".
        if (puringData.getPayErrorCode() != null && !"".equals(puringData.getPayErrorCode().trim())) {
            Logger.debug("Invalid payment. Error code: '" + puringData.getPayErrorCode() + "'");
            errorText = Localizer.getInstance().getString("pay_trans_error_" + puringData.getPayErrorCode(), "");
        } else if (puringData.getPayErrorMessage() != null && !"".equals(puringData.getPayErrorMessage().trim())) {
            // The message is shown exactly as the payment result delivered it, with no
            // localization lookup.
            errorText = puringData.getPayErrorMessage();
        } else {
            // Used when both the code and the message are null or blank, for example after
            // PaymentScreen cleared both for an unrecognized error code.
            errorText = Localizer.getInstance().getString("drive_thru_pay_transaction_error", "");
        }

        Component errLabel = new SizedLabel(21.0F, errorText, "RedLabelRegular");
        errContainer.add(FlowLayout.row(FlowLayout.wrapFitted(errIcon), FlowLayout.wrapFitted(errLabel)));
        errLabel.getStyle().setAlignment((byte) 2);
        errLabel.getStyle().setMarginBottom(2);
        errLabel.getStyle().setMarginRight(2);

        Container invalidPaymentWithCardInfoContainer = new Container(FlowLayout.createDefault(), "NoPaddingNoMarginNoBackground");
        contentContainer.add(BorderShadowWrapper.wrapWithBorderShadow(invalidPaymentWithCardInfoContainer));
        invalidPaymentWithCardInfoContainer.getStyle().setAlignment((byte) 2);
        invalidPaymentWithCardInfoContainer.getStyle().setMargin(4, 4, 2, 2);

        // The key doubles as its own fallback text, so a missing translation shows the raw key.
        Component invalidPaymentWithCardInfoLbl = new SizedLabel(21.0F, Localizer.getInstance().getString("invalid_payment_with_card_info", "invalid_payment_with_card_info"), "BlueLabelLargeRegular");
        invalidPaymentWithCardInfoContainer.add(FlowLayout.wrapFitted(invalidPaymentWithCardInfoLbl));
        invalidPaymentWithCardInfoLbl.getStyle().setPaddingAll(4);

        // Upper-casing happens after the lookup, so translated labels also appear in capitals.
        payAtCashButton = new Button(Localizer.getInstance().getString("pay_at_the_cash", "Pay at the cash").toUpperCase());
        payAtCashButton.setUIID("DriveTrueConfirmButton");
        TimeScaleHelper.applyTimeScale(25.0F, payAtCashButton);

        contentContainer.add(payAtCashButton);
        payAtCashButton.getStyle().setAlignment((byte) 2);
        payAtCashButton.getStyle().setMarginBottom(4);
        payAtCashButton.getStyle().setMarginTop(2);
        payAtCashButton.getStyle().setMarginLeft(2);
        payAtCashButton.getStyle().setMarginRight(3);

        return contentContainer;
    }

    @Override
    public String getTitleText() {
        // A translation may hold a literal backslash-n. The replace turns it into a real line
        // break before upper-casing, so "Unsuccessful\npayment" renders as two lines, UNSUCCESSFUL
        // and PAYMENT.
        String titleText = Localizer.getInstance().getString("unsuccessful_payment", "Unsuccessful payment");
        titleText = StringUtils.replace(titleText, "\\n", "\n");
        return titleText.toUpperCase();
    }
    /**
     * TaldeTecScreen.onPrepare calls this after its ping. This screen has no state to reload.
     */
    @Override
    protected void onRefresh() {
    }

    @Override
    protected void onFormReady() {
        // Relies on payAtCashButton having been set by buildContent during form creation.
        payAtCashButton.addActionListener(PaymentFailureScreen::openMainScreen);
    }
}
