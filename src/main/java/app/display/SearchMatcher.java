/*
 * Decides whether a station matches search text: name, address and city are trimmed, lower-cased
 * and joined without separators, then the trimmed, lower-cased query is looked up as a substring,
 * first as is and then with diacritics removed from both sides.
 */
package app.display;

import app.text.ValueConverter;

import app.model.PetrolStation;

public abstract class SearchMatcher {
    public static boolean matches(PetrolStation station, String text) {
        if (station == null || station.getName() == null || text == null)
            return false;
        String target = station.getName().trim().toLowerCase();
        if (station.getAddress() != null)
            target += station.getAddress().trim().toLowerCase();
        if (station.getCity() != null)
            target += station.getCity().trim().toLowerCase();
        String query = text.trim().toLowerCase();
        if (target.contains(query))
            return true;
        return ValueConverter.removeDiacritics(target).contains(ValueConverter.removeDiacritics(query));
    }
}
