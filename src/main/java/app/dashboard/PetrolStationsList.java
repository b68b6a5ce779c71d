/*
 * Shows petrol stations as tappable cards in pages of five. The constructor adds the first page
 * through populateInitialStations and, when more stations remain, appends moreContainer, which
 * holds the show-more button. Tapping it queues loadNextStations, which removes moreContainer,
 * raises pageIndex, appends the next page of cards and puts moreContainer back only while stations
 * remain, so the button always sits below the last card. Each card carries a transparent button
 * that opens a GasStationScreen for its station.
 */
package app.dashboard;

import localization.Localizer;
import app.model.PetrolStation;
import app.screens.GasStationScreen;
import app.screens.GasStationsScreen;
import app.text.TimeScaleHelper;

import java.util.ArrayList;
import java.util.Iterator;

import ui.Button;
import ui.MenuOverlay;
import ui.UiDispatcher;

public class PetrolStationsList extends ui.Container {
    /**
     * Read both by iterator and by index, with each element cast to PetrolStation.
     */
    private ArrayList stations;
    private GasStationsScreen navigator;
    private Button showMoreButton;
    private ui.Container moreContainer;
    /**
     * Index of the last page shown; populateInitialStations resets it to 0 and loadNextStations
     * raises it before computing the first index.
     */
    private int pageIndex = 0;

    private static final int STATIONS_IN_PAGE = 5;

    public PetrolStationsList(ArrayList stations, GasStationsScreen navigator) {
        super(r1.BoxLayout.y(), "NoPaddingNoMargin");
        
        this.moreContainer = new ui.Container(r1.BoxLayout.y());
        this.stations = stations;
        this.navigator = navigator;
        
        this.showMoreButton = new Button(Localizer.getInstance().getString("show_more", "Show more").toUpperCase());
        showMoreButton.setUIID("ShowMoreButton");
        TimeScaleHelper.applyTimeScale(15f, showMoreButton);

        this.moreContainer.setUIID("CardComponentsContainer");
        moreContainer.add(showMoreButton);

        showMoreButton.addActionListener((evt) -> onShowMoreClicked(evt));

        populateInitialStations();
    }

    /**
     * Each card is the name, the address and the opening hours stacked vertically, covered by a
     * transparent button, then followed by a separator line.
     */
    private void addStationCard(ScalableIcon logoImg, PetrolStation station) {
        ui.Container chargingStationContainer = new ui.Container(new layouts.BorderLayout());
        chargingStationContainer.setUIID("NoPaddingNoMargin");

        String address = "";

        Button stationButton = new Button(address, "TransparentBackground");
        // The lambda captures this card's station, so every card opens its own station.
        stationButton.addActionListener((evt) -> openStation(station, evt));

        ui.Container stationPropContainer = new ui.Container(r1.BoxLayout.y());

        // Header label
        String stationName = station.getName();
        // A null or empty name adds no name label.
        if (stationName != null && !"".equals(stationName)) {
            SizedLabel nameLabel = new SizedLabel(20.0F, station.getName(), "PetrolStationsComponentName");
            stationPropContainer.add(nameLabel);
        }

        // Address
        String city = station.getCity();
        String street = station.getStreet();
        // For a city "A" and no street the text is "A, ", trimmed to "A," and the trailing comma
        // dropped, giving "A"; a street alone gives just the street.
        if ((city != null && !"".equals(city)) || (street != null && !"".equals(street))) {
            city = city == null ? "" : city;
            street = street == null ? "" : street;
            address = (city + (!"".equals(city) ? ", " : "") + street).trim();
            if (address.charAt(address.length() - 1) == ',') {
                address = address.substring(0, address.length() - 1);
            }
            SizedLabel addressLabel = new SizedLabel(15.0F, address, "PetrolStationsComponentContent");
            stationPropContainer.add(addressLabel);
        }

        // The hours panel is added to every card, whatever the name and address contain.
        OpeningHoursBuilder stationsBuilder = new OpeningHoursBuilder(station);
        ui.Container petrolStationHoursContainer = stationsBuilder.buildHoursPanel();
        stationPropContainer.add(petrolStationHoursContainer);

        chargingStationContainer.add("Center", stationPropContainer);

        // The transparent button is layered over the station content
        ui.Container result = app.layouts.OverlayLayout.encloseIn(chargingStationContainer, stationButton);
        add(result);

        MenuSeparator border = new MenuSeparator("PetrolStationsComponentLineSeparator");
        add(border);
    }

    private void populateInitialStations() {
        this.pageIndex = 0;
        // A null list adds nothing, not even the no-results label.
        if (stations == null) return;
        // An empty result (nothing matches the search or the filter) says so.
        if (stations.isEmpty()) {
            add(new SizedLabel(15.0F, Localizer.getInstance().getString("gas_stations_no_results",
                    "No petrol station matches the search."), "PetrolStationsComponentContent"));
            return;
        }

        ScalableIcon defaultGasStationImage = new ScalableIcon("defaultPetrolStationItemImage.png");
        int i = 0;
        // The loop stops at the end of the list or after STATIONS_IN_PAGE cards, whichever comes
        // first; i then counts the cards added. With 12 stations, i ends at 5, and since 5 < 12
        // the show-more container is added.
        for (Iterator iterator = stations.iterator(); iterator.hasNext() && i < STATIONS_IN_PAGE; i++) {
            PetrolStation petrolStation = (PetrolStation)iterator.next();
            addStationCard(defaultGasStationImage, petrolStation);
        }

        // Display 'show more' if needed
        if (i < stations.size()) {
            add(moreContainer);
        }
    }

    private void openStation(PetrolStation item, events.Event event) {
        GasStationScreen stationScreen = new GasStationScreen(navigator);
        stationScreen.setStation(item);
        stationScreen.show();
    }

    private void onShowMoreClicked(events.Event event) {
        // The next page is built on a later UI cycle rather than inside the button's own action
        // handling.
        UiDispatcher.getInstance().callSerially(() -> loadNextStations());
    }

    private void loadNextStations() {
        // moreContainer is removed before the new cards and added again after them, and only while
        // stations remain.
        removeComponent(moreContainer);

        // moreContainer is already removed here, so an empty or null list leaves no button.
        if (stations == null || stations.isEmpty()) {
            return;
        }

        MenuOverlay overlay = new widgets.ProgressHeader().createOverlay();
        ScalableIcon defaultGasStationImage = new ScalableIcon("defaultPetrolStationItemImage.png");

        this.pageIndex++;
        // Page n starts at index n times STATIONS_IN_PAGE. With 12 stations, page 1 adds indices 5
        // to 9 and re-adds the button; page 2 adds 10 and 11, i ends at 12 and the button stays
        // removed.
        int i, nextIndexStart = i = (pageIndex * STATIONS_IN_PAGE);
        for (; i < stations.size() && i < nextIndexStart + STATIONS_IN_PAGE; i++) {
            PetrolStation station = (PetrolStation)stations.get(i);
            addStationCard(defaultGasStationImage, station);
        }

        if (i < stations.size()) {
            add(moreContainer);
        }
        // The progress overlay is hidden only after all cards of this page are added.
        overlay.hide();
    }
}
