package app.model;

import java.util.HashMap;

/**
 * properties is a raw HashMap, so its key and value types are not fixed here. Both fields stay
 * null until set.
 */
public class ScoredMap {
    private Double score;
    private HashMap properties;

    public ScoredMap() {
    }

    public Double getScore() {
        return score;
    }

    public HashMap getProperties() {
        return properties;
    }

    public void setScore(Double score) {
        this.score = score;
    }

    public void setProperties(HashMap properties) {
        this.properties = properties;
    }
}
