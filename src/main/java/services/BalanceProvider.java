package services;

import model.CardBalanceResponse;
import model.CardInfoBasic;
import service.CardBalanceRequest;

/**
 * The balance shown in a card's header: the card's live balance from the server. A null card
 * (a user position that has no card) gets an unsuccessful answer.
 */
public class BalanceProvider {

    private final CardInfoBasic card;

    public BalanceProvider(CardInfoBasic card) {
        this.card = card;
    }

    /**
     * Loads the balance; blocks until the server answers.
     *
     * @param renewSession whether an expired session may be renewed and the request repeated once
     */
    public CardBalanceResponse load(boolean renewSession) {
        if (card == null) {
            CardBalanceResponse none = new CardBalanceResponse();
            none.setSuccess(false);
            none.setMessage("");
            return none;
        }
        return new CardBalanceRequest(card).fetch(renewSession);
    }
}
