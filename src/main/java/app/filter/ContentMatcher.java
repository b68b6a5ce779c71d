/*
 * Decides whether a petrol station meets every selected filter value.
 */
package app.filter;

import java.util.ArrayList;

import app.model.PetrolStation;

public class ContentMatcher {
    /**
     * Both lists are treated as lists of strings. Every entry of haveArray must map to a non-null
     * station attribute, and every entry of servicesArray must be among the station's services. A
     * null or empty list imposes no requirement.
     */
    public boolean matchesRequirements(PetrolStation petrolStation, ArrayList haveArray, ArrayList servicesArray) {
        if (haveArray != null && !haveArray.isEmpty()) {
            for (String value : (ArrayList<String>) haveArray) {
                if (petrolStation.getAttributes().get(value) == null) {
                    return false;
                }
            }
        }

        if (servicesArray != null && !servicesArray.isEmpty()) {
            for (String value : (ArrayList<String>) servicesArray) {
                if (!petrolStation.getServices().contains(value)) {
                    return false;
                }
            }
        }

        return true;
    }
}
