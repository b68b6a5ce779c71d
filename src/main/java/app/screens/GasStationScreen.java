/*
 * Back-button screen that shows one petrol station by wrapping it in a one-item MarkerCluster and
 * rendering it with a PetrolStationDialog. setStation must run before the content is built,
 * because addContent reads the station and getExtraItems reads the map view created there. A left
 * swipe returns to the parent screen.
 */
package app.screens;

import app.help.HelpItem;
import app.dashboard.PetrolStationDialog;
import app.mapdata.MarkerCluster;
import app.model.PetrolStation;
import app.screen.BaseScreen;
import app.screen.NotificationBaseScreen;
import app.swipe.SwipeHandler;
import app.swipe.SwipeListener;
import ui.Container;

import java.util.ArrayList;
import java.util.List;

import localization.Localizer;

/**
 * Show a single map for single gas station related data.
 */
public class GasStationScreen extends NotificationBaseScreen {

  private PetrolStation station;
  private PetrolStationDialog mapView;

  public GasStationScreen(BaseScreen parent) {
    super(parent, NotificationBaseScreen.LeftButtonType.BACK_BUTTON, null, false);
  }

  @Override
  protected void onPrepare() {
  }

  @Override
  protected void addContent(Container c) {
    c.setUIID("WhiteBackground");

    // The cluster sits at the station's location, and its item list holds just this station.
    MarkerCluster cluster = new MarkerCluster(station.getLocation(),
        new ArrayList());
    cluster.getItems().add(station);

    mapView = new PetrolStationDialog(cluster);
    Container wrapper = mapView.buildContent(station, true);
    wrapper.getStyle().setMargin(0);
    c.add("Center", wrapper);
    wrapper.setScrollableY(true);
    wrapper.setScrollVisible(false);
  }

  @Override
  public List getExtraItems() {
    List items = new ArrayList<HelpItem>();
    // Reads the icon from mapView, so addContent must have run first; before that, mapView is
    // still null.
    items.add(new HelpItem(HelpItem.Position.BOTTOM, mapView.getNavigationIcon(), "GO",
        Localizer.getInstance().localize("help_single_gas_station_desc", "Launch the default navigation device "
            + "application")));
    return items;
  }

  @Override
  protected void onFormReady() {
    addSwipeListener(new SwipeHandler() {
      @Override
      public void onSwipe(SwipeListener.SwipeDirection dir) {
        switch (dir) {
          case LEFT:
            // Back
            if (parent != null) {
              parent.show();
            }
            break;
          default:
            break;
        }
      }
    });
  }

  public void setStation(PetrolStation station) {
    this.station = station;
    // The station name replaces the title, which the constructor passed as null.
    this.title = station.getName();
  }

}
