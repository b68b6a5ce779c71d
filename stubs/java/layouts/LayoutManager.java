// Stand-in for Codename One's Layout (com.codename1.ui.layouts.Layout).
package layouts;

import java.util.List;

import ui.Component;
import ui.Container;

/**
 * Base of the layouts. With no renderer a layout only decides which child a constraint replaces
 * and the order in which the children are shown.
 */
public abstract class LayoutManager {

    private int alignment;
    private final int[] padding = new int[4];

    /** The child that a component added with this constraint replaces, or null. */
    public Component componentAt(Container parent, Object constraint) {
        return null;
    }

    /** The children in the order they are shown. */
    public List<Component> order(Container parent, List<Component> children) {
        return children;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public int getAlignment() {
        return alignment;
    }

    public void setPadding(int top, int bottom, int left, int right) {
        padding[0] = top;
        padding[1] = bottom;
        padding[2] = left;
        padding[3] = right;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }
}
