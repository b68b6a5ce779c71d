package app.dashboard;

import app.filter.FilterListener;
import app.screen.SwipeDetector;
import app.i18n.Localizer;
import app.model.Product;
import app.screens.HomeScreen;
import app.swipe.SwipeListener;
import app.text.ValueConverter;

import com.lorvetro.cms.AppPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import m1.f_2;
import m1.t_2;

import r1.a_2;
import r1.b_2;

public class PetrolProductsFilter {
    private final m1.p_2 rootPanel;
    private final m1.p_2 productsPanel;
    private final ArrayList selectedIds; // Codes of the selected products
    private HashMap products;
    private HomeScreen controller;

    public PetrolProductsFilter(HomeScreen controller, HashMap products) {
        this.rootPanel = new m1.p_2(new a_2());
        this.productsPanel = new m1.p_2(b_2.y(), "FilterProductsContainer");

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
    private void scrollToTop(BottomPopup dialog, SwipeListener.Direction event) {
        // Other swipe directions are ignored, and TOP or TOP_SHORT only close the popup while
        // productsPanel.U1() is below 1.
        if (dialog.canClose()) {

            if (productsPanel.U1() < 1) {
                switch (event) {

                    case TOP:
                    case TOP_SHORT:
                        dialog.onClosing();
                        break;
                }

            }
        }
    }

    private void toggleSlider(Product product, ScalableIcon icon, o1.a_2 event) {

        // The icon and the membership of the product code in selectedIds flip together; after
        // build only this method changes either.
        if (selectedIds.contains(product.getCode())) {
            icon.setImage("slider-off.png", true);
            selectedIds.remove(product.getCode());
        } else {
            icon.setImage("slider-on.png", true);
            selectedIds.add(product.getCode());
        }

        // Listener notification is handed to a new thread, which passes refreshDerivatives on to
        // t_2.f0().p.
        new Thread(() -> refreshInBackground()).start();
    }

    /**
     * Closes the popup from event
     *
     * @param dialog popup to close
     * @param event  action event of the close button
     */
    private static void closeDialog(BottomPopup dialog, o1.a_2 event) {
        dialog.onClosing();
    }

    private void refreshDerivatives() {
        // Listeners receive the selectedIds list itself, so later toggles change the same object
        // they were given.
        controller.notifyListeners(FilterListener.FilterType.DERIVATIVE, selectedIds);
    }

    private void refreshInBackground() {
        t_2.f0().p(() -> refreshDerivatives());
    }

    /**
     * Builds the fuel type filter content
     *
     * @param dialog popup that is closed by the close button or a swipe
     * @return Root container of the filter
     */
    public m1.p_2 buildContent(BottomPopup dialog) {
        this.productsPanel.k8(true);
        this.productsPanel.u5(false);

        // Registered before the null check, so even a popup without products reacts to the swipe.
        new SwipeDetector(this.rootPanel).addListener((event) -> scrollToTop(dialog, event));

        // With no products the root is returned with neither the header nor a list.
        if (products == null) {
            return rootPanel;
        }
        // Rows go into panels held in fields, so each further call on one instance appends the
        // full list again.
        m1.p_2 row = null;
        Iterator iterator = products.values().iterator();
        while (iterator.hasNext()) {
            Product product = (Product) iterator.next();
            // Products with code "VPCED" get no row.
            if (product.getCode().equals("VPCED")) {
                continue;
            }

            row = new m1.p_2(new a_2());
            row.H5("PetrolProductsRowContainer");

            // Header label
            SizedLabel nameLabel = new SizedLabel(22.0F, product.getName().toUpperCase(), "FilterProductName");

            // This text stays when the price cannot be parsed as a number.
            String priceText = Localizer.getInstance().getString("card_money_fuel_price_unknown", "Unknown");
            try {
                Double price = Double.valueOf(product.getPrice());
                priceText = ValueConverter.formatMoney(price);
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }

            String currency = AppPreferences.getInstance().getCurrencyCode();
            // A null or empty unit falls back to the currency code, and both get a leading space,
            // giving price, space, unit.
            String unit = product.getUnit() == null || "".equals(product.getUnit()) ? " " + currency : " " +product.getUnit();
            // Product price label
            SizedLabel priceLabel = new SizedLabel(15.0F, priceText + unit, "SmallBlueLabel");

            ScalableIcon slider;
            // The starting state follows selectedIds, so a rebuilt list shows the earlier
            // selection.
            if (selectedIds.contains(product.getCode())) {
                slider = new ScalableIcon("slider-on.png", true);
            } else {
                slider = new ScalableIcon("slider-off.png", true);
            }

            ScalableIcon finalSlider = slider;
            // Each lambda captures its own product and icon, so a tap toggles only its own row.
            slider.R6((event) -> toggleSlider(product, finalSlider, event));

            m1.p_2 labelContainer = new m1.p_2(b_2.y());
            labelContainer.o6(nameLabel).o6(priceLabel);

            row.l6("West", labelContainer)
               .l6("East", slider);

            productsPanel.o6(row);
            m1.p_2 border = new m1.p_2(b_2.y(), "FilterProductsSeparate");
            productsPanel.o6(border);
        }

        // Popup header
        m1.p_2 headerLayout = new m1.p_2(new a_2());

        SizedLabel selectPetrolProductsLabel = new SizedLabel(22.0F, Localizer.getInstance().getString("pickFuels", "Choose fuel types"), "HomeBottomPopupDialogHeader");

        f_2 closeButton = new ScalableIcon("closePetrolProductsImage.png");
        closeButton.R6((event) -> closeDialog(dialog, event));

        headerLayout.l6("West", selectPetrolProductsLabel);
        headerLayout.l6("East", closeButton);

        rootPanel.l6("North", headerLayout);
        rootPanel.l6("Center", productsPanel);

        return rootPanel;
    }
}
