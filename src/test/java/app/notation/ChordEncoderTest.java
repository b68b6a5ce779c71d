/*
 * Encodes three chords into a bit array and checks that each written value becomes twelve bits,
 * most significant first. It then checks how a ChordSegment compares its chords and what it keeps.
 */
package app.notation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.zxing.common.BitArray;
import com.google.zxing.oned.rss.DataCharacter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

/** The RSS expanded bit-array builder and row work on their pairs. */
public class ChordEncoderTest {

    @Test
    public void pairsBecomeTwelveBitsEachAndRowsCompareByTheirPairs() {
        List<Chord> chords = new ArrayList<>(Arrays.asList(
                new Chord(new DataCharacter(9, 0), new DataCharacter(5, 0)),
                new Chord(new DataCharacter(1, 0), new DataCharacter(4095, 0)),
                new Chord(new DataCharacter(7, 0), null)));

        BitArray bits = ChordEncoder.encode(chords);

        // Five values are present, but only four are written, giving 4 × 12 = 48 bits.
        assertEquals(48, bits.getSize());
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < 48; i++) {
            s.append(bits.get(i) ? '1' : '0');
        }
        // The bits hold 5, 1, 4095 and 7: the first chord's first value, 9, is not written, and
        // 4095 fills all twelve bits.
        assertEquals("000000000101" + "000000000001" + "111111111111" + "000000000111", s.toString());

        ChordSegment row = new ChordSegment(chords, 2);
        // The segment keeps its three chords after the list shrinks, so matchesItems fails against
        // the shortened list.
        chords.remove(2);
        assertFalse(row.matchesItems(chords));
        assertEquals(3, row.getItems().size());
        assertEquals(2, row.getMask());
        // Equality ignores the mask: segments with masks 2 and 5 and the same chords compare
        // equal.
        assertEquals(row, new ChordSegment(row.getItems(), 5));
        assertTrue(row.matchesItems(row.getItems()));
    }
}
