/*
 * Shows the outcome of a successful payment: the fuel type and quantity from the first transaction
 * entry, the unit price and bill total with currency, a pointer to the transactions section, and a
 * Finish button that opens a new home activity. The constructor lets TaldeTecScreen save the
 * order, then stores DRIVE_THRU_PAYMENT_SUCCESSFULLY as the after-PIN screen. The amounts come
 * from the order that PaymentScreen filled from the payment result, and they are formatted with
 * ValueConverter.formatMoney. buildContent creates finishButton, and onFormReady then attaches its
 * listener.
 */
package app.taldetec;

import app.dashboard.BorderShadowWrapper;
import app.dashboard.ScalableIcon;
import app.dashboard.SizedLabel;

import app.order.FuelOrder;

import app.screen.BaseScreen;

import com.lorvetro.cms.AppPreferences;

import model.DerivativeData;

import ui.Button;
import ui.Component;
import ui.Container;

import events.Event;

import layouts.BorderLayout;
import layouts.FlowLayout;

import app.text.TimeScaleHelper;
import app.text.ValueConverter;

import localization.Localizer;

import util.StringUtils;

public class PaymentSuccessScreen extends TaldeTecScreen {
    /**
     * Assigned in buildContent. onFormReady needs it to be non-null.
     */
    private Button finishButton;

    public PaymentSuccessScreen(BaseScreen parentActivity, FuelOrder puringData) {
        // Passing true stamps the order's last-opened time before TaldeTecScreen saves it.
        super(parentActivity, puringData, true);

        // Overwrites any value stored by PaymentScreen or PaymentFailureScreen, because the most
        // recently constructed screen sets the preference.
        AppPreferences.getInstance().setActivityAfterEnterPin(AppPreferences.AfterPinScreen.DRIVE_THRU_PAYMENT_SUCCESSFULLY);
    }

    /**
     * The event is ignored. The method is static so it can serve as a method reference, and it
     * opens a home activity with a null parent.
     */
    private static void openMainScreen(Event ev){
        new TaldeTecHomeActivity(null).show();
    }

    @Override
    public Container buildContent() {
        Container contentContainer = new Container(FlowLayout.createDefault(), "TaldeTecContentBackground");

        contentContainer.add(new Container(BorderLayout.createDefault(), "LoginMarginTop"));

        // Defaults used when the order has no transactions: the price line then shows
        // formatMoney(0.0), the currency, and a slash with no unit after it.
        Double price = 0.0;
        String unit = "";
        if (!puringData.getTransactionDataList().isEmpty()){
            // Only the first entry is read, and it is assumed to be a DerivativeData.
            DerivativeData derivativeData = (DerivativeData)puringData.getTransactionDataList().get(0);
            contentContainer.add(createDerivativePanel(derivativeData.getCode(), derivativeData.getQuantity()));

            price = derivativeData.getPrice();
            unit = derivativeData.getUnit();
        }
        Container priceContainer = new Container(FlowLayout.createDefault(), "NoPaddingNoMarginNoBackground");
        contentContainer.add(BorderShadowWrapper.wrapWithBorderShadow(priceContainer));
        priceContainer.getStyle().setAlignment((byte) 2);
        priceContainer.getStyle().setMarginTop(3);
        priceContainer.getStyle().setMarginBottom(5);
        priceContainer.getStyle().setMarginRight(4);

        SizedLabel priceLabel = new SizedLabel(21.0F, Localizer.getInstance().getString("price", "Price:"), "BlueLabelLight");
        // Example: price 1.5, currency EUR and unit l give formatMoney(1.5) followed by " EUR/l".
        Component priceValueLabel = new SizedLabel(21.0F, ValueConverter.formatMoney(price) + " " + puringData.getCurrency() + "/" + unit, "BlueLabelLargeBold");
        priceValueLabel.getStyle().setAlignment((byte) 2);
        priceValueLabel.getStyle().setMarginTop(1);
        priceContainer.add(FlowLayout.row(priceLabel, priceValueLabel));

        SizedLabel totalLabel = new SizedLabel(21.0F, Localizer.getInstance().getString("total_amount", "Amount of the bill:"), "BlueLabelLight");
        // The total and currency come from the order fields that PaymentScreen set from the
        // payment result before opening this screen.
        Component totalValueLabel = new SizedLabel(21.0F, ValueConverter.formatMoney(puringData.getOrderTotalAmount()) + " " + puringData.getCurrency(), "BlueLabelLargeBold");
        totalValueLabel.getStyle().setAlignment((byte) 2);
        totalValueLabel.getStyle().setMarginTop(1);
        priceContainer.add(FlowLayout.row(totalLabel, totalValueLabel));

        // BorderLayout places the icon at the West position and the centered message at the Center
        // position.
        Container paymentSuccessInfoContainer = new Container(new BorderLayout(), "NoPaddingNoMarginNoBackground");
        contentContainer.add(BorderShadowWrapper.wrapWithBorderShadow(paymentSuccessInfoContainer));

        Component transInfoIcon = new ScalableIcon("view_bill_info_icon.png", true);
        transInfoIcon.getStyle().setAlignment((byte) 2);
        transInfoIcon.getStyle().setMarginTop(4);
        transInfoIcon.getStyle().setMarginBottom(4);
        transInfoIcon.getStyle().setMarginRight(4);
        paymentSuccessInfoContainer.addAt("West", transInfoIcon);

        Container contentPaymentSuccessInfoContainer = new Container(FlowLayout.createDefault());
        paymentSuccessInfoContainer.addAt("Center", FlowLayout.wrapCentered(contentPaymentSuccessInfoContainer));

        contentPaymentSuccessInfoContainer.getStyle().setAlignment((byte) 2);
        contentPaymentSuccessInfoContainer.getStyle().setMarginTop(3);
        contentPaymentSuccessInfoContainer.getStyle().setVerticalAlignment((byte) 2);
        contentPaymentSuccessInfoContainer.getStyle().setHorizontalAlignment(1);
        contentPaymentSuccessInfoContainer.getStyle().setSpacing(2);

        // The fallback text is used only when the localization has no entry for this key.
        Component transInfoMessage = new SizedLabel(20.0F, Localizer.getInstance().getString("payment_successfully_view_bill_info", "You can view your bill in the section - Transactions"), "BlueLabelLargeRegular");
        contentPaymentSuccessInfoContainer.add(transInfoMessage);
        paymentSuccessInfoContainer.getStyle().setAlignment((byte) 2);
        paymentSuccessInfoContainer.getStyle().setMarginBottom(1);

        // Bottom stack
        finishButton = new Button(Localizer.getInstance().getString("pay_finish", "Finish").toUpperCase());
        finishButton.setUIID("DriveTrueConfirmButton");
        TimeScaleHelper.applyTimeScale(25.0F, finishButton);

        contentContainer.add(finishButton);
        finishButton.getStyle().setAlignment((byte) 2);
        finishButton.getStyle().setMarginBottom(4);
        finishButton.getStyle().setMarginTop(2);
        finishButton.getStyle().setMarginLeft(2);
        finishButton.getStyle().setMarginRight(3);

        return contentContainer;
    }

    @Override
    public String getTitleText() {
        String succesfulPaymentText = Localizer.getInstance().getString("successful_payment", "Successful\npayment");
        // Turns literal backslash-n sequences from the translation into real line breaks, so the
        // default title spans two lines.
        succesfulPaymentText = StringUtils.replace(succesfulPaymentText, "\\n", "\n");
        return succesfulPaymentText.toUpperCase();
    }
    @Override
    protected void onRefresh() {
    }

    @Override
    protected void onFormReady() {
        // Relies on finishButton having been created by buildContent during createForm.
        finishButton.addActionListener(PaymentSuccessScreen::openMainScreen);
    }

}
