/*
 * Feeds hand-built reply maps to SummaryParser, ConsumptionParser and TopFiveParser and checks the
 * report objects they yield. The line helper builds one consumption row for a station and product.
 * The ok helper starts a reply whose success is the string "true". The refusal tests show why that
 * field matters: with "false", the two consumption parsers throw ApiException and the top-five
 * parser returns null.
 */
package parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import api.parser.TopFiveParser;
import app.model.ReportEnvelope;
import app.model.ScoredMap;
import app.model.SummaryRecord;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import reportmodels.CardConsumption;
import reportmodels.TopFiveResult;

/** The consumption, abroad and top-five replies as the report screen reads them. */
public class ReportParsersTest {

    /**
     * Every row has the same fixed average prices 200 and 195, currency RSD and inLiters as the
     * text "true", so only station, product, liters and total vary between rows.
     */
    private static Map<String, Object> line(String station, String product, double liters, double total) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("petrolStation", station);
        m.put("product", product);
        m.put("inLiters", "true");
        m.put("currency", "RSD");
        m.put("consumption", liters);
        m.put("averageCorporatePrice", 200.0);
        m.put("total", total);
        m.put("averageDiscountPrice", 195.0);
        return m;
    }

    private static Map<String, Object> ok() {
        Map<String, Object> m = new HashMap<>();
        m.put("success", "true");
        return m;
    }

    @Test
    public void homeConsumptionHasTotalsAndOneLinePerStationAndProduct() {
        Map<String, Object> raw = ok();
        raw.put("currency", "RSD");
        raw.put("consumption", 120.5);
        raw.put("total", 23500.0);
        raw.put("items", new ArrayList<>(Arrays.asList(line("Zemun", "EURO DIESEL", 100.5, 19500.0), line("Zemun", "BMB 95", 20.0, 4000.0))));

        SummaryRecord summary = new SummaryParser().parse(raw);

        assertEquals(120.5, summary.getConsumption(), 0.001);
        assertEquals(23500.0, summary.getTotal(), 0.001);
        assertEquals("RSD", summary.getCurrency());
        assertEquals(2, summary.getItems().size());
        ReportEnvelope first = (ReportEnvelope) summary.getItems().get(0);
        // The row message joins station and product with a comma and space: "Zemun" and "EURO
        // DIESEL" give "Zemun, EURO DIESEL".
        assertEquals("Zemun, EURO DIESEL", first.getMessage());
        assertEquals(100.5, first.getDetail().getConsumption(), 0.001);
        assertEquals(19500.0, first.getDetail().getTotal(), 0.001);
        assertEquals(200.0, first.getDetail().getAverageCorporatePrice(), 0.001);
        assertEquals(195.0, first.getDetail().getAverageDiscountPrice(), 0.001);
        assertEquals("RSD", first.getDetail().getCurrency());
        // The text "true" for inLiters is read as the boolean true.
        assertEquals(true, first.getDetail().isInLiters());
    }

    @Test
    public void aPeriodWithoutConsumptionHasNoTotals() {
        Map<String, Object> raw = ok();
        raw.put("currency", "RSD");
        raw.put("items", new ArrayList<>());

        SummaryRecord summary = new SummaryParser().parse(raw);

        // When the reply has no consumption or total, the getters return null rather than 0.
        assertNull(summary.getConsumption());
        assertNull(summary.getTotal());
        assertEquals(0, summary.getItems().size());
    }

    @Test
    public void abroadConsumptionIsGroupedByCountry() {
        // A LinkedHashMap keeps HU before BA, so the order assertion below can check that the
        // parser keeps the server's region order.
        Map<String, Object> regions = new LinkedHashMap<>();
        regions.put("HU", new ArrayList<>(Arrays.asList(line("MOL Szeged", "EURO DIESEL", 60.0, 30000.0))));
        regions.put("BA", new ArrayList<>(Arrays.asList(line("Gazprom Bijeljina", "BMB 95", 15.0, 40.0))));
        Map<String, Object> raw = ok();
        raw.put("consumption", 75.0);
        raw.put("regions", regions);

        ScoredMap abroad = new ConsumptionParser().parse(raw);

        assertEquals(75.0, abroad.getConsumption(), 0.001);
        // The key order HU, BA must survive parsing; copying into an unordered map could reorder
        // them.
        assertEquals(Arrays.asList("HU", "BA"), new ArrayList<>(abroad.getRegions().keySet()));
        List hu = (List) abroad.getRegions().get("HU");
        // Rows inside a region use the same "station, product" message as the home report.
        assertEquals("MOL Szeged, EURO DIESEL", ((ReportEnvelope) hu.get(0)).getMessage());
    }

    @Test
    public void aRefusedReportThrows() {
        // A refused reply carries only success as "false", with no report fields.
        Map<String, Object> raw = new HashMap<>();
        raw.put("success", "false");
        try {
            new SummaryParser().parse(raw);
            fail("a refused reply must not give a report");
        } catch (api.ApiException expected) {
            // the screen logs it and keeps its loading indicator
        }
        try {
            new ConsumptionParser().parse(raw);
            fail("a refused reply must not give a report");
        } catch (api.ApiException expected) {
            // as above
        }
    }

    @Test
    public void topFiveKeepsTheServersOrderAndAmounts() {
        List<Object> cards = new ArrayList<>();
        // Each card's consumption arrives as text, as in {"Kamion 1 BG-123-AA", "410.5"}.
        for (String[] c : new String[][] {{"Kamion 1 BG-123-AA", "410.5"}, {"Kombi BG-777-CC", "120.0"}}) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("name", c[0]);
            m.put("consumption", c[1]);
            cards.add(m);
        }
        Map<String, Object> raw = ok();
        raw.put("topFiveCards", cards);

        TopFiveResult result = new TopFiveParser().parseTopFive(raw);

        assertEquals(2, result.getCards().size());
        CardConsumption first = (CardConsumption) result.getCards().get(0);
        assertEquals("Kamion 1 BG-123-AA", first.getName());
        // The parser gives both the number 410.5 and, below, the original text "410.5" as the
        // amount.
        assertEquals(410.5, first.getConsumption(), 0.001);
        assertEquals("410.5", first.getAmount());
        // The reply has no stations entry, so the result leaves stations null.
        assertNull(result.getStations());

        Map<String, Object> refused = new HashMap<>();
        refused.put("success", "false");
        // Unlike the two consumption parsers, a refused top-five reply gives null instead of
        // throwing.
        assertNull(new TopFiveParser().parseTopFive(refused));
    }
}
