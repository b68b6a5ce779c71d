/*
 * Builds a CardDetails from a full card-details response. The group fields come from the
 * response's data map, and a CardSettings is parsed from that same map and attached. The nested
 * cardInfoBasic map is then parsed and hung on the settings rather than on the details. A missing
 * data or cardInfoBasic value raises ApiException, and handleResult is a stub that returns null.
 */
package api.parser;

import java.util.Map;

import parse.ParseContext;
import app.response.BaseResponseProcessor;
import api.ApiException;
import app.text.ValueConverter;
import model.CardDetails;
import model.CardSettings;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class CardDetailsParser extends BaseResponseProcessor {

    public CardDetailsParser() { // nothing particular to do here
    }

    @Override
    protected ParseContext handleResult(Map jsonObjectHashMap, ParseContext parseContext) {
        return null;
    }

    public CardDetails parseCardDetails(Map jsonObjectHashMap) throws ApiException {
        CardDetails cardDetails = null;
        // checkSuccess runs on the whole response before the data map is looked at.
        checkSuccess(jsonObjectHashMap);
        CardInfoBasicParser cardInfoBasicParser = new CardInfoBasicParser();
        CardSettingsParser cardSettingsParser = new CardSettingsParser();

        if (jsonObjectHashMap.get("data") == null)
            throw new ApiException("In response missing value in filed: 'data' for parse full details card.");

        Map data = (Map) jsonObjectHashMap.get("data");
        // parseCardGroup and parseCardSettings both read the same data map, so group and settings
        // fields sit side by side in it.
        cardDetails = parseCardGroup(data);
        // settings
        CardSettings settings = cardSettingsParser.parseCardSettings(data);
        cardDetails.setSettings(settings);

        // This check comes after the settings are built, so a missing cardInfoBasic throws only
        // after settings parsing has already run, and no partial details are returned.
        if (data.get("cardInfoBasic") == null)
            throw new ApiException("In response missing value in filed: 'cardInfoBasic' for parse cardInfoBasic.");
        settings.setCardInfoBasic(cardInfoBasicParser.parseCardInfoBasic((Map) data.get("cardInfoBasic")));

        return cardDetails;
    }

    // Copies eleven fields, all as strings through nonNullString, into a fresh CardDetails with no
    // settings attached; parseCardDetails adds the settings afterwards.
    public CardDetails parseCardGroup(Map jsonObjectHashMap) {
        CardDetails cardDetails = new CardDetails();

        cardDetails.setGroupValidFrom(ValueConverter.nonNullString(jsonObjectHashMap.get("groupValidFrom")));
        cardDetails.setGroupValidTo(ValueConverter.nonNullString(jsonObjectHashMap.get("groupValidTo")));
        cardDetails.setIdNo(ValueConverter.nonNullString(jsonObjectHashMap.get("idNo")));
        cardDetails.setCardPersonalization(ValueConverter.nonNullString(jsonObjectHashMap.get("cardPersonalization")));
        cardDetails.setNote(ValueConverter.nonNullString(jsonObjectHashMap.get("note")));
        cardDetails.setTagUnit(ValueConverter.nonNullString(jsonObjectHashMap.get("tagUnit")));
        cardDetails.setInactivityReason(ValueConverter.nonNullString(jsonObjectHashMap.get("inactivityReason")));
        cardDetails.setCompanyCodeId(ValueConverter.nonNullString(jsonObjectHashMap.get("companyCodeId")));
        cardDetails.setConsultGoodsLimits(ValueConverter.nonNullString(jsonObjectHashMap.get("consultGoodsLimits")));
        cardDetails.setConsultTimeLimits(ValueConverter.nonNullString(jsonObjectHashMap.get("consultTimeLimits")));
        cardDetails.setConsultLimitsAndConsumptions(ValueConverter.nonNullString(jsonObjectHashMap.get("consultLimitsAndConsumptions")));

        return cardDetails;
    }
}
