/*
 * Checks SearchMatcher.matches against one station with a name, an address and a town. A match is
 * expected in any of the three fields, in any letter case, and with or without diacritics. Text
 * found nowhere, a station with no fields set, and a null query all give no match.
 */
package app.display;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.model.PetrolStation;
import org.junit.Test;

/** The petrol-station search: name, town or address, without regard to case or diacritics. */
public class SearchMatcherTest {

    private static PetrolStation station() {
        PetrolStation s = new PetrolStation();
        s.setName("NIS Petrol Beograd Autokomanda");
        s.setAddress("Bulevar oslobođenja 143");
        s.setTown("Beograd");
        return s;
    }

    @Test
    public void matchesNameTownAndAddressInAnyCase() {
        assertTrue(SearchMatcher.matches(station(), "autokomanda"));
        assertTrue(SearchMatcher.matches(station(), "BEOGRAD"));
        // Spaces around the query are expected to be ignored.
        assertTrue(SearchMatcher.matches(station(), " bulevar "));
    }

    @Test
    public void ignoresDiacritics() {
        // The Latin "dj" spelling is expected to match the "đ" in the address.
        assertTrue(SearchMatcher.matches(station(), "oslobodjenja"));
        assertTrue(SearchMatcher.matches(station(), "OSLOBOĐENJA"));
    }

    @Test
    public void otherTextAndMissingNamesDoNotMatch() {
        assertFalse(SearchMatcher.matches(station(), "Novi Sad"));
        // A station with no name, town or address must give false, not fail.
        assertFalse(SearchMatcher.matches(new PetrolStation(), "Beograd"));
        // A null query gives false.
        assertFalse(SearchMatcher.matches(station(), null));
    }
}
