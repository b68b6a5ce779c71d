package model;

/**
 * One line of a pay-at-pump order: the article (fuel) code, the quantity poured, its unit and the
 * unit price.
 */
public class DerivativeData {

    private String articleCode;
    private Double quantity;
    private String unit;
    private Double price;

    public String getArticleCode() {
        return articleCode;
    }

    public void setArticleCode(String articleCode) {
        this.articleCode = articleCode;
    }

    public String getCode() {
        return getArticleCode();
    }

    public Double getQuantity() {
        return quantity;
    }

    public void setQuantity(Double quantity) {
        this.quantity = quantity;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }
}
