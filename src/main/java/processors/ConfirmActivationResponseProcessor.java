package processors;

import java.util.Map;

import api.parser.WebPortalParser;
import app.response.BaseResponseProcessor;
import app.text.ValueConverter;
import parse.ParseContext;
import responses.ConfirmActivationResponse;

/**
 * Reads the reply of confirmMobileActivation into the ConfirmActivationResponse it is given. The
 * profile is the reply's "webPortalStructure", read as the web-portal reply is; the card's number
 * comes as "cardNumber" and the name on it as "cardName".
 */
public class ConfirmActivationResponseProcessor extends BaseResponseProcessor {

    @Override
    protected ParseContext handleResult(Map response, ParseContext parseContext) {
        ConfirmActivationResponse confirmation = (ConfirmActivationResponse) parseContext;
        confirmation.setStatus(ValueConverter.nonNullString(response.get("status")));
        confirmation.setAccessToken(ValueConverter.nonNullString(response.get("accessToken")));
        confirmation.setRefreshToken(ValueConverter.nonNullString(response.get("refreshToken")));
        confirmation.setCardId(ValueConverter.nonNullString(response.get("cardId")));
        confirmation.setPan(ValueConverter.nonNullString(response.get("cardNumber")));
        confirmation.setCardHolder(ValueConverter.nonNullString(response.get("cardName")));
        confirmation.setCardType(ValueConverter.nonNullString(response.get("cardType")));
        confirmation.setCustomerId(ValueConverter.nonNullString(response.get("customerId")));
        confirmation.setCompanyCode(ValueConverter.nonNullString(response.get("companyCode")));
        confirmation.setProfile(new WebPortalParser().parseWebPortal(response).getProfile());
        return confirmation;
    }
}
