/*
 * Draws a black square into an empty bit matrix and checks that PatternLocator returns its four
 * corners, in order and within one pixel. A matrix with no set bits must throw NotFoundException
 * instead.
 */
package app.detector;

import static org.junit.Assert.assertEquals;

import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import org.junit.Test;

/** The white-rectangle detector finds a square's corners. */
public class PatternLocatorTest {

    @Test
    public void findsTheCornersOfABlackSquare() throws Exception {
        BitMatrix image = new BitMatrix(100, 100);
        // setRegion takes left, top, width and height, so 40 from 30 covers 30 through 69.
        image.setRegion(30, 30, 40, 40); // x and y 30..69

        ResultPoint[] corners = new PatternLocator(image).detect();

        assertEquals(4, corners.length);
        // top-left, bottom-left, top-right, bottom-right, each moved one pixel inwards
        assertPoint(31, 31, corners[0]);
        assertPoint(31, 68, corners[1]);
        assertPoint(68, 31, corners[2]);
        assertPoint(68, 68, corners[3]);

        try {
            // With no set bits there is nothing to find, so detect must throw.
            new PatternLocator(new BitMatrix(100, 100)).detect();
            throw new AssertionError("an empty image has no square");
        } catch (NotFoundException expected) {
        }
    }

    private static void assertPoint(float x, float y, ResultPoint p) {
        // Allows one pixel of difference on each axis.
        assertEquals(x, p.getX(), 1f);
        assertEquals(y, p.getY(), 1f);
    }
}
