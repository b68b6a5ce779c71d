package model;

/**
 * One row of the state overview: a card (by its PAN) or a card group (by name) with the funds
 * still available on it.
 */
public class CardFunds {

    private String name;
    private double availableFunds;
    private String cardId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAvailableFunds(double availableFunds) {
        this.availableFunds = availableFunds;
    }

    public double getBalance() {
        return availableFunds;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getId() {
        return cardId;
    }
}
