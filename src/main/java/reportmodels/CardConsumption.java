package reportmodels;

import app.text.ValueConverter;

/**
 * One entry of a top-five list: a card or a petrol station and its consumption. The consumption is
 * kept as the text the server sent; getConsumption reads it as a number.
 */
public class CardConsumption {

    private String name;
    private String consumption;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setConsumption(String consumption) {
        this.consumption = consumption;
    }

    public double getConsumption() {
        return ValueConverter.toDouble(consumption);
    }

    public String getAmount() {
        return consumption;
    }
}
