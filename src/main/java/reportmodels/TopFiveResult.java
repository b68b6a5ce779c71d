package reportmodels;

import java.util.ArrayList;

/**
 * The top five cards and the top five petrol stations by consumption. A list the reply did not
 * carry stays null.
 */
public class TopFiveResult {

    private ArrayList cards;
    private ArrayList petrolStations;

    public ArrayList getCards() {
        return cards;
    }

    public void setCards(ArrayList cards) {
        this.cards = cards;
    }

    public void setPetrolStations(ArrayList petrolStations) {
        this.petrolStations = petrolStations;
    }

    public ArrayList getStations() {
        return petrolStations;
    }

    public void setStations(ArrayList stations) {
        setPetrolStations(stations);
    }
}
