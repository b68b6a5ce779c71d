package services;

import java.util.Map;

import api.ApiException;
import api.parser.CardDetailsParser;
import app.requests.DefaultCardRequest;
import model.CardDetails;
import network.HttpClient;
import request.RequestParams;

/**
 * Fetches the full details of one card (its group, settings and summary) from the latest
 * version of the card details call.
 */
public class CardDetailsVerLatestBuilder {

    static final String URL = "https://cards.example/v2/web-portal-api-web/rest/members/v2/fetchCardDetailsVerLatest";

    /**
     * The details of the card with the given id. A refusal of the server gives details that are
     * not initialized (equal to a new CardDetails), which the screens show as missing.
     *
     * @param renewSession whether an expired session may be renewed and the request repeated once
     */
    public CardDetails fetch(String cardId, boolean renewSession) throws ApiException {
        RequestParams params = new RequestParams();
        params.put("cardId", cardId);
        Map response = new HttpClient().post(URL, params, renewSession);
        if (!"true".equals(String.valueOf(response.get("success")))) {
            return new CardDetails();
        }
        return new CardDetailsParser().parseCardDetails(response);
    }

    /**
     * Makes the card the user's default card, on the server and on the phone.
     */
    public void setDefault(String cardId, boolean renewSession) {
        new DefaultCardRequest().send(cardId, renewSession);
    }
}
