/*
 * Builds, in the constructor, a fixed list of seventeen additional services with string codes "1"
 * to "17", each paired with a text key, and hands that one list out through three getters.
 */
package app.support;

import java.util.ArrayList;
import java.util.List;

import app.model.AdditionalService;

/**
 * The additional services the app knows, in display order. The codes are the
 * "additionalServiceCode" values of the station replies; code 17 means open 24 hours.
 */
public class AdditionalServiceCatalog {

    /**
     * Filled once by the constructor; every getter returns this instance, not a copy, so a caller
     * that adds or removes entries changes what all later callers see.
     */
    private final List<AdditionalService> services = new ArrayList<>();

    public AdditionalServiceCatalog() {
        // The insertion order below is the display order, so moving a line moves that service on
        // screen.
        services.add(new AdditionalService("1", "car_wash"));
        services.add(new AdditionalService("2", "shop"));
        services.add(new AdditionalService("3", "cafe"));
        services.add(new AdditionalService("4", "restaurant"));
        services.add(new AdditionalService("5", "toilet"));
        services.add(new AdditionalService("6", "atm"));
        services.add(new AdditionalService("7", "lpg"));
        services.add(new AdditionalService("8", "cng"));
        services.add(new AdditionalService("9", "ev_charging"));
        services.add(new AdditionalService("10", "tyre_service"));
        services.add(new AdditionalService("11", "air_and_water"));
        services.add(new AdditionalService("12", "wifi"));
        services.add(new AdditionalService("13", "parking"));
        services.add(new AdditionalService("14", "truck_parking"));
        services.add(new AdditionalService("15", "adblue"));
        services.add(new AdditionalService("16", "card_payment"));
        services.add(new AdditionalService("17", "open_24h"));
    }

    public List<AdditionalService> getServices() {
        return services;
    }

    /**
     * Both this getter and getServiceEntries delegate to getServices and return the same shared
     * list.
     */
    public List<AdditionalService> getAllServices() {
        return getServices();
    }

    public List<AdditionalService> getServiceEntries() {
        return getServices();
    }
}
