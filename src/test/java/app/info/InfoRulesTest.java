/*
 * Calls ManagerDataParser and QrCodeLoader directly, without a running app. It feeds the parser
 * maps shaped like the server's contact reply, and decodes the QR images the loader draws to check
 * that they can be read.
 */
package app.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import api.parser.ManagerDataParser;
import app.loaders.QrCodeLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import model.Manager;
import model.ManagerDataResult;
import org.junit.Test;
import ui.Bitmap;

/** The rules of the contact reply (ManagerDataParser) and of drawing the paying QR code (QrCodeLoader). */
public class InfoRulesTest {

    /**
     * Builds a reply map from alternating keys and values, and an odd number of arguments would
     * throw at pairs[i + 1].
     */
    static Map<String, Object> reply(Object... pairs) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            m.put((String) pairs[i], pairs[i + 1]);
        }
        return m;
    }

    @Test
    public void managersAreParsedWithTheirMapPositionOnlyWhenBothCoordinatesCome() throws Exception {
        // The second manager has only a name and a latitude, so the test shows how the parser
        // handles partial data.
        List<Object> managers = new ArrayList<>(Arrays.asList(
                reply("managerName", "Jelena", "managerLastName", "Popović", "managerPhoneNumber", "+381 11 222 0101",
                        "managerAddressStreet", "Narodnog fronta", "managerAddressNumber", "12",
                        "managerLatitude", 44.8031, "managerLongitude", 20.459),
                reply("managerName", "Nikola", "managerLatitude", 45.2478)));
        ManagerDataResult r = new ManagerDataParser().parseManagerData(
                reply("success", "true", "managerData", managers, "callCenterNumber", "+381 11 222 0000"));
        assertTrue(r.isDetailed());
        assertEquals("+381 11 222 0000", r.getCallCenterNumber());
        Manager jelena = r.getManagers().get(0);
        Manager nikola = r.getManagers().get(1);
        assertEquals(Arrays.asList("Jelena Popović", "+381 11 222 0101", "", "Narodnog fronta 12", 44.8031, 20.459),
                Arrays.asList(jelena.getName(), jelena.getPhone(), jelena.getEmail(), jelena.getAddress(), jelena.getLatitude(), jelena.getLongitude()));
        // Missing parts are joined by spaces as empty strings, so Nikola's name ends with a space
        // and his address is a single space. A latitude without a longitude leaves the latitude
        // null.
        assertEquals(Arrays.asList("Nikola ", " ", null), Arrays.asList(nikola.getName(), nikola.getAddress(), nikola.getLatitude()));
    }

    @Test
    public void noManagersGivesAnEmptyListAndAFailureThrowsUnlessTheSessionExpired() throws Exception {
        assertTrue(new ManagerDataParser().parseManagerData(reply("success", "true", "managerData", new ArrayList<>())).getManagers().isEmpty());
        // When the managerData key is absent, the list is null, not empty.
        assertNull(new ManagerDataParser().parseManagerData(reply("success", "true")).getManagers());
        assertFalse(new ManagerDataParser().parseManagerData(reply("success", "false", "errorCode", "4000020002")).isDetailed());
        try {
            // With "TRUE" and an error code the parser throws, and its message joins the code and
            // the text with nothing between them.
            new ManagerDataParser().parseManagerData(reply("success", "TRUE", "errorCode", "E1", "errorMessage", "Bad"));
            fail();
        } catch (Exception e) {
            assertEquals("Invalid response! Error: E1Bad", e.getMessage());
        }
    }

    @Test
    public void theCodeIsDrawnInWholeCellsThatScannersRead() throws Exception {
        // The loader is built with null because only createQrImage is used.
        QrCodeLoader loader = new QrCodeLoader(null);
        // 21 modules (version 1): cells of 310 / 21 = 14 px give 294 px.
        Bitmap image = loader.createQrImage("CMS1|1001", 310);
        assertEquals(Arrays.asList(294, 294), Arrays.asList(image.getWidth(), image.getHeight()));
        // Decoding the drawn image shows that whole cells keep the code readable.
        assertEquals("CMS1|1001", QrCodeTest.decode(image));
        // A limit under the module count draws 1 px cells.
        assertEquals(21, loader.createQrImage("CMS1|1001", 20).getWidth());
    }
}
