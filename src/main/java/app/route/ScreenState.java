package app.route;

import app.geo.GeoPoint;

import java.util.ArrayList;

/**
 * Accessor pairs cross the field names: getFirstPage and setFirstPage use notifications,
 * getNotifications and setNotifications use firstPage. Each pair still round-trips.
 */
public class ScreenState {
    private ArrayList cards;
    private GeoPoint notifications;
    private ArrayList firstPage;
    private GeoPoint secondPage;


    public GeoPoint getFirstPage() {
        return notifications;
    }

    public ArrayList getCards() {
        return cards;
    }

    public ArrayList getNotifications() {
        return firstPage;
    }

    public GeoPoint getSecondPage() {
        return secondPage;
    }

    public void setFirstPage(GeoPoint notifications) {
        this.notifications = notifications;
    }

    public void setCards(ArrayList cards) {
        this.cards = cards;
    }

    public void setNotifications(ArrayList firstPage) {
        this.firstPage = firstPage;
    }

    public void setSecondPage(GeoPoint secondPage) {
        this.secondPage = secondPage;
    }
}
