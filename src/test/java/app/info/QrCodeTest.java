package app.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.login.AuthSteps;
import app.screens.QrCodeScreen;
import app.ui.Label;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lorvetro.cms.AppPreferences;
import harness.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import ui.Bitmap;
import ui.ScreenDump;
import ui.UiDispatcher;

/**
 * Issue 14, job 3: without a selected card the QR screen sends the manager to choose one; with the
 * card chosen, the server's code is drawn as a QR image with the card and plate numbers; a code the
 * server refuses (a blocked card) is asked for ten times and draws nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class QrCodeTest {

    /** Reads the code as a scanner would, on a white margin around the image. */
    static String decode(Bitmap image) throws Exception {
        int w = image.getWidth(), h = image.getHeight(), m = w / 8;
        int[] rgb = image.getRGB();
        int[] page = new int[(w + 2 * m) * (h + 2 * m)];
        java.util.Arrays.fill(page, 0xffffffff);
        for (int y = 0; y < h; y++) {
            System.arraycopy(rgb, y * w, page, (y + m) * (w + 2 * m) + m, w);
        }
        RGBLuminanceSource pixels = new RGBLuminanceSource(w + 2 * m, h + 2 * m, page);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(pixels))).getText();
    }

    @Test
    public void drawsTheSelectedCardsCode() throws Exception {
        AppHarness app = InfoSteps.managerFirstSettings().tap("ENTER PRIMARY CARD").waitFor("Enter last 4 digits");
        // The pump home offers the QR button only with a selected card: the screen is opened as it would be.
        UiDispatcher.getInstance().callSerially(() -> new QrCodeScreen(AppPreferences.getInstance().getCurrentScreen(), "").show());
        app.waitFor("Choose a card to show its QR code for paying.").tap("Select your favorite card").waitFor("Enter last 4 digits");
        assertEquals(0, AuthSteps.count("members/generateQrCode", "->"));

        app.type("Enter last 4 digits", "5671").tap("card_not_selected.png").waitFor("has been set as default");
        // The notice goes after 3 s; then back returns to the QR screen.
        app.waitMillis(3500).back().waitFor("Read the QR code at the checkout");
        assertTrue(app.screen(), app.screen().contains("\"7825 0100 1234 5671\"") && app.screen().contains("\"BG-1234-AA\""));
        String code = decode(((Label) ScreenDump.findByText("pixels")).getIcon());
        assertTrue(code, code.startsWith("CMS1|1001|"));

        // Card 1006 is blocked: the server refuses its code.
        app.tap("Close").type("Enter last 4 digits", "6603").tap("search.png").tap("card_not_selected.png").waitFor("has been set as default");
        app.tap("mainMenuIcon.png").tap("HOME PAGE").tap("QR FUELCO").waitIdle();
        assertEquals(10, AuthSteps.count("members/generateQrCode", "QR0403"));
        assertTrue(app.screen(), app.screen().contains("Progress") && !app.screen().contains("pixels"));
    }
}
