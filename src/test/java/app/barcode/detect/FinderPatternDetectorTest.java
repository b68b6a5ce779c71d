/*
 * Renders a PDF417 code with ZXing's writer, turns the bits into pixels and binarizes them again.
 * It then checks that FinderPatternDetector finds exactly one unrotated code whose corner points
 * equal those that ZXing's own PDF417 detector finds in the same image.
 */
package app.barcode.detect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.pdf417.PDF417Writer;
import com.google.zxing.pdf417.detector.Detector;
import org.junit.Test;

/** The PDF417 detector finds the code in an image that ZXing's writer made. */
public class FinderPatternDetectorTest {

    @Test
    public void findsThePdf417CodeZxingWrote() throws Exception {
        // The loops below take the size from the matrix itself, not from the requested 400 by 160.
        BitMatrix code = new PDF417Writer().encode("FUEL CARD 7825 1234 1234 1234", BarcodeFormat.PDF_417, 400, 160);
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                // Set bits become opaque black and clear bits opaque white, stored row by row.
                // With a width of 400, the pixel at x 5, y 2 goes to index 805.
                pixels[y * code.getWidth() + x] = code.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        // HybridBinarizer turns the luminance back into the black-and-white matrix that both
        // detectors read.
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)));

        // The call passes no hints, and false asks for a single code rather than every code in the
        // image.
        DetectorResult result = FinderPatternDetector.detect(image, null, false);

        // The code was drawn upright, so no rotation is expected.
        assertEquals(0, result.getRotation());
        assertEquals(1, result.getPoints().size());
        ResultPoint[] points = (ResultPoint[]) result.getPoints().get(0);
        // the same start and stop pattern corners ZXing's own detector finds
        ResultPoint[] expected = Detector.detect(image, null, false).getPoints().get(0);
        // Compares the corners one by one with ResultPoint.equals.
        assertArrayEquals(expected, points);
        // assertArrayEquals would also pass if both arrays held null in the same place, so this
        // loop requires every corner to be found.
        for (ResultPoint p : points) {
            if (p == null) {
                throw new AssertionError("a corner is missing");
            }
        }
    }
}
