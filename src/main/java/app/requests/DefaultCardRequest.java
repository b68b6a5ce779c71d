package app.requests;

import java.util.Map;

import context.AppContext;
import model.CardDetails;
import network.HttpClient;
import request.RequestParams;
import services.CardDetailsVerLatestBuilder;

/**
 * Makes a card the manager's default card: the server keeps it (it lists it first), and the phone
 * stores the card's details as its one favourite card, which the home screen shows. The caller has
 * cleared the card stored before.
 */
public class DefaultCardRequest {

    static final String URL = "https://cards.example/v2/web-portal-api-web/rest/members/setDefaultCard";

    /**
     * @param renewSession whether an expired session may be renewed and the request repeated once
     * @return whether the server took the card as the default
     */
    public boolean send(String cardId, boolean renewSession) {
        RequestParams params = new RequestParams();
        params.put("cardId", cardId);
        Map response = new HttpClient().post(URL, params, renewSession);
        if (!"true".equals(String.valueOf(response.get("success")))) {
            return false;
        }
        CardDetails details = new CardDetailsVerLatestBuilder().fetch(cardId, renewSession);
        if (details.getResult() != null && details.getResult().getCard() != null) {
            details.getResult().getCard().setCardSavedByUser(true);
            AppContext.getInstance().cardDao.handleCardResponse(details);
        }
        return true;
    }

    public boolean send(int cardId, boolean renewSession) {
        return send(String.valueOf(cardId), renewSession);
    }
}
