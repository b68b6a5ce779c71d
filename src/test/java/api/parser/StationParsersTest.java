/*
 * Checks three parsers against hand-built reply maps. The station parser turns a station list into
 * PetrolStation objects, the table parser turns a price table into text rows and column names, and
 * the product parser builds a map keyed by product id. Each test nests maps and lists made by the
 * map helper, runs one parser and asserts on what it returns.
 */
package api.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.model.PetrolStation;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import v4.TableRow;

/** The rules of the station, product and price-table replies. */
public class StationParsersTest {

    /**
     * Builds an insertion-ordered map from alternating keys and values, so map("a", 1, "b", 2)
     * gives {a=1, b=2}. Keys must be Strings or the cast throws, and an odd argument count fails
     * on kv[i + 1] with an index out of bounds.
     */
    private static LinkedHashMap<String, Object> map(Object... kv) {
        LinkedHashMap<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    @Test
    public void stationKeepsHoursServicesFuelsAndBrand() {
        // The station has latitude 45.2 but longitude 0, its service code is the number 3.0, and
        // its second product has an empty id; each of these is checked below.
        Map<String, Object> reply = map("success", "true", "sourceListPetrolStations", new ArrayList<>(Arrays.asList(
                map("petrolStationId", "7", "petrolStationName", "Liman", "petrolStationBrand", "gazprom-white",
                        "latitude", 45.2, "longitude", 0,
                        "workingHoursList", new ArrayList<>(Arrays.asList(map("dayCode", "2", "operational", "true",
                                "openFrom", "06:00:00", "closedAt", "22:00:00"))),
                        "additionalServices", new ArrayList<>(Arrays.asList(map("additionalServiceCode", 3.0, "additionalServiceName", "Cafe"))),
                        "productsForPetrolStation", new ArrayList<>(Arrays.asList(map("productId", "5", "productCodeSap", "TNG"),
                                map("productId", "", "productCodeSap", "X")))))));
        // parseStations returns an untyped list, so the first element is cast to PetrolStation.
        PetrolStation s = (PetrolStation) new PetrolStationParser().parseStations(reply).get(0);

        assertEquals(PetrolStation.Brand.GAZPROM_WHITE, s.getBrand());
        // A longitude of 0 is expected to leave the station without a location, even though the
        // latitude is set.
        assertNull(s.getLocation());
        assertEquals("2", s.getWorkingHours().get(0).getDay());
        assertTrue(s.getWorkingHours().get(0).isOpen());
        // The service code arrived as the double 3.0 and is expected to be keyed as the text "3",
        // without ".0".
        assertEquals("Cafe", s.getServices().get("3"));
        // Only the product with id "5" gives a key; the product whose id is empty is expected to
        // be dropped.
        assertEquals(Arrays.asList("5"), s.getDerivativeKeys());
        assertTrue(s.getServices().contains("TNG"));
    }

    @Test
    public void priceTableCellsAreTextAndAFailedReplyGivesNone() {
        // The row's second cell is the double 184.9, not text.
        Map<String, Object> table = map("columns", new ArrayList<>(Arrays.asList("Petrol station", "EVRO BMB 95")),
                "rows", new ArrayList<>(Arrays.asList(new ArrayList<>(Arrays.asList("Zemun", 184.9)))));
        DynamicTableParser parser = new DynamicTableParser();
        List<?> rows = parser.parseRows(map("success", "true", "simpleDynamicTable", table));
        // Every cell is expected as text, so 184.9 comes back as "184.9".
        assertEquals(Arrays.asList("Zemun", "184.9"), ((TableRow) rows.get(0)).getCells());
        assertEquals(Arrays.asList("Petrol station", "EVRO BMB 95"), parser.parseColumns(map("success", "true", "simpleDynamicTable", table)));
        // A reply with success "false" gives no rows, even though the table itself is present.
        assertTrue(parser.parseRows(map("success", "false", "simpleDynamicTable", table)).isEmpty());
    }

    @Test
    public void productsAreKeyedById() {
        // This reply spells the id key "productID", unlike the "productId" in the station reply.
        HashMap<?, ?> products = new ProductParser().parseProducts(map("success", "true", "productsForFilter", new ArrayList<>(Arrays.asList(
                map("productID", "5", "productName", "AUTO GAS TNG", "productCodeSap", "TNG")))));
        // The product is found under its id "5", and its code comes from productCodeSap.
        assertEquals("TNG", ((app.model.Product) products.get("5")).getCode());
    }
}
