package app.mapdata;

import java.util.ArrayList;

import app.geo.GeoPoint;
import app.model.PetrolStation;
import ui.Bitmap;

/**
 * Petrol stations shown as one marker: the marker's place, its icon and the stations it stands
 * for.
 */
public class MarkerCluster {

    private GeoPoint center;
    private final ArrayList<PetrolStation> stations;
    private Bitmap icon;

    public MarkerCluster(GeoPoint center, ArrayList stations) {
        this.center = center;
        this.stations = stations;
    }

    public GeoPoint getCenter() {
        return center;
    }

    public void setCenter(GeoPoint center) {
        this.center = center;
    }

    public ArrayList<PetrolStation> getStations() {
        return stations;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public ArrayList<PetrolStation> getItems() {
        return getStations();
    }

    /**
     * Clusters of the same stations are one marker: a rebuilt cluster equals the one already drawn,
     * so the clusterer's rendered set skips it instead of drawing it twice.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof MarkerCluster && java.util.Objects.equals(stations, ((MarkerCluster) o).stations);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hashCode(stations);
    }
}
