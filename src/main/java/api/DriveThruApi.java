package api;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.lorvetro.cms.AppPreferences;

import context.AppContext;
import model.CardInfoBasic;
import model.DerivativeData;
import network.HttpClient;
import request.RequestParams;

/**
 * The pay-at-pump ("drive thru") operations of the portal API: the calls the pump tasks and
 * facades share. Every operation answers with "success"; a refusal carries errorCode and
 * errorMessage.
 */
public class DriveThruApi {

    private static final String URL = "https://portal.example/v2/web-portal-api-web/rest/members/driveThru/";

    /** Posts the parameters to the operation and returns the reply. */
    public static Map post(String operation, RequestParams params) {
        return new HttpClient().post(URL + operation, params);
    }

    /**
     * The card the pump pays with: a manager's selected card, or the driver's own card. A manager
     * without a selected card sends none.
     */
    public static RequestParams cardParams() {
        RequestParams params = new RequestParams();
        switch (AppPreferences.getInstance().getUserPosition()) {
            case MANAGER:
                CardInfoBasic card = AppContext.getInstance().session.getCardInfo();
                if (card != null) {
                    params.put("cardNumber", card.getNumber());
                }
                break;
            default:
                params.put("cardNumber", AppPreferences.getInstance().getHelper().getCardNumber());
                break;
        }
        return params;
    }

    public static boolean isSuccess(Map reply) {
        return reply != null && "true".equals(String.valueOf(reply.get("success")));
    }

    public static boolean flag(Map reply, String key) {
        return "true".equals(String.valueOf(reply.get(key)));
    }

    /** A text value; null when absent. */
    public static String text(Map reply, String key) {
        Object value = reply.get(key);
        return value == null ? null : String.valueOf(value);
    }

    /** A number value; null when absent or not a number. */
    public static Double number(Map reply, String key) {
        Object value = reply.get(key);
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            return value == null ? null : Double.valueOf(String.valueOf(value));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The texts of a list value (codes, reasons); empty when absent. */
    public static List<String> texts(Map reply, String key) {
        List<String> result = new ArrayList<>();
        if (reply.get(key) instanceof List) {
            for (Object item : (List) reply.get(key)) {
                result.add(String.valueOf(item));
            }
        }
        return result;
    }

    /** The order lines of a list value: articleCode, quantity, unit, price. */
    public static List<DerivativeData> lines(Map reply, String key) {
        List<DerivativeData> result = new ArrayList<>();
        if (reply.get(key) instanceof List) {
            for (Object item : (List) reply.get(key)) {
                Map line = (Map) item;
                DerivativeData data = new DerivativeData();
                data.setArticleCode(text(line, "articleCode"));
                data.setQuantity(number(line, "quantity"));
                data.setUnit(text(line, "unit"));
                data.setPrice(number(line, "price"));
                result.add(data);
            }
        }
        return result;
    }
}
