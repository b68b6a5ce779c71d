// Stand-in for Codename One's TableLayout (com.codename1.ui.table.TableLayout).
package layouts;

import ui.Component;
import ui.Container;

/**
 * Children in table cells; a constraint may give a cell's width or height in percent.
 */
public class TableLayout extends LayoutManager {

    private final int rows;
    private final int columns;

    public TableLayout(int rows, int columns) {
        this.rows = rows;
        this.columns = columns;
    }

    public int getRows() {
        return rows;
    }

    public int getColumns() {
        return columns;
    }

    public Constraint createConstraint() {
        return new Constraint();
    }

    /**
     * The row and column are ignored here, so this gives the same constraint as
     * createConstraint(); Codename One's TableLayout places the cell at that row and column.
     */
    public Constraint createConstraint(int row, int column) {
        return new Constraint();
    }

    /** A table container with one row of the given components. */
    public static Container row(int columns, Component... cmps) {
        Container c = new Container(new TableLayout(1, columns));
        for (Component cmp : cmps) {
            c.add(cmp);
        }
        return c;
    }

    public static class Constraint {
        private int widthPercentage = -1;
        private int heightPercentage = -1;
        private int horizontalSpan = 1;
        private int verticalSpan = 1;
        private int align = -1;

        public Constraint widthPercentage(int percent) {
            widthPercentage = percent;
            return this;
        }

        public Constraint heightPercentage(int percent) {
            heightPercentage = percent;
            return this;
        }

        public Constraint horizontalSpan(int span) {
            horizontalSpan = span;
            return this;
        }

        public Constraint verticalSpan(int span) {
            verticalSpan = span;
            return this;
        }

        public Constraint horizontalAlign(int align) {
            this.align = align;
            return this;
        }

        public Constraint verticalAlign(int align) {
            this.align = align;
            return this;
        }

        public int getWidthPercentage() {
            return widthPercentage;
        }

        public int getHeightPercentage() {
            return heightPercentage;
        }
    }
}
