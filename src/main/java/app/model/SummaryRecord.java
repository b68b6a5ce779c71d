package app.model;

import java.util.List;

/**
 * consumption and total are boxed and stay null until set. items is a raw List whose element type is not
 * fixed here.
 */
public class SummaryRecord {
    private Double consumption;
    private Double total;
    private String currency;
    private List items;

    public SummaryRecord() {
    }

    public Double getTotal() {
        return total;
    }

    public List getItems() {
        return items;
    }

    public Double getConsumption() {
        return consumption;
    }

    public String getCurrency() {
        return currency;
    }

    public void setTotal(Double total) {
        this.total = total;
    }

    public void setItems(List items) {
        this.items = items;
    }

    public void setConsumption(Double consumption) {
        this.consumption = consumption;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
