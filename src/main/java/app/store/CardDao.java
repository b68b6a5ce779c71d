/*
 * Stores the user's card in the card table and applies card responses from the service to it.
 * handleCardResponse accepts a card in two cases: when no card is stored yet and the user saved
 * the card, or when a stored card already has its cardId. In both cases it clears the table before
 * inserting, so the table ends up holding just that card. hasCard and lastCard answer lookups by
 * scanning findAll, and several alias methods route to them or to clearCards. cardToMap and
 * mapToCard convert between the entity and the flat map used by the inherited persistence calls.
 */
package app.store;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import context.AppContext;
import model.CardDetails;
import model.CardInfoBasic;
import app.text.ValueConverter;

public class CardDao extends k0.AbstractDao {

    private s0.Database database;

    public CardDao(k0.DaoProvider daoManager, s0.Database database) throws IOException {
        super("card", daoManager);
        this.database = database;
    }

    @Override
    public CardInfoBasic newEntity() {
        return new CardInfoBasic();
    }


    /**
     * Booleans are read with toBoolean to mirror fromBoolean in cardToMap, so any new column must
     * be added to both methods under the same key.
     */
    public void mapToCard(CardInfoBasic card, Map map) {
        // Integer.valueOf throws NumberFormatException here if the stored id text is not an
        // integer.
        card.setId(Integer.valueOf(ValueConverter.nonNullString(map.get("id"))));
        card.setCardId(ValueConverter.nonNullString(map.get("cardId")));
        card.setCardName(ValueConverter.nonNullString(map.get("cardName")));
        card.setPan(ValueConverter.nonNullString(map.get("pan")));
        card.setPlatesNo(ValueConverter.nonNullString(map.get("platesNo")));
        card.setCardTypeId(ValueConverter.nonNullString(map.get("cardTypeId")));
        card.setCardTypeName(ValueConverter.nonNullString(map.get("cardTypeName")));
        card.setCardTypeCode(ValueConverter.nonNullString(map.get("cardTypeCode")));
        card.setVehicleTypeName(ValueConverter.nonNullString(map.get("vehicleTypeName")));
        card.setVehicleTypeId(ValueConverter.nonNullString(map.get("vehicleTypeId")));
        card.setVehicleTypeCode(ValueConverter.nonNullString(map.get("vehicleTypeCode")));
        card.setActive(ValueConverter.toBoolean(map.get("active")));
        card.setCurrentCardBalance(ValueConverter.nonNullString(map.get("currentCardBalance")));
        card.setSelectedLast(ValueConverter.toBoolean(map.get("selectedLast")));
        card.setLastViewed(ValueConverter.toBoolean(map.get("lastViewed")));
        card.setCardSavedByUser(ValueConverter.toBoolean(map.get("cardSavedByUser")));
        card.setClientCurrentBalance(ValueConverter.nonNullString(map.get("clientCurrentBalance")));
        card.setCompanyCodeId(ValueConverter.nonNullString(map.get("companyCodeId")));
        card.setCardCurrency(ValueConverter.nonNullString(map.get("cardCurrency")));
    }


    public void handleCardResponse(CardDetails cardDetails) {
        try {
            if (cardDetails != null) {
                // Responses whose card is missing or has a null or empty cardId are ignored
                // entirely.
                if (cardDetails.getResult() != null && cardDetails.getResult().getCard() != null && cardDetails.getResult().getCard().getCardId() != null
                        && !("".equals(cardDetails.getResult().getCard().getCardId()))) {
                    // First case: the table is empty and the service marks the card as saved by
                    // the user.
                    if (AppContext.getInstance().cardDao.lastCard() == null && cardDetails.getResult().getCard().isCardSavedByUser()) {
                        CardInfoBasic newCard = cardDetails.getResult().getCard();
                        // Clearing first means the insert below leaves this card as the only row.
                        AppContext.getInstance().cardDao.clearCards();

                        // Only when the company code is non-empty is the saved flag forced to true
                        // and the companyCodeId copied from the outer details; otherwise the card
                        // is inserted as received.
                        if (cardDetails.getResult().getCompanyCode() != null && !("".equals(cardDetails.getResult().getCompanyCode()))) {
                            newCard.setActive(cardDetails.getResult().getCard().isActive());
                            newCard.setCardSavedByUser(true);
                            newCard.setCompanyCodeId(cardDetails.getCompanyCodeId());
                        }
                        saveCard(newCard);

                    } else if (AppContext.getInstance().cardDao.hasCard(cardDetails.getResult().getCard().getCardId())) {
                        clearCards();
                        CardInfoBasic saveCard = cardDetails.getResult().getCard();
                        if (cardDetails.getResult().getCompanyCode() != null && !("".equals(cardDetails.getResult().getCompanyCode()))) {
                            saveCard.setCardSavedByUser(true);
                            saveCard.setActive(cardDetails.getResult().getCard().isActive());
                            saveCard.setCompanyCodeId(cardDetails.getCompanyCodeId());
                        }
                        saveCard(saveCard);

                    }
                }
            }
        } catch (Exception ex) {
            // A failure is printed and not rethrown, so a clear that already ran stays in effect.
            ex.printStackTrace();
        }

    }

    @Override
    public long getId(Object object) {
        return cardId((CardInfoBasic) object);
    }

    @Override
    public void toMap(Object object, Map map) {
        cardToMap((CardInfoBasic) object, map);
    }

    @Override
    public void fromMap(Object object, Map map) {
        mapToCard((CardInfoBasic) object, map);
    }

    public void saveCard(CardInfoBasic card) {
        try {
            // Exceptions from insert are printed, not rethrown, so callers cannot tell whether the
            // card was saved.
            insert(card);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void clearCards() {
        try {
            // Removes every card row, not a single card.
            database.execute("DELETE FROM card;");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public boolean hasCard(String cardId) {
        // A null or empty id can never match a stored card, so it returns false at once.
        if (cardId == null || cardId.isEmpty()) return false;

        try {
            List<CardInfoBasic> list = findAll();

            for (CardInfoBasic cardTemp : list) {
                // Compares against the service cardId, not the row id; a read error falls through
                // to false.
                if (cardTemp.getCardId().equals(cardId)) return true;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    public long cardId(CardInfoBasic card) {
        return card.getId();
    }

    public CardInfoBasic lastCard() {
        // Walks the whole list and keeps the last element, so the result follows findAll order. It
        // is null when the table is empty or reading fails.
        CardInfoBasic result = null;

        try {
            List<CardInfoBasic> list = findAll();

            for (CardInfoBasic cardInfoBasic : list) {
                result = cardInfoBasic;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    public CardInfoBasic getSelectedCard() {
        return lastCard();
    }

    public CardInfoBasic getDefaultCard() {
        return lastCard();
    }

    public void setSelected(CardDetails cardDetails) {
        handleCardResponse(cardDetails);
    }

    public boolean isDefault(String cardId) {
        return hasCard(cardId);
    }

    /**
     * The int is turned into text and matched against cardId: 42 checks for cardId "42", not for
     * row id 42.
     */
    public boolean isDefaultCard(int id) {
        return hasCard(String.valueOf(id));
    }

    public void clearDefault() {
        clearCards();
    }

    /**
     * Deletes all cards rather than writing any changes.
     */
    public void update() {
        clearCards();
    }

    /**
     * Booleans go through fromBoolean so that mapToCard can read them back with toBoolean.
     */
    public void cardToMap(CardInfoBasic card, Map map) {
        map.put("id", card.getId());
        map.put("cardId", ValueConverter.nonNullString(card.getCardId()));
        map.put("cardName", ValueConverter.nonNullString(card.getCardName()));
        map.put("pan", ValueConverter.nonNullString(card.getPan()));
        map.put("platesNo", ValueConverter.nonNullString(card.getPlatesNo()));
        map.put("cardTypeId", ValueConverter.nonNullString(card.getCardTypeId()));
        map.put("cardTypeName", ValueConverter.nonNullString(card.getCardTypeName()));
        map.put("cardTypeCode", ValueConverter.nonNullString(card.getCardTypeCode()));
        map.put("vehicleTypeName", ValueConverter.nonNullString(card.getVehicleTypeName()));
        map.put("vehicleTypeId", ValueConverter.nonNullString(card.getVehicleTypeId()));
        map.put("vehicleTypeCode", ValueConverter.nonNullString(card.getVehicleTypeCode()));
        map.put("active", ValueConverter.fromBoolean(card.isActive()));
        map.put("currentCardBalance", ValueConverter.nonNullString(card.getCurrentCardBalance()));
        map.put("selectedLast", ValueConverter.fromBoolean(card.isSelectedLast()));
        map.put("lastViewed", ValueConverter.fromBoolean(card.isLastViewed()));
        map.put("cardSavedByUser", ValueConverter.fromBoolean(card.isCardSavedByUser()));
        map.put("clientCurrentBalance", ValueConverter.nonNullString(card.getClientCurrentBalance()));
        map.put("companyCodeId", ValueConverter.nonNullString(card.getCompanyCodeId()));
        map.put("cardCurrency", ValueConverter.nonNullString(card.getCardCurrency()));
    }
}
