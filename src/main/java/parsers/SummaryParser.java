package parsers;

import java.util.List;
import java.util.Map;

import app.model.SummaryRecord;
import app.text.ValueConverter;

/**
 * Reads the consumption report of the user's own region: the total consumption and amount (null
 * when the reply has none), the currency, and the report rows.
 */
public class SummaryParser {

    /**
     * Expects {"success":"true", "consumption": n, "total": n, "currency": "RSD", "items": [row,
     * ...]}; consumption and total are missing when there was none. Throws ApiException on a failed
     * status.
     */
    public SummaryRecord parse(Map raw) {
        ReportItems.checkSuccess(raw);
        SummaryRecord summary = new SummaryRecord();
        summary.setConsumption(ReportItems.optionalDouble(raw, "consumption"));
        summary.setTotal(ReportItems.optionalDouble(raw, "total"));
        summary.setCurrency(ValueConverter.nonNullString(raw.get("currency")));
        summary.setItems(ReportItems.parseRows((List) raw.get("items")));
        return summary;
    }
}
