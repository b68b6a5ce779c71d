// Stand-in for Codename One's BoxLayout (com.codename1.ui.layouts.BoxLayout).
package r1;

import layouts.LayoutManager;
import ui.Component;
import ui.Container;

/**
 * Children in one column (Y) or one row (X).
 */
public class BoxLayout extends LayoutManager {

    public static final int X_AXIS = 1;
    public static final int Y_AXIS = 2;
    public static final int Y_AXIS_BOTTOM_LAST = 3;

    private final int axis;

    public BoxLayout(int axis) {
        this.axis = axis;
    }

    public int getAxis() {
        return axis;
    }

    public static BoxLayout y() {
        return new BoxLayout(Y_AXIS);
    }

    public static BoxLayout x() {
        return new BoxLayout(X_AXIS);
    }

    private static Container enclose(BoxLayout layout, Component... cmps) {
        Container c = new Container(layout);
        for (Component cmp : cmps) {
            c.add(cmp);
        }
        return c;
    }

    public static Container encloseY(Component... cmps) {
        return enclose(y(), cmps);
    }

    public static Container encloseX(Component... cmps) {
        return enclose(x(), cmps);
    }

    /**
     * Same plain column as encloseY; Codename One's version centres the children.
     */
    public static Container encloseYCenter(Component... cmps) {
        return enclose(y(), cmps);
    }

    /**
     * Same plain row as encloseX, without the centring.
     */
    public static Container encloseXCenter(Component... cmps) {
        return enclose(x(), cmps);
    }
}
