/*
 * Builds the content of a bottom popup where fuel products are switched on or off as a filter, and
 * reports the selected product codes to the home screen. buildContent fills productsPanel with one
 * row per product (upper-cased name, price with unit, on/off slider) followed by a separator, then
 * puts a header with a close button above it in rootPanel. Each slider tap flips the product's
 * code in selectedIds, swaps the slider image and hands a DERIVATIVE notification to a new thread,
 * which queues it on the UI dispatcher. The popup closes from the close button or from an upward
 * swipe on rootPanel.
 */
package app.dashboard;

import app.filter.FilterListener;
import app.screen.SwipeDetector;
import localization.Localizer;
import app.model.Product;
import app.screens.HomeScreen;
import app.swipe.SwipeListener;
import app.text.ValueConverter;

import com.lorvetro.cms.AppPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import ui.Button;
import ui.UiDispatcher;

import layouts.BorderLayout;
import r1.BoxLayout;

public class PetrolProductsFilter {
    private final ui.Container rootPanel;
    private final ui.Container productsPanel;
    /**
     * Shared by every row's slider; the same list object is passed to notifyListeners, so
     * listeners that keep it see later toggles.
     */
    private final ArrayList selectedIds; // Codes of the selected products
    /**
     * Only the values are read, and rows follow the map's iteration order, not the order of
     * insertion.
     */
    private HashMap products;
    private HomeScreen controller;

    public PetrolProductsFilter(HomeScreen controller, HashMap products) {
        this.rootPanel = new ui.Container(new BorderLayout());
        this.productsPanel = new ui.Container(BoxLayout.y(), "FilterProductsContainer");

        this.controller = controller;
        this.products = products;
        this.selectedIds = new ArrayList();
    }

    /**
     * Closes the popup on a TOP or TOP_SHORT swipe when the popup allows closing
     *
     * @param dialog popup to close
     * @param event  swipe direction
     */
    private void closeOnSwipeUp(BottomPopup dialog, SwipeListener.SwipeDirection event) {
        // Other swipe directions are ignored, and TOP or TOP_SHORT only close the popup while
        // productsPanel.getComponentCount() is below 1.
        if (dialog.canClose()) {

            if (productsPanel.getComponentCount() < 1) {
                switch (event) {

                    case TOP:
                    case TOP_SHORT:
                        dialog.onClosing();
                        break;
                }

            }
        }
    }

    /**
     * The current membership of the code decides the direction: a code already in selectedIds is
     * removed and shows slider-off, otherwise it is added and shows slider-on. The event argument
     * is not read.
     */
    private void toggleSlider(Product product, ScalableIcon icon, events.Event event) {

        if (selectedIds.contains(product.getCode())) {
            icon.setImage("slider-off.png", true);
            selectedIds.remove(product.getCode());
        } else {
            icon.setImage("slider-on.png", true);
            selectedIds.add(product.getCode());
        }

        // Listener notification is handed to a new thread, which passes refreshDerivatives on to
        // UiDispatcher.getInstance().callSerially.
        new Thread(() -> refreshInBackground()).start();
    }

    /**
     * Closes the popup from event
     *
     * @param dialog popup to close
     * @param event  action event of the close button
     */
    private static void closeDialog(BottomPopup dialog, events.Event event) {
        dialog.onClosing();
    }

    private void refreshDerivatives() {
        // Passes the live selectedIds list rather than a snapshot.
        controller.notifyListeners(FilterListener.FilterType.DERIVATIVE, selectedIds);
    }

    private void refreshInBackground() {
        // Queues the notification to run later on the UI thread, so listeners never run on the
        // background thread started by toggleSlider.
        UiDispatcher.getInstance().callSerially(() -> refreshDerivatives());
    }

    /**
     * Builds the fuel type filter content
     *
     * @param dialog popup that is closed by the close button or a swipe
     * @return Root container of the filter
     */
    public ui.Container buildContent(BottomPopup dialog) {
        this.productsPanel.setScrollableY(true);
        this.productsPanel.setScrollVisible(false);

        // Attached before the null check, so even a popup without products closes on an upward
        // swipe.
        new SwipeDetector(this.rootPanel).addListener((event) -> closeOnSwipeUp(dialog, event));

        // A null map yields a root panel with no header and no rows.
        if (products == null) {
            return rootPanel;
        }
        ui.Container row = null;
        Iterator iterator = products.values().iterator();
        while (iterator.hasNext()) {
            Product product = (Product) iterator.next();
            // Products with this code get no row and no separator.
            if (product.getCode().equals("VPCED")) {
                continue;
            }

            row = new ui.Container(new BorderLayout());
            row.setUIID("PetrolProductsRowContainer");

            // Header label
            SizedLabel nameLabel = new SizedLabel(22.0F, product.getName().toUpperCase(), "FilterProductName");

            // The localized unknown text stays on the label when the price does not parse; the
            // exception is only printed. For a price of "1.45" the text becomes formatMoney(1.45).
            String priceText = Localizer.getInstance().getString("card_money_fuel_price_unknown", "Unknown");
            try {
                Double price = Double.valueOf(product.getPrice());
                priceText = ValueConverter.formatMoney(price);
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }

            String currency = AppPreferences.getInstance().getCurrencyCode();
            // A null or empty unit falls back to the currency code; either way a space is put in
            // front, so a unit of "L" yields priceText + " L".
            String unit = product.getUnit() == null || "".equals(product.getUnit()) ? " " + currency : " " +product.getUnit();
            // Product price label
            SizedLabel priceLabel = new SizedLabel(15.0F, priceText + unit, "SmallBlueLabel");

            ScalableIcon slider;
            // On the first build selectedIds is empty, so every slider starts off.
            if (selectedIds.contains(product.getCode())) {
                slider = new ScalableIcon("slider-on.png", true);
            } else {
                slider = new ScalableIcon("slider-off.png", true);
            }

            // The lambda captures this row's product and slider, so each tap toggles only its own
            // row.
            slider.addActionListener((event) -> toggleSlider(product, slider, event));

            ui.Container labelContainer = new ui.Container(BoxLayout.y());
            labelContainer.add(nameLabel).add(priceLabel);

            row.add("West", labelContainer)
               .add("East", slider);

            productsPanel.add(row);
            // A separator follows every row, including the last one.
            ui.Container border = new ui.Container(BoxLayout.y(), "FilterProductsSeparate");
            productsPanel.add(border);
        }

        // Popup header
        ui.Container headerLayout = new ui.Container(new BorderLayout());

        SizedLabel selectPetrolProductsLabel = new SizedLabel(22.0F, Localizer.getInstance().getString("pickFuels", "Choose fuel types"), "HomeBottomPopupDialogHeader");

        Button closeButton = new ScalableIcon("closePetrolProductsImage.png");
        closeButton.addActionListener((event) -> closeDialog(dialog, event));

        headerLayout.add("West", selectPetrolProductsLabel);
        headerLayout.add("East", closeButton);

        rootPanel.add("North", headerLayout);
        rootPanel.add("Center", productsPanel);

        return rootPanel;
    }
}
