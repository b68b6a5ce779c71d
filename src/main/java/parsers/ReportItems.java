package parsers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.model.MeasurementValues;
import app.model.ReportEnvelope;
import app.text.ValueConverter;

/**
 * Reads the report rows both consumption reports share: per row its headline (the station and the
 * product) and the values of that line.
 */
final class ReportItems {

    private ReportItems() {
    }

    /** Throws ApiException unless the reply's success is the text "true". */
    static void checkSuccess(Map raw) {
        String success = raw == null ? "" : ValueConverter.nonNullString(raw.get("success"));
        if (!"true".equals(success)) {
            throw new api.ApiException("API returns status false");
        }
    }

    /** The number under key, or null when the reply has no such key. */
    static Double optionalDouble(Map map, String key) {
        return map.get(key) == null ? null : Double.valueOf(ValueConverter.toDouble(map.get(key)));
    }

    /** One ReportEnvelope per map of the list, in order; a missing list gives an empty one. */
    static List parseRows(List rows) {
        List result = new ArrayList();
        if (rows == null) {
            return result;
        }
        for (Object row : rows) {
            result.add(parseRow((Map) row));
        }
        return result;
    }

    /**
     * The headline of a row: its "name", or else its petrol station and product joined by ", "
     * (either may be missing).
     */
    static String rowName(Map row) {
        String name = ValueConverter.nonNullString(row.get("name"));
        if (!name.isEmpty()) {
            return name;
        }
        String station = ValueConverter.nonNullString(row.get("petrolStation"));
        String product = ValueConverter.nonNullString(row.get("product"));
        return station.isEmpty() || product.isEmpty() ? station + product : station + ", " + product;
    }

    static ReportEnvelope parseRow(Map row) {
        MeasurementValues values = new MeasurementValues();
        values.setCurrency(ValueConverter.nonNullString(row.get("currency")));
        values.setInLiters(Boolean.valueOf("true".equals(ValueConverter.nonNullString(row.get("inLiters")))));
        values.setConsumption(ValueConverter.toDouble(row.get("consumption")));
        values.setAverageCorporatePrice(ValueConverter.toDouble(row.get("averageCorporatePrice")));
        values.setTotal(ValueConverter.toDouble(row.get("total")));
        values.setAverageDiscountPrice(ValueConverter.toDouble(row.get("averageDiscountPrice")));

        ReportEnvelope report = new ReportEnvelope();
        report.setMessage(rowName(row));
        report.setDetail(values);
        return report;
    }
}
