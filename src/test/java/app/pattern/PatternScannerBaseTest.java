/*
 * Checks the static helpers and instance state of the RSS reader base class: choosing the nearest
 * finder pattern for a set of counts, the balance check, nudging counts by their scores, and the
 * scratch arrays each reader instance reuses. A minimal subclass stands in for a real reader to
 * reach the instance state.
 */
package app.pattern;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.BitArray;
import java.util.Map;
import org.junit.Test;

/** The RSS reader base: pattern choice, balance check, rounding of counts, shared scratch arrays. */
public class PatternScannerBaseTest {

    /**
     * The smallest concrete reader: it decodes nothing and always reports not found.
     */
    static class Reader extends PatternScannerBase {
        @Override
        public Result decodeRow(int rowNumber, BitArray row, Map hints) throws NotFoundException {
            throw NotFoundException.getNotFoundInstance();
        }
    }

    @Test
    public void basePicksPatternsAndAdjustsCounts() throws Exception {
        int[][] finders = { { 3, 8, 2, 1 }, { 3, 5, 5, 1 }, { 3, 3, 7, 1 } };
        // {6,10,10,2} is {3,5,5,1} doubled, so the match ignores overall scale and picks index 1.
        assertEquals(1, PatternScannerBase.findBestPattern(new int[] { 6, 10, 10, 2 }, finders));
        assertEquals(2, PatternScannerBase.findBestPattern(new int[] { 3, 3, 7, 1 }, finders));
        try {
            // No finder fits {1,1,12,1}, so NotFoundException is expected instead of an index.
            PatternScannerBase.findBestPattern(new int[] { 1, 1, 12, 1 }, finders);
            throw new AssertionError("no finder pattern matches");
        } catch (NotFoundException expected) {
        }

        assertTrue(PatternScannerBase.isBalanced(new int[] { 5, 5, 1, 1 }));
        assertFalse(PatternScannerBase.isBalanced(new int[] { 1, 1, 1, 1 }));

        int[] counts = { 1, 1, 1 };
        float[] scores = { 0.1f, 0.5f, 0.3f };
        // Raises the count with the highest score (index 1, 0.5), giving {1,2,1}, then lowers the
        // one with the lowest (index 0, 0.1), giving {0,2,1}.
        PatternScannerBase.incrementMaximum(counts, scores);
        PatternScannerBase.decrementMinimum(counts, scores);
        assertArrayEquals(new int[] { 0, 2, 1 }, counts);

        Reader reader = new Reader();
        // The getters return the reader's own arrays, so a write through one call is seen by the
        // next.
        reader.getCounts()[0] = 4;
        assertEquals(4, reader.getCounts()[0]);
        assertSame(reader.getPatternCounts(), reader.getPatternCounts());
        assertEquals(4, reader.getBestCounts().length);

        // IntPair compares by value and prints as value(count).
        IntPair pair = new IntPair(3, 7);
        assertEquals(new IntPair(3, 7), pair);
        assertEquals("3(7)", pair.toString());
    }
}
