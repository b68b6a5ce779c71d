/*
 * Checks Region.fromCode on four known calling codes and on three inputs that must give UNKNOWN:
 * zero, an unlisted code and null.
 */
package region;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The portal's countryCodeForMobile (a calling code) gives the user's region. */
public class RegionTest {

    @Test
    public void callingCodesGiveRegions() {
        assertEquals(Region.SERBIA, Region.fromCode(381));
        assertEquals(Region.BIH, Region.fromCode(387));
        assertEquals(Region.BULGARIA, Region.fromCode(359));
        assertEquals(Region.ROMANIA, Region.fromCode(40));
        assertEquals(Region.UNKNOWN, Region.fromCode(0));
        assertEquals(Region.UNKNOWN, Region.fromCode(49));
        // A null code is accepted and gives UNKNOWN rather than failing.
        assertEquals(Region.UNKNOWN, Region.fromCode(null));
    }
}
