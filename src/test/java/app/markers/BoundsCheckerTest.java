package app.markers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.geo.GeoPoint;
import org.junit.Test;

/** The viewport test of the map's markers, also for a viewport whose Y range wraps around. */
public class BoundsCheckerTest {

    @Test
    public void wrappedYRangeHoldsThePointsOnBothSidesOfTheWrap() {
        GeoPoint min = new GeoPoint(10, 170);
        GeoPoint max = new GeoPoint(20, -170);
        assertTrue(new BoundsChecker().isPointInRectangle(min, max, new GeoPoint(15, 175)));
        assertTrue(new BoundsChecker().isPointInRectangle(min, max, new GeoPoint(15, -175)));
        assertFalse(new BoundsChecker().isPointInRectangle(min, max, new GeoPoint(15, 0)));
    }
}
