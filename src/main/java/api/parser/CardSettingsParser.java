/*
 * Copies twelve card-setting values from a response map into a CardSettings, and CardDetailsParser
 * uses it on the details data map. Unlike most parsers here, it does not extend
 * BaseResponseProcessor and makes no success check.
 */
package api.parser;

import java.util.Map;

import app.text.ValueConverter;
import model.CardSettings;

public class CardSettingsParser {
    
    public CardSettingsParser() { // nothing particular to do here

    }

    /**
     * Yes/no settings such as resetPinAllowed and clientBlocked are stored as strings, not
     * booleans, just as nonNullString returns them.
     */
    public CardSettings parseCardSettings(Map jsonObjectHashMap) {

        CardSettings cardSettings = new CardSettings();
        cardSettings.setResetPinAllowed(ValueConverter.nonNullString( jsonObjectHashMap.get("resetPinAllowed") ));
        cardSettings.setOutOfTankAllowed(ValueConverter.nonNullString( jsonObjectHashMap.get("outOfTankAllowed") ));
        cardSettings.setMileage(ValueConverter.nonNullString( jsonObjectHashMap.get("mileage") ));
        cardSettings.setClientName(ValueConverter.nonNullString( jsonObjectHashMap.get("clientName") ));
        // The response key is spelled clientSAPCode in capitals while the setter uses SapCode, so
        // keep the key as it is.
        cardSettings.setClientSapCode(ValueConverter.nonNullString( jsonObjectHashMap.get("clientSAPCode") ));
        cardSettings.setClientCurrentBalance(ValueConverter.nonNullString( jsonObjectHashMap.get("clientCurrentBalance") ));
        cardSettings.setUseOtherClientBalanceName(ValueConverter.nonNullString( jsonObjectHashMap.get("useOtherClientBalanceName") ));
        cardSettings.setClientBlocked(ValueConverter.nonNullString( jsonObjectHashMap.get("clientBlocked") ));
        cardSettings.setCardGroupName(ValueConverter.nonNullString( jsonObjectHashMap.get("cardGroupName") ));
        cardSettings.setCardGroupBlocked(ValueConverter.nonNullString( jsonObjectHashMap.get("cardGroupBlocked") ));
        cardSettings.setCardValidFrom(ValueConverter.nonNullString( jsonObjectHashMap.get("cardValidFrom") ));
        cardSettings.setCardValidTo(ValueConverter.nonNullString( jsonObjectHashMap.get("cardValidTo") ));

        return cardSettings;

    }//end parseCardSettings
}
