/*
 * Holds one fuel product filled by setters; getPrice, getUnit and getCode read back mpPrice,
 * currency and codeSap under other names, and each field stays null until set.
 */
package app.model;

/**
 * A fuel product of the product filter, with its price at the pump.
 */
public class Product {

    private String id;
    private String name;
    /**
     * Kept as the text it was set with and never parsed here, so formatting it is left to the
     * caller.
     */
    private String mpPrice;
    private String currency;
    private String codeSap;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMpPrice(String mpPrice) {
        this.mpPrice = mpPrice;
    }

    public String getPrice() {
        return mpPrice;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getUnit() {
        return currency;
    }

    public void setCodeSap(String codeSap) {
        this.codeSap = codeSap;
    }

    public String getCode() {
        return codeSap;
    }
}
