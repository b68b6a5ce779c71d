package parsers;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.model.ScoredMap;
import app.text.ValueConverter;

/**
 * Reads the consumption-abroad report: the total consumption abroad (null when the reply has
 * none) and, per country code, the report rows of that country.
 */
public class ConsumptionParser {

    /**
     * Expects {"success":"true", "consumption": n, "regions": {"HU": [row, ...], ...}};
     * consumption is missing when there was none. Throws ApiException on a failed status.
     */
    public ScoredMap parse(Map raw) {
        ReportItems.checkSuccess(raw);
        ScoredMap result = new ScoredMap();
        result.setConsumption(ReportItems.optionalDouble(raw, "consumption"));
        LinkedHashMap regions = new LinkedHashMap();
        Map rawRegions = (Map) raw.get("regions");
        if (rawRegions != null) {
            for (Object entry : rawRegions.entrySet()) {
                Map.Entry region = (Map.Entry) entry;
                regions.put(ValueConverter.nonNullString(region.getKey()), ReportItems.parseRows((List) region.getValue()));
            }
        }
        result.setRegions(regions);
        return result;
    }
}
