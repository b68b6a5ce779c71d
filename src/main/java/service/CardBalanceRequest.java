package service;

import java.util.Map;

import api.parser.CardBalanceParser;
import localization.Localizer;
import logging.Logger;
import model.CardBalanceResponse;
import model.CardInfoBasic;
import network.HttpClient;
import request.RequestParams;

/**
 * Asks the server for the live balance of one card, found by its id or, without one, by its
 * number.
 */
public class CardBalanceRequest {

    static final String URL = "https://cards.example/v2/web-portal-api-web/rest/members/fetchCardBalance";

    private final CardInfoBasic card;

    public CardBalanceRequest(CardInfoBasic card) {
        this.card = card;
    }

    /**
     * The balance, or a response that is not successful (with a message to show instead of the
     * amount) when the server refuses or cannot be reached.
     *
     * @param renewSession whether an expired session may be renewed and the request repeated once
     */
    public CardBalanceResponse fetch(boolean renewSession) {
        try {
            RequestParams params = new RequestParams();
            if (card.getCardId() != null && !card.getCardId().isEmpty()) {
                params.put("cardId", card.getCardId());
            }
            params.put("pan", card.getPan());
            if (card.getCompanyCodeId() != null) {
                params.put("companyCodeId", card.getCompanyCodeId());
            }
            Map response = new HttpClient().post(URL, params, renewSession);
            CardBalanceResponse balance = new CardBalanceParser().parseCardBalance(response);
            if (!balance.isSuccess()) {
                balance.setMessage(message(response.get("errorMessage")));
            }
            return balance;
        } catch (RuntimeException e) {
            Logger.error(e);
            CardBalanceResponse failed = new CardBalanceResponse();
            failed.setSuccess(false);
            failed.setMessage(message(null));
            return failed;
        }
    }

    private static String message(Object serverMessage) {
        if (serverMessage != null && !"".equals(String.valueOf(serverMessage))) {
            return String.valueOf(serverMessage);
        }
        return Localizer.getInstance().getString("card_balance_unavailable", "Balance unavailable");
    }
}
