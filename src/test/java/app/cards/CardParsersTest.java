/*
 * Runs the card details, consumption limit and goods tree parsers on hand-built replies. The tests
 * check how each parser treats a refusal, what happens when a required part is missing, and how a
 * list with a bad entry is cut short.
 */
package app.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import api.ApiException;
import api.parser.CardDetailsParser;
import api.parser.ConsumptionLimitParser;
import api.parser.TreeParser;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import model.ConsumptionLimit;
import model.TreeNode;
import org.junit.Test;

/** The rules of the card and limit parsers: success checks, required parts, partial lists. */
public class CardParsersTest {

    /**
     * Builds a HashMap from alternating keys and values, so key order is not kept. Called with no
     * arguments, it gives an empty map.
     */
    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    @Test
    public void cardDetailsNeedSuccessAndTheCardSummary() {
        try {
            // A refusal is expected to throw ApiException, with the refused value 'false' quoted
            // in the message.
            new CardDetailsParser().parseCardDetails(map("success", "false", "data", map()));
            // Reached only if the parser returned instead of throwing.
            throw new AssertionError("a refusal parsed");
        } catch (ApiException expected) {
            assertTrue(expected.getMessage().contains("'false'"));
        }
        try {
            // The data has no cardInfoBasic part, so the parser is expected to reject it and name
            // that part in the message.
            new CardDetailsParser().parseCardDetails(map("success", "true", "data", map("cardGroupName", "Kamioni")));
            throw new AssertionError("details without the card parsed");
        } catch (ApiException expected) {
            assertTrue(expected.getMessage().contains("cardInfoBasic"));
        }
    }

    @Test
    public void limitsParsedBeforeABadEntryAreKept() {
        List<Object> list = new ArrayList<>();
        // Limits and consumptions arrive as text and are expected to stay text: the daily limit
        // reads "30000.0".
        list.add(map("limitType", "FINANSIJKI", "dayLimit", "30000.0", "dayConsumption", "11.5"));
        // A plain string where a limit map belongs; the parser stops here, so the map after it is
        // not parsed either.
        list.add("not a limit");
        list.add(map("limitType", "TOTAL"));
        List<?> limits = new ConsumptionLimitParser().parseConsumptionLimits(map("success", "true", "listOfObjects", list));
        // Only the entry before the bad one is kept, so the list holds exactly one limit.
        assertEquals(1, limits.size());
        ConsumptionLimit financial = (ConsumptionLimit) limits.get(0);
        assertEquals("FINANSIJKI", financial.getType());
        assertEquals("30000.0", financial.getDailyLimit());
        // Unlike the card details parser, a refusal here gives an empty list instead of throwing.
        assertTrue(new ConsumptionLimitParser().parseConsumptionLimits(map("success", "false")).isEmpty());
    }

    @Test
    public void goodsTreeKeepsNestingAndSelection() throws Exception {
        List<Object> fuels = new ArrayList<>();
        // The leaf of a three-level tree: root G, then group G1 (Fuels), then G1.1.
        fuels.add(map("id", "G1.1", "title", "EVRO DIZEL", "selected", "true", "children", new ArrayList<>()));
        List<Object> groups = new ArrayList<>();
        groups.add(map("id", "G1", "title", "Fuels", "selected", "false", "children", fuels));
        TreeNode root = new TreeParser().parseTree(map("success", "true",
                "data", map("id", "G", "title", "All goods", "selected", "false", "children", groups)));
        TreeNode group = (TreeNode) root.getChildren().get(0);
        assertEquals("Fuels", group.getName());
        // The "selected" flag is kept as the text "true", two levels below the root.
        assertEquals("true", ((TreeNode) group.getChildren().get(0)).getSelected());
    }
}
