package app.model;

import java.util.HashMap;

/**
 * regions is a raw HashMap, so its key and value types are not fixed here. Both fields stay
 * null until set.
 */
public class ScoredMap {
    private Double consumption;
    private HashMap regions;

    public ScoredMap() {
    }

    public Double getConsumption() {
        return consumption;
    }

    public HashMap getRegions() {
        return regions;
    }

    public void setConsumption(Double consumption) {
        this.consumption = consumption;
    }

    public void setRegions(HashMap regions) {
        this.regions = regions;
    }
}
