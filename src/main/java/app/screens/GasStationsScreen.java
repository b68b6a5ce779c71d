/*
 * Lists petrol stations from the session, narrowed by a text query and by the product and service
 * selections made in a slide-in filter dialog. refreshStations queues refreshList on the UI
 * dispatcher; refreshList copies the field text into searchText, filters the stations and replaces
 * the results panel. searchText also marks a submitted query: edits clear it, which swaps the icon
 * back to search. The loading flag blocks repeated searches until resetSearch clears it. The
 * filter dialog hosts the content of GasStationFilterBuilder and opens from the filter button or a
 * right swipe.
 */
package app.screens;

import app.dashboard.ActionDialog;
import app.dashboard.PetrolStationsList;
import app.dashboard.ScalableIcon;

import java.util.ArrayList;

import app.screen.BaseScreen;
import app.screen.NotificationBaseScreen;

import ui.Button;
import ui.Container;
import ui.TextInput;
import ui.UiDispatcher;

import events.Event;
import app.events.SearchListener;
import events.TextChangeListener;

import layouts.BorderLayout;
import layouts.FlowLayout;
import layouts.GridLayout;

import app.text.TimeScaleHelper;

import app.filter.ContentMatcher;

import app.worker.PetrolStationsThread;

import localization.Localizer;

import app.display.SearchMatcher;

import app.model.PetrolStation;

import app.swipe.SwipeListener;

import placement.ButtonPlacement;

import app.help.HelpItem;

import app.geo.GeoUtils;

import app.stations.AppSession;

import com.lorvetro.cms.AppPreferences;

/**
 * Petrol station list with a text search and a filter panel. selectedProducts and selectedServices
 * are shared with the filter loader and read on every refresh.
 */
public class GasStationsScreen extends NotificationBaseScreen {
    private ScalableIcon filterIcon;
    private Button filterButton;
    private ui.TextInput searchField;
    private Container resultsPanel;
    private ActionDialog filterPanel;

    /**
     * Created and started in onPrepare; supplies the dialog's content root and the loading
     * indicator.
     */
    GasStationFilterBuilder loader;

    /**
     * Set by runSearch and cleared only by resetSearch, so further search clicks are ignored until
     * the icon returns to search.
     */
    private boolean loading;
    private SearchListener searchListener, clearListener;

    private Container searchContainer;

    private SearchListener visibilityListener;

    private Container searchIconContainer;
    /**
     * refreshList holds this lock while rebuilding and calls notifyAll in finally, so waiters wake
     * even if the rebuild throws.
     */
    private final Object listLock = new Object();


    private final ArrayList selectedProducts = new ArrayList();
    private final ArrayList selectedServices = new ArrayList();

    /**
     * Query used by filterStations, set from the field text in refreshList.
     */
    private String searchText = "";

    public GasStationsScreen(BaseScreen parent) {
        super(parent, LeftButtonType.MENU_BUTTON, Localizer.getInstance().get("gas_stations_header", "Petrol stations"), false);

    }

    /**
     * Returns a new list. With an empty query and no selections it copies all session stations;
     * otherwise a station must pass both the text match and the product/service requirements.
     * Example: "  Sofia " becomes "sofia" before matching.
     */
    private ArrayList filterStations() {
        ArrayList result = new ArrayList();
        String query = searchText.trim().toLowerCase();

        if ("".equals(query) && selectedProducts.isEmpty() && selectedServices.isEmpty()) {
            result.addAll(AppSession.getInstance().getStations());
            return result;
        }

        ContentMatcher matcher = new ContentMatcher();
        for (PetrolStation petrolStation : (ArrayList<PetrolStation>) AppSession.getInstance().getStations()) {
            if (!SearchMatcher.matches(petrolStation, query) || !matcher.matchesRequirements(petrolStation, selectedProducts, selectedServices)) continue;

            result.add(petrolStation);
        }

        return result;
    }

    /**
     * The search listener runs a search; the clear listener empties the field, recomputes the icon
     * and refreshes the list.
     */
    private void createListeners() {
        searchListener = new SearchListener() {
            @Override
            public void onEvent(Event data) {
                runSearch();
            }
        };

        clearListener = new SearchListener() {
            @Override
            public void onEvent(Event data) {
                searchField.setText("");
                updateSearchIcon();
                refreshStations();
            }
        };
    }

    /**
     * Left swipes close the filter dialog if it is showing; right swipes open it only while
     * AppPreferences has no listener set.
     */
    private void onEdgeSwipe(SwipeListener.SwipeDirection direction) {
        switch (direction) {
            case LEFT_EDGE:
            case LEFT:
                // filter
                if (filterPanel != null && filterPanel.isShowing()) {
                    filterPanel.onClosing();
                }
                break;
            case RIGHT:
            case RIGHT_EDGE:
                if (AppPreferences.getInstance().getListener() == null) {
                    openFilterPanel();
                }
                break;
        }
    }

    private void onFilterClick(Event data) {
        openFilterPanel();
    }

    /**
     * The field text is read before filtering, so the list reflects the current query and
     * afterwards the text equals searchText, which updateSearchIcon treats as a submitted search.
     */
    private void refreshList(GasStationsScreen screen) {
        synchronized (listLock) {
            try {
                searchText = searchField.getText();

                PetrolStationsList stationsList = new PetrolStationsList(filterStations(), screen);

                resultsPanel.removeAll();
                resultsPanel.addComponent(stationsList);
                resultsPanel.revalidate();
            } finally {
                listLock.notifyAll();
            }
        }
    }

    private void showLoading() {
        loader.getLoadingIndicator().setVisible(true);
    }

    private void hideLoading() {
        loader.getLoadingIndicator().setVisible(false);
    }

    private void showSearchButton(ScalableIcon searchButton) {
        searchIconContainer.removeAll();
        searchIconContainer.addComponent(searchButton);
        searchIconContainer.revalidate();
    }

    private void showCloseButton(ScalableIcon closeSearchButton) {
        searchIconContainer.removeAll();
        searchIconContainer.addComponent(closeSearchButton);
        searchIconContainer.revalidate();
    }

    /**
     * Resets to the search icon when there is no field, the text is empty, or it differs from
     * searchText; otherwise shows close.
     */
    private void updateSearchIcon() {
        if (searchField == null ||
                searchField.getText().isEmpty() || !searchField.getText().equals(searchText)) {
            resetSearch();
        } else {
            showCloseIcon();
        }
    }

    /**
     * Guarded by loading so repeated clicks are ignored. The close icon is requested right away
     * for non-empty text, while the list refresh itself is queued.
     */
    private void runSearch() {
        if (loading) {
            return;
        }

        loading = true;
        refreshStations();

        if (!searchField.getText().isEmpty()) {
            showCloseIcon();
        }
    }

    /**
     * Clears the previous dialog's content so the loader's root, which every new dialog reuses, is
     * detached first. The loading indicator is shown with the dialog and hidden when it hides.
     */
    private void openFilterPanel() {
        if (filterPanel != null) {
            filterPanel.getContent().removeAll();
        }

        filterPanel = new ActionDialog();
        filterPanel.setLayout(new BorderLayout());
        filterPanel.addTo("Center", loader.getContentRoot());

        filterPanel.setDismissible(false);
        filterPanel.addShowListener(this::showLoading);
        filterPanel.showWithTransition(form.getHeaderHeight(), 0, 0, 0, ButtonPlacement.RIGHT_TO_LEFT);
        filterPanel.addHideListener(this::hideLoading);
    }

    /**
     * Clears both the loading guard and the submitted query, then queues a swap to a new search
     * icon wired to searchListener.
     */
    private void resetSearch() {
        loading = false;
        searchText = "";

        final ScalableIcon searchButton = new ScalableIcon("search.png", true);
        searchButton.setStyleName("CardListSearchButton");
        searchButton.setActionListener(searchListener);

        UiDispatcher.getInstance().runLater(() -> showSearchButton(searchButton));
    }

    private void showCloseIcon() {
        final ScalableIcon closeSearchButton = new ScalableIcon("search-close.png", true);
        closeSearchButton.setStyleName("CardListSearchButton");
        closeSearchButton.setActionListener(clearListener);

        UiDispatcher.getInstance().runLater(() -> showCloseButton(closeSearchButton));
    }

    /**
     * Prepares the session stations with the session location, starts the filter loader with the
     * shared selection lists, and refreshes the list. addContent also calls this directly.
     */
    @Override
    protected void onPrepare() {
        GeoUtils.prepareStations(AppSession.getInstance().getStations(), AppSession.getInstance().getLocation(), true);
        loader = new GasStationFilterBuilder(this, selectedProducts, selectedServices);
        loader.start();

        refreshStations();
    }

    /**
     * Public and queued through the dispatcher, so it can be called from outside the screen.
     */
    public void refreshStations() {
        UiDispatcher.getInstance().runLater(() -> refreshList(this));
    }

    @Override
    protected void addContent(Container mainPanel) {
        resultsPanel = new Container(FlowLayout.vertical());
        resultsPanel.setStyleName("PetrolStationsContainer");
        resultsPanel.setScrollable(true);

        Container northWrapperPanel = new Container(new BorderLayout(BorderLayout.CENTER_BEHAVIOR_CENTER_ABSOLUTE));
        northWrapperPanel.setStyleName("NorthBlueBottomShadowContainer");
        mainPanel.addComponent("North", northWrapperPanel);

        searchIconContainer = new Container(FlowLayout.horizontal(), "NoPaddingNoMarginNoBackground");

        final ScalableIcon spinner = new ScalableIcon("96x96_emtpy.png", true);
        Container wrapper = GridLayout.overlay(spinner, searchIconContainer);

        // searchField does not exist yet, so this takes the null branch and installs the search
        // icon.
        updateSearchIcon();

        filterButton = new Button("");
        filterButton.setStyleName("TransparentBackground");

        searchField = new TextInput("", Localizer.getInstance().get("gas_stations_search_hint", "Enter name BS, address or city"));
        searchField.setStyleName("CardListAdditionalNumbersField");
        searchField.getHintLabel().setStyleName("CardListAdditionalNumbersFieldHint");
        searchField.setText(searchText);
        TimeScaleHelper.applyTimeScale(15, searchField);
        searchField.addChangeListener(new TextChangeListener() {
            @Override
            public void onChange(int type, int pos) {
                // Any edit drops the submitted query, so the icon returns to search.
                searchText = "";
                updateSearchIcon();
            }
        });

        searchContainer = new Container(new BorderLayout(BorderLayout.CENTER_BEHAVIOR_CENTER_ABSOLUTE));
        searchContainer.setStyleName("SearchAndFilterWrapperContainer");

        Container inputWrapper = new Container(new BorderLayout(BorderLayout.CENTER_BEHAVIOR_CENTER_ABSOLUTE));
        inputWrapper.setStyleName("GasStationsSearchFiledWrapper");

        inputWrapper.addComponent("Center", searchField);
        inputWrapper.addComponent("East", wrapper);
        searchContainer.addComponent("Center", inputWrapper);

        filterIcon = new ScalableIcon("filter-settings-blue.png");
        filterIcon.setStyleName("GasStationsSearchFilterIcon");
        Container linearWrapper = new Container(new BorderLayout());
        linearWrapper.setStyleName("GasStationsSearchFilterWrapper");
        linearWrapper.addComponent("Center", filterIcon);

        // the transparent button on top of the icon receives the clicks
        searchContainer.addComponent("East", GridLayout.overlay(linearWrapper, filterButton));

        northWrapperPanel.addComponent("Center", searchContainer);

        resultsPanel.removeAll();
        // onPrepare is called here so the loader and stations are ready before the first refresh.
        this.onPrepare();

        refreshStations();

        mainPanel.addComponent("Center", resultsPanel);
    }

    @Override
    public java.util.List getExtraItems() {
        java.util.List items = new ArrayList();
        items.add(new HelpItem(HelpItem.Position.BOTTOM, searchContainer, Localizer.getInstance().get("help_search", "Search"),
                Localizer.getInstance().get("help_search_gas_stations_desc", "Petrol station search by parameters")));
        items.add(new HelpItem(HelpItem.Position.BOTTOM, filterIcon, Localizer.getInstance().get("Filter", "Filter"),
                Localizer.getInstance().get("help_filter_gas_stations_desc", "Advanced search filter")));
        return items;
    }

    @Override
    protected void onFormReady() {
        final GasStationsScreen screen = this;
        this.addSwipeListener(direction -> screen.onEdgeSwipe(direction));

        filterButton.setActionListener(this::onFilterClick);

        createListeners();

        visibilityListener = new SearchListener() {
            @Override
            public void onEvent(Event data) {
                Object event = data.getValue();
                if (Boolean.FALSE.equals(event)) {
                    if (AppPreferences.getInstance().getCurrentScreen() != screen) {
                        UiDispatcher.getInstance().removeListener(visibilityListener);
                    } else {
                        if (searchField.getText() != null && !"".equals(searchField.getText())) {
                            runSearch();
                        }
                    }
                }
            }
        };

        UiDispatcher.getInstance().addListener(visibilityListener);

        new PetrolStationsThread(this);
    }
}
