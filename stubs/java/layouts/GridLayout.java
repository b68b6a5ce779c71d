// Stand-in for Codename One's GridLayout (com.codename1.ui.layouts.GridLayout), with enclosers.
package layouts;

import app.layouts.OverlayLayout;
import ui.Component;
import ui.Container;

/**
 * Children in a grid of equal cells.
 */
public class GridLayout extends LayoutManager {

    private final int rows;
    private final int columns;

    public GridLayout() {
        this(1, 1);
    }

    public GridLayout(int columns) {
        this(1, columns);
    }

    public GridLayout(int rows, int columns) {
        this.rows = rows;
        this.columns = columns;
    }

    public int getRows() {
        return rows;
    }

    public int getColumns() {
        return columns;
    }

    /** One row with a cell for each component. */
    public static Container encloseIn(Component... cmps) {
        Container c = new Container(new GridLayout(1, Math.max(1, cmps.length)));
        for (Component cmp : cmps) {
            c.add(cmp);
        }
        return c;
    }

    public static Container row(Component... cmps) {
        return encloseIn(cmps);
    }

    public static Container wrap(Component... cmps) {
        return encloseIn(cmps);
    }

    /** The components on top of each other (a layered container). */
    public static Container overlay(Component... cmps) {
        return OverlayLayout.encloseIn(cmps);
    }

    public static Container layered(Component... cmps) {
        return overlay(cmps);
    }

    public static Container stack(Component... cmps) {
        return overlay(cmps);
    }
}
