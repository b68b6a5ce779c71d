package app.dashboard;

import app.i18n.Localizer;
import app.model.PetrolStation;
import app.screens.GasStationScreen;
import app.screens.GasStationsScreen;
import app.text.TimeScaleHelper;

import java.util.ArrayList;
import java.util.Iterator;

import m1.f_2;
import m1.s_2;
import m1.t_2;

public class PetrolStationsList extends m1.p_2 {
    private ArrayList stations;
    private GasStationsScreen navigator;
    private f_2 showMoreButton;
    private m1.p_2 moreContainer;
    /**
     * The number of the last page shown. Page n starts at index n * STATIONS_IN_PAGE.
     */
    private int pageIndex = 0;

    private static final int STATIONS_IN_PAGE = 5;

    public PetrolStationsList(ArrayList stations, GasStationsScreen navigator) {
        super(r1.b_2.y(), "NoPaddingNoMargin");
        
        this.moreContainer = new m1.p_2(r1.b_2.y());
        this.stations = stations;
        this.navigator = navigator;
        
        this.showMoreButton = new f_2(Localizer.getInstance().getString("show_more", "Show more").toUpperCase());
        showMoreButton.H5("ShowMoreButton");
        TimeScaleHelper.applyTimeScale(15f, showMoreButton);

        this.moreContainer.H5("CardComponentsContainer");
        moreContainer.o6(showMoreButton);

        showMoreButton.R6((evt) -> onShowMoreClicked(evt));

        populateInitialStations();
    }

    private void addStationCard(ScalableIcon logoImg, PetrolStation station) {
        m1.p_2 chargingStationContainer = new m1.p_2(new r1.a_2());
        chargingStationContainer.H5("NoPaddingNoMargin");

        String address = "";

        f_2 stationButton = new f_2(address, "TransparentBackground");
        stationButton.R6((evt) -> openStation(station, evt));

        m1.p_2 stationPropContainer = new m1.p_2(r1.b_2.y());

        // Header label
        String stationName = station.getName();
        if (stationName != null && !"".equals(stationName)) {
            SizedLabel nameLabel = new SizedLabel(20.0F, station.getName(), "PetrolStationsComponentName");
            stationPropContainer.o6(nameLabel);
        }

        // Address
        String city = station.getCity();
        String street = station.getStreet();
        if ((city != null && !"".equals(city)) || (street != null && !"".equals(street))) {
            city = city == null ? "" : city;
            street = street == null ? "" : street;
            // For example, city "Town" and street "Main St 1" give "Town, Main St 1". City alone
            // gives "Town, ", which is trimmed and loses the trailing comma. Street alone gives
            // "Main St 1".
            address = (city + (!"".equals(city) ? ", " : "") + street).trim();
            if (address.charAt(address.length() - 1) == ',') {
                address = address.substring(0, address.length() - 1);
            }
            SizedLabel addressLabel = new SizedLabel(15.0F, address, "PetrolStationsComponentContent");
            stationPropContainer.o6(addressLabel);
        }

        PetrolStationsBuilder stationsBuilder = new PetrolStationsBuilder(station);
        m1.p_2 petrolStationHoursContainer = stationsBuilder.buildHoursPanel();
        stationPropContainer.o6(petrolStationHoursContainer);

        chargingStationContainer.l6("Center", stationPropContainer);

        // The transparent button is layered over the station content
        m1.p_2 result = r1.e_2.v(chargingStationContainer, stationButton);
        o6(result);

        MenuSeparator border = new MenuSeparator("PetrolStationsComponentLineSeparator");
        o6(border);
    }

    private void populateInitialStations() {
        // Resets paging, so the first loadNextStations call continues from index 5.
        this.pageIndex = 0;
        if (stations == null) return;

        ScalableIcon defaultGasStationImage = new ScalableIcon("defaultPetrolStationItemImage.png");
        int i = 0;
        // Stops after STATIONS_IN_PAGE cards or at the end of the list, so i ends equal to the
        // number of cards added.
        for (Iterator iterator = stations.iterator(); iterator.hasNext() && i < STATIONS_IN_PAGE; i++) {
            PetrolStation petrolStation = (PetrolStation)iterator.next();
            addStationCard(defaultGasStationImage, petrolStation);
        }

        // Display 'show more' if needed
        if (i < stations.size()) {
            // Only when stations remain past the first page; exactly 5 stations show no show-more
            // button.
            o6(moreContainer);
        }
    }

    private void openStation(PetrolStation item, o1.a_2 event) {
        GasStationScreen stationScreen = new GasStationScreen(navigator);
        stationScreen.setStation(item);
        stationScreen.show();
    }

    private void onShowMoreClicked(o1.a_2 event) {
        t_2.f0().p(() -> loadNextStations());
    }

    private void loadNextStations() {
        // moreContainer goes to L7 before the new cards and to o6 after them, and only while
        // stations remain.
        L7(moreContainer);

        // Returns before the overlay is created when there is nothing to page.
        if (stations == null || stations.isEmpty()) {
            return;
        }

        s_2 overlay = new r0.d_2().n6();
        ScalableIcon defaultGasStationImage = new ScalableIcon("defaultPetrolStationItemImage.png");

        // For example, with 12 stations the first click adds indexes 5-9 and keeps the button. The
        // second adds 10-11, and the button is not added again.
        this.pageIndex++;
        int i, nextIndexStart = i = (pageIndex * STATIONS_IN_PAGE);
        for (; i < stations.size() && i < nextIndexStart + STATIONS_IN_PAGE; i++) {
            PetrolStation station = (PetrolStation)stations.get(i);
            addStationCard(defaultGasStationImage, station);
        }

        if (i < stations.size()) {
            o6(moreContainer);
        }
        overlay.K8();
    }
}
