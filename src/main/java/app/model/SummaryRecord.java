package app.model;

import java.util.List;

/**
 * start and end are boxed and stay null until set. items is a raw List whose element type is not
 * fixed here.
 */
public class SummaryRecord {
    private Double start;
    private Double end;
    private String title;
    private List items;

    public SummaryRecord() {
    }

    public Double getEnd() {
        return end;
    }

    public List getItems() {
        return items;
    }

    public Double getStart() {
        return start;
    }

    public String getTitle() {
        return title;
    }

    public void setEnd(Double end) {
        this.end = end;
    }

    public void setItems(List items) {
        this.items = items;
    }

    public void setStart(Double start) {
        this.start = start;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
