/*
 * Builds replies with entries under data.listOfObjects and checks that TransactionListParser turns
 * each entry, even an empty one, into a TransactionItem. A refused reply or a null reply must give
 * an empty list.
 */
package parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import api.parser.TransactionListParser;
import app.model.TransactionItem;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;

/** The transactions reply as the transactions list reads it: entries under data.listOfObjects. */
public class TransactionListParserTest {

    private static Map<String, Object> reply(String success, Object... entries) {
        Map<String, Object> data = new HashMap<>();
        // List.of rejects null elements, so every entry passed to reply must be non-null.
        data.put("listOfObjects", new ArrayList<>(List.of(entries)));
        Map<String, Object> reply = new HashMap<>();
        reply.put("success", success);
        reply.put("data", data);
        return reply;
    }

    @Test
    public void readsTheEntriesOfASuccessfulReply() {
        Map<String, Object> tx = new HashMap<>();
        // The date is epoch milliseconds given as text; the getTime check shows it is kept
        // exactly.
        tx.put("transactionDate", "1797388559284");
        tx.put("petrolStationBasicInfo", "NIS Petrol Kragujevac, Kralja Petra I 50, Kragujevac");
        tx.put("amount", 62.4);
        // Price arrives as text while amount and total are numbers, and all of them end up as
        // doubles.
        tx.put("price", "185.9");
        tx.put("total", 11600.16);
        tx.put("currency", "RSD");
        // The literal text "null" for mileage is read as an empty mileage.
        tx.put("mileageString", "null");
        tx.put("fiscalInvoiceUrl", "https://portal.example/fiscal/invoice?id=7");

        List<?> list = new TransactionListParser().parseTransactions(reply("true", tx, new HashMap<>()));

        assertEquals(2, list.size());
        TransactionItem item = (TransactionItem) list.get(0);
        assertEquals(1797388559284L, item.getDate().getTime());
        assertEquals(62.4, item.getQuantity(), 0);
        assertEquals(185.9, item.getPricePerLiter(), 0);
        assertEquals(11600.16, item.getAmount(), 0);
        assertEquals("", item.getMileage());
        // The fiscal invoice address becomes the item's QR code text; the empty second entry shows
        // a missing one gives "".
        assertEquals("https://portal.example/fiscal/invoice?id=7", item.getQrCode());
        assertEquals("", ((TransactionItem) list.get(1)).getQrCode());
    }

    @Test
    public void aRefusedOrMissingReplyGivesNoTransactions() {
        assertTrue(new TransactionListParser().parseTransactions(reply("false", new HashMap<>())).isEmpty());
        // A null reply gives an empty list instead of an exception.
        assertTrue(new TransactionListParser().parseTransactions(null).isEmpty());
    }
}
