/*
 * Builds the gas-station filter panel on its own thread, where the stations screen picks fuel
 * products and additional services that narrow its list. After start(), run() assembles the whole
 * panel while holding this object's monitor. getContentRoot() polls until the root exists and then
 * waits on that monitor, so callers get a finished panel or null. The two lists passed to the
 * constructor are shared with the screen: the toggle handlers add or remove codes in them, then
 * ask the screen to refresh its stations. The products and services sections collapse, and opening
 * either one collapses the other.
 */
package app.screens;

import app.dashboard.ActionDialog;
import app.dashboard.AdditionalServicesBuilder;
import app.dashboard.MenuSeparator;
import app.dashboard.ScalableIcon;
import app.dashboard.SizedLabel;

import app.stations.AppSession;

import app.support.AdditionalServiceCatalog;

import app.worker.ProductsFetchThread;

import events.Event;

import java.util.ArrayList;
import java.util.Iterator;

import layouts.BorderLayout;
import layouts.FlowLayout;
import layouts.GridLayout;

import localization.Localizer;

import logging.Logger;

import app.model.Product;
import app.model.AdditionalService;

import layouts.TableLayout;

import ui.Button;
import ui.Component;
import ui.Container;
import ui.UiDispatcher;

/**
 * Extends Thread so the panel, including any wait for product data, is built off the caller's
 * thread. run() must have started before getContentRoot() can return anything but null.
 */
public class GasStationFilterBuilder extends Thread {
    /**
     * Each section container stays in the scroll list, while its matching items container is
     * attached to it only while that section is open.
     */
    private ScalableIcon servicesArrowIcon;
    private Container servicesContainer;
    private Container servicesItemsContainer;
    private ScalableIcon productsArrowIcon;
    private Container productsContainer;
    private Container productItemsContainer;
    private Container contentRoot;
    private Container backgroundContainer;
    private final GasStationsScreen listener;
    /**
     * The constructor keeps these references, so every add or remove here changes the very lists
     * the caller passed in.
     */
    private final ArrayList selectedProducts;
    private final ArrayList selectedServices;

    public GasStationFilterBuilder(GasStationsScreen listener, ArrayList selectedProducts, ArrayList selectedServices) {
        this.listener = listener;
        this.selectedProducts = selectedProducts;
        this.selectedServices = selectedServices;
    }

    /**
     * Chooses the new state from the products container's current visibility. section is the
     * scroll container, revalidated after setProductsExpanded has already revalidated the content
     * root.
     */
    private void toggleProducts(Container section, Event event) {
        if (this.productsContainer.isVisible()) {
            this.setProductsExpanded(false);
        } else {
            this.setProductsExpanded(true);
        }

        section.revalidate();
    }

    /**
     * Removes the code from selectedServices if present, else adds it, and swaps the slider image
     * to match. It then calls refreshStations synchronously, on the thread that dispatched the
     * tap.
     */
    private void toggleService(String code, ScalableIcon icon, Event event) {
        if (this.selectedServices.contains(code)) {
            this.selectedServices.remove(code);
            icon.setImage("slider-off.png", true);
            icon.setUIID("GasStationFilterItemIcon");
        } else {
            this.selectedServices.add(code);
            icon.setImage("slider-on.png", true);
            icon.setUIID("GasStationFilterItemIcon");
        }

        this.listener.refreshStations();
    }

    /**
     * Only setServicesExpanded revalidates here; unlike the products toggle, the scroll container
     * is not revalidated separately.
     */
    private void toggleServices(Event event) {
        if (this.servicesContainer.isVisible()) {
            this.setServicesExpanded(false);
        } else {
            this.setServicesExpanded(true);
        }

    }

    /**
     * Selected icons use "<imageName>_selected.png" and unselected ones the plain
     * "<imageName>.png". For example, a service named wash shows wash_selected.png once chosen and
     * wash.png after a second tap.
     */
    private void toggleProduct(String code, ScalableIcon icon, String imageName, Event event) {
        if (this.selectedProducts.contains(code)) {
            icon.setImage(imageName + ".png", true);
            icon.setUIID("GasStationFilterItemIcon");
            this.selectedProducts.remove(code);
        } else {
            icon.setImage(imageName + "_selected.png", true);
            icon.setUIID("GasStationFilterItemIcon");
            this.selectedProducts.add(code);
        }

        (new Thread(new Runnable() {
            @Override
            public void run() {
                UiDispatcher.getInstance().callSerially(new Runnable() {
                    @Override
                    public void run() {
                        GasStationFilterBuilder.this.listener.refreshStations();
                    }
                });
            }
        })).start();
    }

    /**
     * Opening points the arrow up, reattaches the items container and collapses services; closing
     * hides the section and detaches the items. The call into setServicesExpanded(false) never
     * comes back here, because only the opening branch of either method touches the other section.
     */
    private void setProductsExpanded(boolean expanded) {
        if (expanded) {
            this.productsArrowIcon.setImage("gas-stations-filter-arrow-to-top.png", true);
            this.productsArrowIcon.setUIID("GasStationFilterRightIconMargin");
            // Removing before adding attaches the items container once, even when the section was
            // already open.
            this.productsContainer.removeComponent(this.productItemsContainer);
            this.productsContainer.add(this.productItemsContainer);
            this.productsContainer.setVisible(true);
            this.setServicesExpanded(false);
        } else {
            this.productsContainer.setVisible(false);
            this.productsArrowIcon.setImage("gas-stations-filter-arrow-to-bottom.png", true);
            this.productsContainer.removeComponent(this.productItemsContainer);
            this.productsArrowIcon.setUIID("GasStationFilterRightIconMargin");
        }

        // The whole root is revalidated because the section's height changes and everything below
        // it in the scroll list moves.
        this.contentRoot.revalidate();
    }

    /**
     * Mirror of setProductsExpanded for the services section: opening reattaches the services grid
     * and collapses products, closing detaches it.
     */
    private void setServicesExpanded(boolean expanded) {
        if (expanded) {
            this.servicesArrowIcon.setImage("gas-stations-filter-arrow-to-top.png", true);
            this.servicesArrowIcon.setUIID("GasStationFilterRightIconMargin");
            this.servicesContainer.setVisible(true);
            this.servicesContainer.removeComponent(this.servicesItemsContainer);
            this.servicesContainer.add(this.servicesItemsContainer);
            this.setProductsExpanded(false);
        } else {
            this.servicesContainer.setVisible(false);
            this.servicesArrowIcon.setImage("gas-stations-filter-arrow-to-bottom.png", true);
            this.servicesArrowIcon.setUIID("GasStationFilterRightIconMargin");
            this.servicesContainer.removeComponent(this.servicesItemsContainer);
        }

        this.contentRoot.revalidate();
    }

    /**
     * Null until run() has created it.
     */
    public Container getBackgroundContainer() {
        return this.backgroundContainer;
    }

    /**
     * Returns the same instance as the background container, an ActionDialog hidden when the panel
     * is built.
     */
    public Container getLoadingIndicator() {
        return getBackgroundContainer();
    }

    // Waits up to about ten seconds for run() to create the content root.
    public Container getContentRoot() {
        for(int i = 0; i < 10000; ++i) {
            if (this.contentRoot != null) {
                // run() holds the monitor until the panel is built.
                synchronized (this) {
                    return this.contentRoot;
                }
            }

            try {
                sleep(1L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // The loop does at least 10000 one-millisecond sleeps, about ten seconds, and an interrupt
        // does not end it early. Callers must handle null. The field is set early in run(), so the
        // root is returned once run() has filled the panel and let go of the monitor.
        return null;
    }

    @Override
    public void run() {
        synchronized(this) {
            try {
                // root stacks the header label, a separator and the scroll list; contentRoot and
                // the hidden background dialog are created here, before any content.
                Container root = new Container(FlowLayout.vertical());
                this.contentRoot = new Container(new BorderLayout());
                this.backgroundContainer = new ActionDialog();
                this.backgroundContainer.setUIID("GasStationFilterBackgroundContainer");
                this.backgroundContainer.setVisible(false);
                root.setUIID("GasStationFilterContainer");
                root.add(new SizedLabel(25.0F, Localizer.getInstance().localize("gas_stations_filters", "Filters"), "GasStationFilterHeaderLabel"));
                root.add(new MenuSeparator(null, 13355979, 255));
                Container scrollContainer = new Container(FlowLayout.vertical());
                scrollContainer.setUIID("NoPaddingNoMarginNoBackground");
                scrollContainer.setScrollableY(true);
                scrollContainer.setScrollableX(false);
                root.add(scrollContainer);
                // Section header: icon west, centred label, arrow east. An empty-text button
                // placed beside it in a grid receives the taps.
                Container header = new Container(new BorderLayout(BorderLayout.CENTER_BEHAVIOR_SCALE));
                header.setUIID("GasStationFilterSectionHeaderContainer");
                Button headerIcon = new ScalableIcon("gas-stations-filter-products.png");
                headerIcon.setUIID("GasStationFilterSectionIcon");
                header.addConstrained("West", headerIcon);
                SizedLabel headerLabel = new SizedLabel(14.0F, Localizer.getInstance().localize("gas_stations_products_label", "Products"), "GasStationFilterSectionHeaderLabel");
                header.addConstrained("Center", layouts.FlowLayout.encloseCenter(headerLabel));
                this.productsArrowIcon = new ScalableIcon("gas-stations-filter-arrow-to-bottom.png");
                this.productsArrowIcon.setUIID("GasStationFilterRightIconMargin");
                header.addConstrained("East", this.productsArrowIcon);
                Button productsToggle = new Button("");
                productsToggle.setUIID("NoPaddingNoMarginNoBackground");
                scrollContainer.add(GridLayout.encloseIn(header, productsToggle));
                // Starts hidden and empty; its items appear only when setProductsExpanded(true)
                // attaches productItemsContainer.
                this.productsContainer = new Container(new GridLayout());
                this.productsContainer.setUIID("NoPaddingNoMarginNoBackground");
                this.productsContainer.setVisible(false);
                scrollContainer.add(this.productsContainer);
                productsToggle.addActionListener(event -> this.toggleProducts(scrollContainer, event));
                scrollContainer.add(new MenuSeparator(null, 2116220, 255));
                // A home other than the map fetched no fuels: they are fetched before the items.
                if (AppSession.getInstance().getFilterMap() == null || AppSession.getInstance().getFilterMap().isEmpty()) {
                    try {
                        new ProductsFetchThread(null).join();
                    } catch (InterruptedException e) {
                        Logger.error(e);
                    }
                }
                // Items are built only when the container does not exist yet, so they are not
                // rebuilt on top of existing ones.
                if (this.productItemsContainer == null) {
                    this.productItemsContainer = new Container(FlowLayout.vertical());
                    this.productItemsContainer.setUIID("GasStationFilterItemsContent");
                    this.productItemsContainer.setScrollableY(true);
                    this.productItemsContainer.setScrollableX(false);
                    // With no filter map even after the fetch, the items container stays empty,
                    // and opening the section shows nothing but its layout.
                    if (AppSession.getInstance().getFilterMap() != null && !AppSession.getInstance().getFilterMap().isEmpty()) {
                        this.productItemsContainer.add(new MenuSeparator(null, 2116220, 255));
                        Iterator iterator = AppSession.getInstance().getFilterMap().values().iterator();
                        // no separator before the first listed product
                        int first = 1;

                        while(iterator.hasNext()) {
                            Product product = (Product)iterator.next();
                            // Products with a null or blank name or code are skipped and do not
                            // clear the first-item flag, so separators still fall only between
                            // rows that are shown.
                            if (product.getName() != null && !"".equals(product.getName().trim()) && product.getCode() != null && !"".equals(product.getCode().trim())) {
                                if (first == 0) {
                                    this.productItemsContainer.add(new MenuSeparator("GasStationFilterItemSeparator", 12829635, 255));
                                } else {
                                    first = 0;
                                }

                                // The name is upper-cased for display only; the code is kept
                                // unchanged for selection.
                                String productName = product.getName().toUpperCase();
                                SizedLabel productLabel = new SizedLabel(14.0F, productName, "GasStationFilterItemLabel");
                                String productCode = product.getCode();
                                // The slider's starting image reads selectedServices, the same
                                // list toggleService edits, so a code already in that list starts
                                // with slider-on.png.
                                ScalableIcon slider = this.selectedServices.contains(productCode)
                                        ? new ScalableIcon("slider-on.png")
                                        : new ScalableIcon("slider-off.png");
                                slider.setUIID("GasStationFilterItemIcon");
                                // productCode and slider are per-row locals, so each listener
                                // toggles its own row's code and icon.
                                slider.addActionListener(event -> this.toggleService(productCode, slider, event));
                                Component itemRow = GridLayout.encloseIn(layouts.FlowLayout.encloseCenter(productLabel), layouts.FlowLayout.encloseRight(slider));
                                itemRow.setUIID("GasStationFilterItemContainer");
                                this.productItemsContainer.add(itemRow);
                            }
                        }
                    }

                }

                Button servicesToggle;
                scrollContainer.revalidate();
                header = new Container(new BorderLayout(BorderLayout.CENTER_BEHAVIOR_SCALE));
                header.setUIID("GasStationFilterSectionHeaderContainer");
                headerIcon = new ScalableIcon("gas-stations-filter-additional-service.png");
                headerIcon.setUIID("GasStationFilterSectionIcon");
                header.addConstrained("West", headerIcon);
                headerLabel = new SizedLabel(14.0F, Localizer.getInstance().localize("gas_stations_additional_services_label", "Additional services"), "GasStationFilterSectionHeaderLabel");
                header.addConstrained("Center", layouts.FlowLayout.encloseCenter(headerLabel));
                this.servicesArrowIcon = new ScalableIcon("gas-stations-filter-arrow-to-bottom.png");
                this.servicesArrowIcon.setUIID("GasStationFilterRightIconMargin");
                header.addConstrained("East", this.servicesArrowIcon);
                servicesToggle = new Button("");
                servicesToggle.setUIID("NoPaddingNoMarginNoBackground");
                scrollContainer.add(GridLayout.encloseIn(header, servicesToggle));
                this.servicesContainer = new Container(new GridLayout());
                this.servicesContainer.setUIID("NoPaddingNoMarginNoBackground");
                scrollContainer.add(this.servicesContainer);
                servicesToggle.addActionListener(event -> this.toggleServices(event));
                scrollContainer.add(new MenuSeparator(null, 2116220, 255));
                // The services grid is built once, from the catalog's service entries.
                if (this.servicesItemsContainer == null) {
                    this.servicesItemsContainer = new Container(FlowLayout.vertical());
                    this.servicesItemsContainer.setUIID("GasStationFilterItemsContent");
                    this.servicesItemsContainer.setScrollableY(true);
                    this.servicesItemsContainer.setScrollableX(false);
                    this.servicesItemsContainer.add(new MenuSeparator(null, 2116220, 255));
                    AdditionalServiceCatalog catalog = new AdditionalServiceCatalog();
                    // three columns, rounding the row count up
                    Container servicesGrid = new Container(new TableLayout(catalog.getAllServices().size() / 3 + (catalog.getAllServices().size() % 3 > 0 ? 1 : 0), 3));
                    AdditionalServicesBuilder itemBuilder = new AdditionalServicesBuilder(null);
                    Iterator entries = catalog.getServiceEntries().iterator();

                    while(entries.hasNext()) {
                        AdditionalService entry = (AdditionalService)entries.next();
                        String serviceCode = entry.getCode();
                        String serviceName = entry.getName();
                        String localizedName = Localizer.getInstance().localize(serviceName, serviceName);
                        (new SizedLabel(localizedName)).setUIID("GasStationFilterItemLabel");
                        ScalableIcon serviceIcon;
                        // The icon image comes from the service name: "<name>_selected.png" when
                        // its code is in selectedProducts, else "<name>.png". A
                        // NullPointerException while creating the icon is logged, and that service
                        // is left out of the grid.
                        try {
                            if (this.selectedProducts.contains(serviceCode)) {
                                serviceIcon = new ScalableIcon(serviceName + "_selected.png");
                            } else {
                                serviceIcon = new ScalableIcon(serviceName + ".png");
                            }
                        } catch (NullPointerException e) {
                            Logger.error(e);
                            continue;
                        }

                        servicesGrid.add(itemBuilder.buildServiceItem(serviceIcon, Localizer.getInstance().localize(serviceName, serviceName)));
                        serviceIcon.setUIID("GasStationFilterItemIcon");
                        // The listener gets the service name so toggleProduct can swap between the
                        // same two image files used here.
                        serviceIcon.addActionListener(event -> this.toggleProduct(serviceCode, serviceIcon, serviceName, event));
                    }

                    this.servicesItemsContainer.add(servicesGrid);
                }

                // Net effect of the two steps below: the products section ends open when
                // selectedProducts is empty, and the services section ends open otherwise, because
                // opening services collapses products. With one product code selected, products
                // collapse first and then services open.
                if (this.selectedServices.isEmpty() && !this.selectedProducts.isEmpty()) {
                    this.setProductsExpanded(false);
                } else {
                    this.setProductsExpanded(true);
                }

                if (this.selectedProducts.isEmpty()) {
                    this.setServicesExpanded(false);
                } else {
                    this.setServicesExpanded(true);
                }

                // The background dialog and the filter column are enclosed together in a grid at
                // the root's centre; this is the last building step before the monitor is
                // released.
                this.contentRoot.addConstrained("Center", GridLayout.encloseIn(this.backgroundContainer, root));
            } finally {
                // notifyAll runs even if building throws, waking any thread that waits on this
                // object's monitor; getContentRoot itself polls rather than waits.
                this.notifyAll();
            }

        }
    }
}
