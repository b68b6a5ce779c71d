package app.screens;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import com.lorvetro.cms.AppPreferences;

import app.dashboard.AdditionalServicesBuilder;
import app.dashboard.BottomPopup;
import app.dashboard.PetrolProductsFilter;
import app.dashboard.PetrolStationDialog;
import app.dashboard.SizedLabel;
import app.filter.FilterListener;
import app.geo.GeoPoint;
import app.help.HelpItem;
import app.map.MapWidget;
import app.mapdata.MarkerCluster;
import app.mapdata.RoutePoint;
import app.markers.MarkerClusterer;
import app.model.PetrolStation;
import app.resources.ResourceLoader;
import app.route.ScreenState;
import app.screen.BaseScreen;
import app.screen.NotificationBaseScreen;
import app.stations.AppSession;
import app.swipe.SwipeListener;
import app.text.TimeScaleHelper;
import app.text.ValueConverter;
import app.worker.CardFetchThread;
import app.worker.PetrolStationsThread;
import app.worker.ProductsFetchThread;
import context.AppContext;
import events.Event;
import layouts.BorderLayout;
import layouts.GridLayout;
import localization.Localizer;
import logging.Logger;
import model.CardBalanceResponse;
import model.CardInfoBasic;
import placement.ButtonPlacement;
import r1.BoxLayout;
import ui.Bitmap;
import ui.Button;
import ui.Container;
import ui.UiDispatcher;
import ui.screen.SelectCardScreen;

/**
 * The map of petrol stations around the user. The header has the menu button, the help icon and
 * the notification badge; above the map the selected card with its balance, below it the fuel and
 * additional-service filters. Stations come from PetrolStationsThread, the fuels for the filter
 * from ProductsFetchThread; MarkerClusterer groups the stations in view into markers, and tapping
 * a marker opens its stations' dialog. The dialog's navigation icon also draws the route to the
 * station (route mode, left with the back key).
 */
public class HomeScreen extends NotificationBaseScreen {

    /** The zoom level the map opens with: about 150 km across around the user. */
    public static final int DEFAULT_ZOOM = 10;

    /** Points of a route drawn to a station. */
    private static final int ROUTE_POINTS = 20;

    private MapWidget map;
    private MarkerClusterer clusterer;
    private final List<FilterListener> filterListeners = new ArrayList<>();

    private Bitmap userPositionImage;
    private MapWidget.Marker userMarker;
    private GeoPoint lastUserPoint;

    private boolean navigationMode;
    private ScreenState route;

    private Container cardPanel;
    private boolean balanceLoading;

    private Button fuelsButton;
    private Button servicesButton;
    private HashMap products;
    private PetrolProductsFilter productsFilter;
    private BottomPopup productsPopup;
    private AdditionalServicesBuilder servicesBuilder;
    private BottomPopup servicesPopup;
    private ArrayList selectedDerivatives = new ArrayList();
    private ArrayList selectedServices = new ArrayList();

    private PetrolStationDialog stationDialog;

    public HomeScreen(BaseScreen parent) {
        this(parent, null);
    }

    public HomeScreen(BaseScreen parent, String title) {
        super(parent, LeftButtonType.MENU_BUTTON,
                title != null ? title : Localizer.getInstance().getString("maps_page", "Maps"), false);
    }

    // ---------------------------------------------------------------- map

    public MapWidget getMap() {
        return map;
    }

    /** The image of the user's own marker. */
    public Bitmap getUserPositionImage() {
        if (userPositionImage == null) {
            userPositionImage = ResourceLoader.getInstance().getImage("home_map_pin.png");
        }
        return userPositionImage;
    }

    /**
     * Puts the user's marker at the session's location. The marker holds the session's point
     * itself, so the location listener finds it with findMarker. When the user has moved since the
     * last call, the map follows.
     */
    public void updateUserPosition() {
        if (map == null) {
            return;
        }
        GeoPoint location = AppSession.getInstance().getLocation();
        if (userMarker != null) {
            map.removeMarker(userMarker);
        }
        userMarker = map.addMarker(getUserPositionImage(), location, Localizer.getInstance().getString("home_my_position", "My position"), null);
        GeoPoint shown = lastUserPoint != null ? lastUserPoint : map.getCenter();
        lastUserPoint = new GeoPoint(location.getX(), location.getY());
        if ((shown.getX() != location.getX() || shown.getY() != location.getY()) && !navigationMode) {
            map.setCenter(location);
        }
        map.revalidate();
    }

    /**
     * Adds the marker of a cluster: one station shows its name, several their number. Tapping it
     * opens the stations' dialog.
     */
    public void drawStationMarker(MarkerCluster cluster) {
        if (map == null || cluster == null || cluster.getStations().isEmpty()) {
            return;
        }
        String text;
        if (cluster.getStations().size() == 1) {
            text = cluster.getStations().get(0).getName();
        } else {
            text = cluster.getStations().size() + " " + Localizer.getInstance().getString("home_stations", "petrol stations");
        }
        map.addMarker(cluster.getIcon(), cluster.getCenter(), text, e -> openStations(cluster));
    }

    private void openStations(MarkerCluster cluster) {
        PetrolStation first = cluster.getStations().get(0);
        stationDialog = new PetrolStationDialog(cluster);
        stationDialog.show(first);
        if (stationDialog.getNavigationIcon() != null) {
            stationDialog.getNavigationIcon().addActionListener(e -> startNavigation(first));
        }
    }

    /** Passes a reason to redraw the markers to the clusterer. */
    public void sendRouteUpdate(MarkerClusterer.RefreshReason reason) {
        if (clusterer != null) {
            clusterer.requestRefresh(reason);
        }
    }

    private void startClusterer() {
        if (clusterer != null) {
            return;
        }
        // the clusterer registers itself as the only filter listener
        filterListeners.clear();
        clusterer = new MarkerClusterer(this);
        clusterer.setRoute(route);
        clusterer.start();
        notifyListeners(FilterListener.FilterType.DERIVATIVE, selectedDerivatives);
        notifyListeners(FilterListener.FilterType.ADDITIONAL_SERVICE, selectedServices);
    }

    // ---------------------------------------------------------------- route mode

    public boolean isNavigationMode() {
        return navigationMode;
    }

    /**
     * Turning route mode off takes the route off the map and shows every station in view again;
     * turning it on keeps the current route.
     */
    public void setNavigationMode(boolean navigationMode) {
        this.navigationMode = navigationMode;
        if (!navigationMode) {
            route = null;
            if (map != null) {
                map.clearRoute();
            }
            if (clusterer != null) {
                clusterer.setRoute(null);
            }
            sendRouteUpdate(MarkerClusterer.RefreshReason.CHANGE_ROUTE);
        }
    }

    /**
     * Route mode to a station: a straight route from the user, the map fitted to it, and only the
     * stations near the route.
     */
    private void startNavigation(PetrolStation station) {
        if (station.getLocation() == null) {
            return;
        }
        GeoPoint from = AppSession.getInstance().getLocation();
        GeoPoint to = station.getLocation();
        ArrayList<RoutePoint> points = new ArrayList<>();
        for (int i = 0; i <= ROUTE_POINTS; i++) {
            double f = i / (double) ROUTE_POINTS;
            points.add(new RoutePoint(from.getX() + (to.getX() - from.getX()) * f, from.getY() + (to.getY() - from.getY()) * f));
        }
        ScreenState state = new ScreenState();
        state.setPoints(points);
        state.setPath(new ArrayList(points));
        state.setMaxCorner(new GeoPoint(Math.max(from.getX(), to.getX()), Math.max(from.getY(), to.getY())));
        state.setMinCorner(new GeoPoint(Math.min(from.getX(), to.getX()), Math.min(from.getY(), to.getY())));
        route = state;
        navigationMode = true;
        if (AppPreferences.getInstance().getProfile() != null) {
            AppPreferences.getInstance().getProfile().close();
        }
        if (clusterer != null) {
            clusterer.setRoute(state);
        }
        fitRoute(from, to);
        sendRouteUpdate(MarkerClusterer.RefreshReason.CHANGE_ROUTE);
    }

    /** Centres the map between the two points at the largest zoom that shows both. */
    private void fitRoute(GeoPoint from, GeoPoint to) {
        GeoPoint middle = new GeoPoint((from.getX() + to.getX()) / 2, (from.getY() + to.getY()) / 2);
        int zoom = MapWidget.MAX_ZOOM;
        while (zoom > MapWidget.MIN_ZOOM) {
            map.zoomTo(middle, zoom);
            if (map.getViewport().contains(from) && map.getViewport().contains(to)) {
                break;
            }
            zoom--;
        }
        map.zoomTo(middle, zoom);
    }

    // ---------------------------------------------------------------- filters

    public void addListener(FilterListener listener) {
        if (listener != null) {
            filterListeners.add(listener);
        }
    }

    /**
     * Tells the filter listeners the selected fuel (DERIVATIVE) or service codes. A list is handed
     * on as it is, so later toggles of the same selection reach them too.
     */
    public void notifyListeners(FilterListener.FilterType type, Collection params) {
        ArrayList list = params instanceof ArrayList ? (ArrayList) params : new ArrayList(params == null ? new ArrayList() : params);
        if (type == FilterListener.FilterType.DERIVATIVE) {
            selectedDerivatives = list;
        } else if (type == FilterListener.FilterType.ADDITIONAL_SERVICE) {
            selectedServices = list;
        }
        for (FilterListener listener : new ArrayList<>(filterListeners)) {
            listener.onFilterChanged(type, list);
        }
        updateFilterButtons();
    }

    public void applyFilter(FilterListener.FilterType type, Collection params) {
        notifyListeners(type, params);
    }

    /**
     * The fuels the filter offers (code → product). ProductsFetchThread calls this from its own
     * thread; a different set of fuels replaces the filter and clears the fuel selection.
     */
    public void setProducts(HashMap products) {
        UiDispatcher.getInstance().callSerially(() -> applyProducts(products));
    }

    private void applyProducts(HashMap newProducts) {
        if (newProducts == null) {
            return;
        }
        boolean sameFuels = products != null && products.keySet().equals(newProducts.keySet());
        products = newProducts;
        if (!sameFuels) {
            productsFilter = null;
            productsPopup = null;
            if (!selectedDerivatives.isEmpty()) {
                notifyListeners(FilterListener.FilterType.DERIVATIVE, new ArrayList());
            }
        }
        updateFilterButtons();
    }

    private void openProductsFilter(Event e) {
        if (products == null) {
            return;
        }
        if (productsPopup == null) {
            productsPopup = new BottomPopup();
            productsFilter = new PetrolProductsFilter(this, products);
            productsPopup.getContent().add(BorderLayout.CENTER, productsFilter.buildContent(productsPopup));
        }
        showFilterPopup(productsPopup);
    }

    private void openServicesFilter(Event e) {
        if (servicesPopup == null) {
            servicesPopup = new BottomPopup();
            servicesBuilder = new AdditionalServicesBuilder(this);
            servicesPopup.getContent().add(BorderLayout.CENTER, servicesBuilder.buildPopup(servicesPopup));
        }
        showFilterPopup(servicesPopup);
    }

    private void showFilterPopup(BottomPopup popup) {
        popup.setUIID("HomeBottomPopupDialog");
        popup.showWithTransition(UiDispatcher.getInstance().getDisplayHeight() / 3, 0, 0, 0, ButtonPlacement.BOTTOM_TO_TOP);
    }

    private void updateFilterButtons() {
        if (fuelsButton == null) {
            return;
        }
        String fuels = Localizer.getInstance().getString("home_filter_fuels", "Fuels");
        String services = Localizer.getInstance().getString("additionalServices", "Additional services");
        fuelsButton.setText(selectedDerivatives.isEmpty() ? fuels : fuels + " (" + selectedDerivatives.size() + ")");
        servicesButton.setText(selectedServices.isEmpty() ? services : services + " (" + selectedServices.size() + ")");
        fuelsButton.setEnabled(products != null);
    }

    private Container createFilterBar() {
        fuelsButton = new Button("", ResourceLoader.getInstance().getImage("gas-stations-filter-products.png"));
        fuelsButton.setUIID("HomeFilterButton");
        fuelsButton.addActionListener(this::openProductsFilter);
        servicesButton = new Button("", ResourceLoader.getInstance().getImage("gas-stations-filter-additional-service.png"));
        servicesButton.setUIID("HomeFilterButton");
        servicesButton.addActionListener(this::openServicesFilter);
        updateFilterButtons();
        Container bar = new Container(new GridLayout(1, 2), "HomeFilterBar");
        bar.add(fuelsButton).add(servicesButton);
        return bar;
    }

    // ---------------------------------------------------------------- card and balance

    /** The card whose balance the home screen shows: the manager's selected card, the driver's own. */
    private CardInfoBasic selectedCard() {
        switch (AppPreferences.getInstance().getUserPosition()) {
            case MANAGER:
                return AppContext.getInstance().cardStore.getSelectedCard();
            case DRIVER:
                CardInfoBasic card = new CardInfoBasic();
                card.setPan(AppPreferences.getInstance().getHelper().getPan());
                card.setCardNumber(AppPreferences.getInstance().getHelper().getCardNumber());
                return card;
        }
        return null;
    }

    private void showCard(CardInfoBasic card, String balanceText) {
        cardPanel.removeAll();
        if (card == null || card.getPan() == null) {
            Button select = new Button(Localizer.getInstance().getString("qr_code_select_card", "Select your favorite card").toUpperCase());
            select.setUIID("BlueLabelLargeRegular");
            select.addActionListener(e -> new SelectCardScreen(this, null).showWithTransition(0, 0, 0, 0, ButtonPlacement.NONE));
            cardPanel.add(BorderLayout.CENTER, select);
        } else {
            String number = card.getCardNumber() != null ? card.getCardNumber() : card.getPan();
            SizedLabel numberLabel = new SizedLabel(ValueConverter.groupWithSpaces(number), "HomeCardBalanceLabel");
            TimeScaleHelper.applyTimeScale(18.0F, numberLabel);
            SizedLabel title = new SizedLabel(Localizer.getInstance().getString("card_money_available_state", "Available state").toUpperCase(), "HomeCardBalanceLabel");
            SizedLabel amount = new SizedLabel(balanceText, "HomeCardBalanceLabel");
            TimeScaleHelper.applyTimeScale(25.0F, amount);
            cardPanel.add(BorderLayout.NORTH, numberLabel);
            cardPanel.add(BorderLayout.CENTER, BoxLayout.encloseY(title, amount));
        }
        cardPanel.revalidate();
    }

    /** Fetches the card's balance off the UI thread; one fetch at a time. */
    private void loadBalance() {
        if (balanceLoading) {
            return;
        }
        CardInfoBasic card = selectedCard();
        if (card == null || card.getPan() == null) {
            showCard(null, null);
            return;
        }
        balanceLoading = true;
        new CardFetchThread(
                () -> UiDispatcher.getInstance().callSerially(() -> showCard(card, "...")),
                result -> UiDispatcher.getInstance().callSerially(() -> onBalance(card, (CardBalanceResponse) result))
        ).start();
    }

    private void onBalance(CardInfoBasic card, CardBalanceResponse balance) {
        balanceLoading = false;
        String text;
        if (balance == null) {
            text = Localizer.getInstance().getString("card_money_fuel_price_unknown", "Unknown");
        } else if (!balance.isSuccess()) {
            text = balance.getMessage();
        } else {
            String unit = Localizer.getInstance().getString("currency_numeric" + balance.getCurrencyCode(), AppPreferences.getInstance().getCurrencyCode());
            text = ValueConverter.formatAmount(balance.getAmount()) + " " + unit;
        }
        showCard(card, text);
    }

    // ---------------------------------------------------------------- screen

    @Override
    protected void addContent(Container wrapper) {
        map = new MapWidget(AppSession.getInstance().getLocation(), DEFAULT_ZOOM);
        map.addMapListener(e -> sendRouteUpdate(MarkerClusterer.RefreshReason.CHANGE_MAP_BOUNDS));
        cardPanel = new Container(new BorderLayout(), "NorthBlueBottomShadowContainer");
        wrapper.add(BorderLayout.NORTH, cardPanel);
        wrapper.add(BorderLayout.CENTER, map);
        wrapper.add(BorderLayout.SOUTH, createFilterBar());
    }

    @Override
    public List getExtraItems() {
        List items = new ArrayList();
        items.add(new HelpItem(HelpItem.Position.BOTTOM, cardPanel,
                Localizer.getInstance().getString("help_home_card", "Card"),
                Localizer.getInstance().getString("help_home_card_desc", "The selected card and its available balance")));
        items.add(new HelpItem(HelpItem.Position.TOP, map,
                Localizer.getInstance().getString("help_home_map", "Map"),
                Localizer.getInstance().getString("help_home_map_desc", "Petrol stations around you; tap a marker to see the station")));
        items.add(new HelpItem(HelpItem.Position.TOP, fuelsButton,
                Localizer.getInstance().getString("home_filter_fuels", "Fuels"),
                Localizer.getInstance().getString("help_home_fuels_desc", "Show only the stations that sell the chosen fuels")));
        items.add(new HelpItem(HelpItem.Position.TOP, servicesButton,
                Localizer.getInstance().getString("additionalServices", "Additional services"),
                Localizer.getInstance().getString("help_home_services_desc", "Show only the stations that offer the chosen services")));
        return items;
    }

    @Override
    protected void onFormReady() {
        showCard(selectedCard(), "...");
        startClusterer();
        new PetrolStationsThread(this);
        new ProductsFetchThread(this);
        addSwipeListener(direction -> {
            if (direction == SwipeListener.SwipeDirection.TOP_EDGE) {
                reload();
            }
        });
    }

    /**
     * A top-edge swipe: the fuels with their prices, the notifications of the badge and (through
     * the refresh that follows) the balance are fetched again.
     */
    private void reload() {
        new ProductsFetchThread(this);
        new Thread(() -> {
            try {
                fetchNotifications();
                scheduleBadgeRender();
            } catch (Exception ex) {
                Logger.error(ex);
            }
        }).start();
    }

    /**
     * Runs on every refresh of the screen (shown again, a top-edge swipe, new stations or fuels):
     * the user's marker, the markers, the balance, and the stations when none are loaded yet.
     */
    @Override
    protected void onPrepare() {
        startClusterer();
        updateUserPosition();
        sendRouteUpdate(MarkerClusterer.RefreshReason.REFRESH);
        if (AppSession.getInstance().getStations() == null || AppSession.getInstance().getStations().isEmpty()) {
            new PetrolStationsThread(this);
        }
        if (products == null && AppSession.getInstance().getFilterMap() != null && !AppSession.getInstance().getFilterMap().isEmpty()) {
            applyProducts(AppSession.getInstance().getFilterMap());
        }
        loadBalance();
    }

    /** Another screen took this one's place: the marker clustering stops until it is shown again. */
    @Override
    public void onBack() {
        if (clusterer != null) {
            clusterer.shutdown();
            clusterer = null;
        }
        Logger.debug("HomeScreen left");
    }
}
