package app.model;

/**
 * All fields are boxed, so an unset value stays null instead of defaulting to 0 or false. Code
 * reading them must therefore handle null before unboxing.
 */
public class MeasurementValues {
    private Double second;
    private Double third;
    private Double fourth;
    private Double first;
    private String label;
    private Boolean flag;
    private Double fifth;
    private Double sixth;

    public MeasurementValues() {
    }

    public Double getSecond() {
        return second;
    }

    public Double getThird() {
        return third;
    }

    public Double getFirst() {
        return first;
    }

    public String getLabel() {
        return label;
    }

    public Boolean getFlag() {
        return flag;
    }

    public Double getFifth() {
        return fifth;
    }


    public void setSecond(Double second) {
        this.second = second;
    }

    public void setThird(Double third) {
        this.third = third;
    }

    public void setFourth(Double fourth) {
        this.fourth = fourth;
    }

    public void setFirst(Double first) {
        this.first = first;
    }


    public void setLabel(String label) {
        this.label = label;
    }

    public void setFlag(Boolean flag) {
        this.flag = flag;
    }

    public void setFifth(Double fifth) {
        this.fifth = fifth;
    }

    public void setSixth(Double sixth) {
        this.sixth = sixth;
    }

    public String getCurrency() {
        return getLabel();
    }

    public boolean isInLiters() {
        return Boolean.TRUE.equals(getFlag());
    }

    public Double getConsumption() {
        return getFirst();
    }

    public Double getAverageCorporatePrice() {
        return getSecond();
    }

    public Double getTotal() {
        return getThird();
    }

    public Double getAverageDiscountPrice() {
        return getFifth();
    }
}
