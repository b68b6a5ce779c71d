/*
 * Builds the contents of a bottom popup that shows the additional-service catalog as rows of up to
 * four tappable icons, under a header with a title and a close icon. Tapping an icon toggles its
 * image between the normal and selected variant and adds or removes the service code in a list
 * kept by the builder. After each toggle, that list is handed to the controller's applyFilter on
 * the UI thread. The popup closes from the close icon or from a TOP or TOP_SHORT swipe, but a
 * swipe counts only while the popup is open and the list is scrolled to its top.
 */
package app.dashboard;

import app.screen.SwipeDetector;
import app.screens.HomeScreen;

import java.util.ArrayList;

import events.Event;
import app.events.SearchListener;
import app.filter.FilterListener;
import localization.Localizer;
import layouts.BorderLayout;
import layouts.GridLayout;
import layouts.FlowLayout;
import logging.Logger;
import app.model.AdditionalService;
import app.support.AdditionalServiceCatalog;
import app.swipe.SwipeListener;
import ui.Button;
import ui.Component;
import ui.Container;
import app.ui.Label;
import ui.UiDispatcher;
import app.text.TimeScaleHelper;

public class AdditionalServicesBuilder {
    private final HomeScreen controller;
    /**
     * Holds the icons currently shown as selected; every toggle adds or removes the icon here
     * together with its code in selectedCodes, so the two lists change in step.
     */
    private final ArrayList selectedItems;
    /**
     * This same list object is passed to applyFilter, so the controller receives the live
     * selection rather than a snapshot.
     */
    private final ArrayList selectedCodes;
    private Container servicesContainer;
    /**
     * Created once per builder and returned by buildPopup; the swipe detector is attached to it.
     */
    private Container rootPanel = new Container(new BorderLayout(BorderLayout.CENTER_BEHAVIOR_CENTER));

    public AdditionalServicesBuilder(HomeScreen controller) {
        this.controller = controller;
        this.selectedItems = new ArrayList();
        this.selectedCodes = new ArrayList();
    }

    /**
     * The catalog is created afresh on each call; its services are laid out in rows of four, and
     * each cell is built by createServiceIcon and buildServiceItem.
     */
    public Container buildPopup(final BottomPopup bottomPopup) {
        AdditionalServiceCatalog additionalServiceCollection = new AdditionalServiceCatalog();

        // Number of rows of four services, rounded up
        int rowsNumber = additionalServiceCollection.getServices().size() / 4
                + ((additionalServiceCollection.getServices().size() % 4) > 0 ? 1 : 0);

        this.servicesContainer = new Container(FlowLayout.y());
        this.servicesContainer.setUIID("AdditionalServiceContainer");


        // Every swipe on the root panel is routed to refreshOnEvent, which decides whether it
        // closes the popup.
        SwipeDetector sd = new SwipeDetector(rootPanel);
        sd.addListener((ev) -> {
            refreshOnEvent(bottomPopup, ev);
        });

        // Row y covers catalog indices 4y to 4y+3; with 10 services there are 3 rows, and the last
        // row holds only indices 8 and 9 because the bound check below skips 10 and 11.
        for (int y = 0; y < rowsNumber; y++) {
            Container rowContainer = new Container(new GridLayout(1, 4));
            for (int x = (y * 4); x <= ((y * 4) + 3); x++) {                
                if(x < additionalServiceCollection.getServices().size()) {
                    try {
                        AdditionalService service = additionalServiceCollection.getServices().get(x);
                        String code = service.getCode();
                        String serviceCode = service.getServiceCode();
                        // Image names come from the service code, for example "<serviceCode>.png"
                        // and "<serviceCode>_selected.png", while the value later sent to the
                        // filter is getCode.
                        ScalableIcon serviceIcon = createServiceIcon(code, serviceCode + ".png", serviceCode + "_selected.png");
                        // A null icon means the image load hit a NullPointerException; that
                        // service is left out, so its row shows fewer than four items.
                        if(serviceIcon != null) {
                            // The service code is the translation key, and it is also the fallback
                            // text when no translation exists.
                            String lngServiceCode = Localizer.getInstance().translate(serviceCode, serviceCode);
                            Container tmp = buildServiceItem(serviceIcon, lngServiceCode);
                            rowContainer.add(tmp);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
            this.servicesContainer.add(rowContainer);
        }
        // Only vertical scrolling is enabled; refreshOnEvent reads this container's vertical
        // scroll position.
        this.servicesContainer.setScrollableY(true);
        this.servicesContainer.setScrollableX(false);

        Container headerContainer = new Container(new BorderLayout());

        SizedLabel title = new SizedLabel(22.0F, Localizer.getInstance().translate("additionalServices", "Additional services"), "HomeBottomPopupDialogHeader");

        Button closeIcon = new ScalableIcon("closeAdditionalProductsIcon.png");
        closeIcon.addActionListener((ev) -> {
            closePopup(bottomPopup, ev);
        });

        headerContainer.addAt("West", title).addAt("East", closeIcon);
        this.rootPanel.addAt("North", headerContainer);

        this.rootPanel.addAt("Center", this.servicesContainer);

        return this.rootPanel;
    }

    /**
     * Closes the popup whatever the event carries.
     */
    private static void closePopup(BottomPopup bottomPopup, Event ev) {
        bottomPopup.onClosing();
    }

    private void refreshOnEvent(BottomPopup bottomPopup, SwipeListener.SwipeDirection ev) {
        // A swipe is ignored when the popup is closed or the list is scrolled down by one pixel or
        // more, so swiping inside a scrolled list does not close the popup.
        if (!bottomPopup.isOpen() || servicesContainer.getScrollY() >= 1) {
            return;
        }
        // Only TOP and TOP_SHORT close the popup; any other direction falls through and does
        // nothing.
        switch (ev) {
            case TOP_SHORT:
            case TOP:
                bottomPopup.onClosing();
                break;
        }
    }

    private ScalableIcon createServiceIcon(String code, String bundleImageNotSelected, String bundleImageSelected) {
        final ScalableIcon icon;
        try {
            // The one-argument constructor loads the image and scales it to fit; only a
            // NullPointerException is handled here, so other load errors reach the catch in
            // buildPopup.
            icon = new ScalableIcon(bundleImageNotSelected);
        } catch (NullPointerException ex) {
            Logger.error(ex);
            return null;
        }

        icon.addActionListener(new SearchListener() {
            @Override
            public void onEvent(Event event) {
                ScalableIcon selected = null;
                // Membership is tested with equals against the stored icons to decide whether this
                // tap selects or deselects.
                for (ScalableIcon item : (ArrayList<ScalableIcon>) AdditionalServicesBuilder.this.selectedItems) {
                    if (icon.equals(item)) {
                        selected = item;
                        break;
                    }
                }
                if (selected != null) {
                    // Reloads the normal image and scales it to fit again, then drops both the
                    // icon and its code from the selection.
                    icon.setImage(bundleImageNotSelected, true);
                    AdditionalServicesBuilder.this.selectedItems.remove(icon);
                    AdditionalServicesBuilder.this.selectedCodes.remove(code);
                } else {
                    icon.setImage(bundleImageSelected, true);
                    AdditionalServicesBuilder.this.selectedItems.add(icon);
                    AdditionalServicesBuilder.this.selectedCodes.add(code);
                }
                notifyOnNewThread();
            }

            private void notifyOnNewThread() {
                // A short-lived thread only queues the notification on the UI thread, so
                // applyFilter runs after the current tap handling has returned.
                new Thread(() -> {
                    notifyOnUiThread();
                }).start();
            }

            private void notifyOnUiThread() {
                UiDispatcher.getInstance().callSerially(() -> {
                    notifyListeners();
                });
            }

            private void notifyListeners() {
                // Sends the current code list, which may be empty after the last icon is
                // deselected.
                AdditionalServicesBuilder.this.controller.applyFilter(FilterListener.FilterType.ADDITIONAL_SERVICE,
                        AdditionalServicesBuilder.this.selectedCodes);
            }
        });
        return icon;
    }

    /**
     * Stacks the icon above its label, with each one centred in its own border layout.
     */
    public Container buildServiceItem(ScalableIcon serviceIcon, String text) {
        Container serviceItemContainer = new Container(FlowLayout.y());

        Label serviceLabel = new SizedLabel(text, "SmallBlueLabel");
        serviceLabel.getUnselectedStyle().setAlignment(Component.CENTER);
        // The label text is sized with a time scale of 10.
        TimeScaleHelper.applyTimeScale(10.0F, serviceLabel);

        Container labelContainer = new Container(new BorderLayout(BorderLayout.CENTER_BEHAVIOR_CENTER));
        labelContainer.addAt("Center", serviceLabel);

        Container iconContainer = new Container(new BorderLayout(BorderLayout.CENTER_BEHAVIOR_CENTER));
        iconContainer.addAt("Center", serviceIcon);

        serviceItemContainer.add(iconContainer).add(labelContainer);
        return serviceItemContainer;
    }
}
