package v4;

import java.util.List;

/**
 * One row of a dynamic table (the price list): its cells as text.
 */
public class TableRow {

    private List<String> cells;

    public List<String> getCells() {
        return cells;
    }

    public void setCells(List<String> cells) {
        this.cells = cells;
    }
}
