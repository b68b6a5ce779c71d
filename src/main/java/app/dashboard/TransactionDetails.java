/*
 * Builds two vertical containers that describe one TransactionItem, with labels taken from the
 * Localizer and the item's getter values shown as they are. buildTransactionDetails gives the
 * summary: a two-cell row with the transaction date and payment way, then a row with the station
 * name and the amount with its currency. buildTransactionInfo gives labelled CardElement rows, led
 * by a fiscal bill link that opens a QR code screen when the item has a non-blank QR code. The
 * class holds no state, so each call builds new components.
 */
package app.dashboard;

import localization.Localizer;
import app.model.TransactionItem;
import app.text.ValueConverter;

import java.util.Date;

import ui.UiDispatcher;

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
        // Delegates to ValueConverter.formatMonthDate.
        return ValueConverter.formatMonthDate(date);
    }

    /**
     * Builds the fiscal bill link and the transaction detail rows
     *
     * @param item Transaction items
     * @return Container with the fiscal bill link and the detail rows
     */
    public ui.Container buildTransactionInfo(TransactionItem item) {
        ui.Container container = new ui.Container(r1.BoxLayout.y(), "TransactionBodyMarginLeft");
        // Scrolling is turned off on this container itself.
        container.setScrollableY(false);

        // Display navigation for fiscal bill if available
        if (item.getQrCode() != null && !"".equals(item.getQrCode().trim())){
            // The trimmed code is what the listener captures and passes to the QR screen.
            String qrCode = item.getQrCode().trim();

            app.events.SearchListener link = new app.events.SearchListener(){
                private void showQr(String qrCode){
                    new QrCodeScreen(qrCode)
                        .showWithTransition(0, 0, 0, 0, placement.ButtonPlacement.NONE);
                }

                @Override
                public void onEvent(events.Event evt) {
                    // The screen is opened on a later UI cycle through callSerially, not inside
                    // the event handling.
                    UiDispatcher.getInstance().callSerially(() -> showQr(qrCode));
                }
            };
            CardElement fiscalBill = new CardElement(Localizer.getInstance().getString("transaction_show_bill", "Show bill"), Localizer.getInstance().getString("transaction_show_fiscal_bill", "Show fiscal bill").toUpperCase(), false, true, link);
            ui.Container fiscalContainer = fiscalBill.build();
            // The headline gets the link style after build() has built the element's container.
            fiscalBill.getHeadline().setUIID("SingleCardElementBlueHeadlineLink");
            container.add(fiscalContainer);
        }

        CardElement country = new CardElement(Localizer.getInstance().getString("transaction_country_headline", "Country tanked"), item.getCountry(), false, true);
        container.add(country.build());

        CardElement car = new CardElement(Localizer.getInstance().getString("transaction_registration", "Registration number"), item.getRegistration(), false, true);
        container.add(car.build());

        // Only this headline has a colon appended.
        CardElement mileage = new CardElement(Localizer.getInstance().getString("transaction_mileage", "Mileage") + ":", item.getMileage(), false, true);
        container.add(mileage.build());

        CardElement productName = new CardElement(Localizer.getInstance().getString("transaction_product_name", "Product name"), item.getProductName(), false, true);
        container.add(productName.build());

        // Quantity is formatted with formatMoney, the same formatter as the price per liter and
        // the amount.
        CardElement quantity = new CardElement(Localizer.getInstance().getString("quantity_plain_l", "Quantity"), ValueConverter.formatMoney(item.getQuantity()), false, true);
        container.add(quantity.build());

        CardElement price = new CardElement(Localizer.getInstance().getString("transaction_price_per_liter", "Price per liter"), ValueConverter.formatMoney(item.getPricePerLiter()), false, true);
        container.add(price.build());

        return container;
    }

    /**
     * Builds detailed transaction information
     *
     * @param item Transaction items
     * @return Detailed transaction information
     */
    public ui.Container buildTransactionDetails(TransactionItem item) {
        ui.Container detailsCont = new ui.Container(r1.BoxLayout.y());
        detailsCont.setUIID("NoPaddingNoMarginNoBackground");
        detailsCont.setScrollableY(false);

        // One row of two cells, filled in add order: the date cell first, then the payment way
        // cell.
        ui.Container headlineCont = new ui.Container(new layouts.GridLayout(1, 2));
        headlineCont.setUIID("NoPaddingNoMarginNoBackground");
        headlineCont.getAllStyles().setPaddingUnit((byte) 2);
        headlineCont.getAllStyles().setMarginTop(0.5f);

        // Build transaction date container
        ui.Container dateCont = new ui.Container(r1.BoxLayout.y());
        headlineCont.add(dateCont);

        SizedLabel dateHeadline = new SizedLabel(14.0F, Localizer.getInstance().getString("transaction_transaction_date", "Date of transaction").toUpperCase(), "CardListSmallGrayLabel");
        ui.Component date = new SizedLabel(18.0F, formatDate(item.getDate()), "SingleCardElementBlueHeadline");
        // The date drops its left and top padding, while the payment way below drops its right and
        // top padding, matching the outer sides of the two cells.
        date.getAllStyles().setPaddingLeft(0);
        date.getAllStyles().setPaddingTop(0);
        dateCont.add(dateHeadline).add(date);

        // Build payment way panel
        ui.Container paymentWayCont = new ui.Container(r1.BoxLayout.y());
        headlineCont.add(paymentWayCont);

        SizedLabel paymentWayHeadline = new SizedLabel(14.0F, Localizer.getInstance().getString("payment_way", "Payment way").toUpperCase(), "CardListSmallGrayLabel");
        ui.Component paymentWay = new SizedLabel(18.0F, item.getPaymentWay(), "SingleCardElementBlueHeadline");
        paymentWay.getAllStyles().setPaddingRight(0);
        paymentWay.getAllStyles().setPaddingTop(0);
        // Unlike the date labels, both payment way labels pass through FlowLayout.encloseIn before being
        // added.
        paymentWayCont.add(layouts.FlowLayout.encloseIn(paymentWayHeadline)).add(layouts.FlowLayout.encloseIn(paymentWay));

        // Build petrol station and transaction amount panel
        ui.Container bodyCont = new ui.Container(new layouts.BorderLayout());
        bodyCont.setUIID("TransactionComponentQuantityContainer");

        // center area
        ui.Container centerContainer = new ui.Container(r1.BoxLayout.y());

        // Build petrol station information
        SizedLabel petrolStationHeadline = new SizedLabel(14.0F, Localizer.getInstance().getString("PetrolStation", "PetrolStation").toUpperCase(), "CardListSmallGrayLabel");
        // The station name and its headline are aligned left; the amount column is aligned right.
        SizedLabel petrolStation = new SizedLabel(18.0F, item.getStationName(), "cardComponentBlueHeadlineLeft");
        petrolStation.getAllStyles().setAlignment(ui.Component.LEFT);

        centerContainer.add(petrolStationHeadline).add(petrolStation);
        centerContainer.getAllStyles().setAlignment(ui.Component.LEFT);

        // transaction amount on the east side
        ui.Container eastContainer = new ui.Container(r1.BoxLayout.y());
        eastContainer.getAllStyles().setAlignment(ui.Component.RIGHT);
        ui.Component fiscalFlagHeadline = new SizedLabel(14.0F, Localizer.getInstance().getString("transaction_transaction_amount", "Transaction amount").toUpperCase(), "CardListSmallGrayLabel");
        fiscalFlagHeadline.getAllStyles().setAlignment(ui.Component.RIGHT);

        // The amount text is the formatted amount, a space and the currency string, so a currency
        // of EUR yields formatMoney(amount) + " EUR".
        ui.Component fiscalFlag = new SizedLabel(18.0F, ValueConverter.formatMoney(item.getAmount()) + " " + item.getCurrency(), "cardComponentBlueHeadline");
        fiscalFlag.getAllStyles().setAlignment(ui.Component.RIGHT);

        eastContainer.add(fiscalFlagHeadline).add(fiscalFlag);

        // The station column takes the Center of the row and the amount sits in East.
        bodyCont.add("Center", layouts.BorderLayout.center(centerContainer))
                .add("East", eastContainer);

        // The date and payment row comes first, then the station and amount row.
        detailsCont.add(headlineCont).add(bodyCont);
        return detailsCont;
    }
}
