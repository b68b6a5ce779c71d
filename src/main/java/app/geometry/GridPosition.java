package app.geometry;

/**
 * A cell of a grid, such as the index of a map tile: its row and its column.
 */
public class GridPosition {

    private final int row;
    private final int column;

    public GridPosition(int row, int column) {
        this.row = row;
        this.column = column;
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }
}
