package app.mapdata;

import app.model.PetrolStation;

/**
 * A petrol station with a score to order it by, such as its distance from a point.
 */
public class ScoredStation {

    private double score;
    private final PetrolStation station;

    public ScoredStation(double score, PetrolStation station) {
        this.score = score;
        this.station = station;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public PetrolStation getStation() {
        return station;
    }
}
