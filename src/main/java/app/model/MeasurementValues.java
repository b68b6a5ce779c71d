/*
 * Mutable bean of boxed numeric values, a currency string and a liters flag, all null until set
 * and read and written through plain accessors.
 */
package app.model;

public class MeasurementValues {
    private Double averageCorporatePrice;
    private Double total;
    private Double fourth;
    private Double consumption;
    private String currency;
    private Boolean inLiters;
    private Double averageDiscountPrice;
    private Double sixth;

    public MeasurementValues() {
    }

    public Double getAverageCorporatePrice() {
        return averageCorporatePrice;
    }

    public Double getTotal() {
        return total;
    }

    public Double getConsumption() {
        return consumption;
    }

    public String getCurrency() {
        return currency;
    }

    /**
     * May return null; isInLiters gives the null-safe boolean.
     */
    public Boolean getInLiters() {
        return inLiters;
    }

    public Double getAverageDiscountPrice() {
        return averageDiscountPrice;
    }


    public void setAverageCorporatePrice(Double averageCorporatePrice) {
        this.averageCorporatePrice = averageCorporatePrice;
    }

    public void setTotal(Double total) {
        this.total = total;
    }

    public void setFourth(Double fourth) {
        this.fourth = fourth;
    }

    public void setConsumption(Double consumption) {
        this.consumption = consumption;
    }


    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setInLiters(Boolean inLiters) {
        this.inLiters = inLiters;
    }

    public void setAverageDiscountPrice(Double averageDiscountPrice) {
        this.averageDiscountPrice = averageDiscountPrice;
    }

    public void setSixth(Double sixth) {
        this.sixth = sixth;
    }

    /**
     * Boolean.TRUE.equals maps both null and false to false, so an unset flag reads as not in
     * liters.
     */
    public boolean isInLiters() {
        return Boolean.TRUE.equals(getInLiters());
    }
}
