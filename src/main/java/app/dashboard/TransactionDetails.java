package app.dashboard;

import app.i18n.Localizer;
import app.model.TransactionItem;
import app.text.ValueConverter;

import java.util.Date;

import m1.t_2;

import ui.screen.QrCodeScreen;

/**
 * Provides helper methods for building page elements for transactions
 */
public class TransactionDetails {

    /**
     * Converts date object to string date
     *
     * @param date Date in transactions list
     * @return String date representation
     */
    private String formatDate(Date date) {
        return ValueConverter.formatMonthDate(date);
    }

    /**
     * Builds the fiscal bill link and the transaction detail rows
     *
     * @param item Transaction items
     * @return Container with the fiscal bill link and the detail rows
     */
    public m1.p_2 buildTransactionInfo(TransactionItem item) {
        m1.p_2 container = new m1.p_2(r1.b_2.y(), "TransactionBodyMarginLeft");
        container.k8(false);

        // Display navigation for fiscal bill if available
        if (item.getQrCode() != null && !"".equals(item.getQrCode().trim())){
            String qrCode = item.getQrCode().trim();

            o1.b_2 link = new o1.b_2(){
                private void showQr(String qrCode){
                    new QrCodeScreen(qrCode)
                        .a9(0, 0, 0, 0, o4.c_2.NONE);
                }

                @Override
                public void y(o1.a_2 evt) {
                    // The code is captured as a String when the link is built, so later changes to
                    // the item do not alter which bill opens.
                    t_2.f0().p(() -> showQr(qrCode));
                }
            };
            CardElement fiscalBill = new CardElement(Localizer.getInstance().getString("transaction_show_bill", "Show bill"), Localizer.getInstance().getString("transaction_show_fiscal_bill", "Show fiscal bill").toUpperCase(), false, true, link);
            m1.p_2 fiscalContainer = fiscalBill.build();
            // Only this element gets the link style; the detail rows below keep the style that
            // build() gives them.
            fiscalBill.getHeadline().H5("SingleCardElementBlueHeadlineLink");
            container.o6(fiscalContainer);
        }

        // The rows are added in a fixed order: country, registration, mileage, product, quantity,
        // price per liter.
        CardElement country = new CardElement(Localizer.getInstance().getString("transaction_country_headline", "Country tanked"), item.getCountry(), false, true);
        container.o6(country.build());

        CardElement car = new CardElement(Localizer.getInstance().getString("transaction_registration", "Registration number"), item.getRegistration(), false, true);
        container.o6(car.build());

        // Only the mileage headline carries a trailing colon.
        CardElement mileage = new CardElement(Localizer.getInstance().getString("transaction_mileage", "Mileage") + ":", item.getMileage(), false, true);
        container.o6(mileage.build());

        CardElement productName = new CardElement(Localizer.getInstance().getString("transaction_product_name", "Product name"), item.getProductName(), false, true);
        container.o6(productName.build());

        // Quantity goes through the same formatter as the money values, so it shows in the same
        // number format.
        CardElement quantity = new CardElement(Localizer.getInstance().getString("quantity_plain_l", "Quantity"), ValueConverter.formatMoney(item.getQuantity()), false, true);
        container.o6(quantity.build());

        CardElement price = new CardElement(Localizer.getInstance().getString("transaction_price_per_liter", "Price per liter"), ValueConverter.formatMoney(item.getPricePerLiter()), false, true);
        container.o6(price.build());

        return container;
    }

    /**
     * Builds detailed transaction information
     *
     * @param item Transaction items
     * @return Detailed transaction information
     */
    public m1.p_2 buildTransactionDetails(TransactionItem item) {
        m1.p_2 detailsCont = new m1.p_2(r1.b_2.y());
        detailsCont.H5("NoPaddingNoMarginNoBackground");
        detailsCont.k8(false);

        m1.p_2 headlineCont = new m1.p_2(new r1.d_2(1, 2));
        headlineCont.H5("NoPaddingNoMarginNoBackground");
        headlineCont.V0().i1((byte) 2);
        headlineCont.V0().g1(0.5f);

        // Build transaction date container
        m1.p_2 dateCont = new m1.p_2(r1.b_2.y());
        // The date is added before the payment way, which sets their order in headlineCont.
        headlineCont.o6(dateCont);

        SizedLabel dateHeadline = new SizedLabel(14.0F, Localizer.getInstance().getString("transaction_transaction_date", "Date of transaction").toUpperCase(), "CardListSmallGrayLabel");
        // The date uses ValueConverter.formatMonthDate. In this method headings are 14 and values
        // 18 in size.
        m1.m_2 date = new SizedLabel(18.0F, formatDate(item.getDate()), "SingleCardElementBlueHeadline");
        date.V0().v1(0);
        date.V0().z1(0);
        dateCont.o6(dateHeadline).o6(date);

        // Build payment way panel
        m1.p_2 paymentWayCont = new m1.p_2(r1.b_2.y());
        headlineCont.o6(paymentWayCont);

        SizedLabel paymentWayHeadline = new SizedLabel(14.0F, Localizer.getInstance().getString("payment_way", "Payment way").toUpperCase(), "CardListSmallGrayLabel");
        m1.m_2 paymentWay = new SizedLabel(18.0F, item.getPaymentWay(), "SingleCardElementBlueHeadline");
        paymentWay.V0().x1(0);
        paymentWay.V0().z1(0);
        // Unlike the date labels, both payment way labels pass through r1.c_2.v before being
        // added.
        paymentWayCont.o6(r1.c_2.v(paymentWayHeadline)).o6(r1.c_2.v(paymentWay));

        // Build petrol station and transaction amount panel
        m1.p_2 bodyCont = new m1.p_2(new r1.a_2());
        bodyCont.H5("TransactionComponentQuantityContainer");

        // center area
        m1.p_2 centerContainer = new m1.p_2(r1.b_2.y());

        // Build petrol station information
        SizedLabel petrolStationHeadline = new SizedLabel(14.0F, Localizer.getInstance().getString("PetrolStation", "PetrolStation").toUpperCase(), "CardListSmallGrayLabel");
        SizedLabel petrolStation = new SizedLabel(18.0F, item.getStationName(), "cardComponentBlueHeadlineLeft");
        petrolStation.V0().g0(1);

        centerContainer.o6(petrolStationHeadline).o6(petrolStation);
        centerContainer.V0().g0(1);

        // transaction amount on the east side
        m1.p_2 eastContainer = new m1.p_2(r1.b_2.y());
        eastContainer.V0().g0(3);
        m1.m_2 fiscalFlagHeadline = new SizedLabel(14.0F, Localizer.getInstance().getString("transaction_transaction_amount", "Transaction amount").toUpperCase(), "CardListSmallGrayLabel");
        fiscalFlagHeadline.V0().g0(3);

        // Shows the formatted amount, a space, then the currency code exactly as the item gives
        // it.
        m1.m_2 fiscalFlag = new SizedLabel(18.0F, ValueConverter.formatMoney(item.getAmount()) + " " + item.getCurrency(), "cardComponentBlueHeadline");
        fiscalFlag.V0().g0(3);

        eastContainer.o6(fiscalFlagHeadline).o6(fiscalFlag);

        bodyCont.l6("Center", r1.a_2.n(centerContainer))
                .l6("East", eastContainer);

        detailsCont.o6(headlineCont).o6(bodyCont);
        return detailsCont;
    }
}
