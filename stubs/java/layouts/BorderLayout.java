// Stand-in for Codename One's BorderLayout (com.codename1.ui.layouts.BorderLayout).
package layouts;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ui.Component;
import ui.Container;

/**
 * Five regions; a component added to a taken region replaces the one there. Children are shown
 * north, west, center, east, south.
 */
public class BorderLayout extends LayoutManager {

    public static final String CENTER = "Center";
    public static final String NORTH = "North";
    public static final String SOUTH = "South";
    public static final String EAST = "East";
    public static final String WEST = "West";
    public static final String OVERLAY = "Overlay";

    public static final int CENTER_BEHAVIOR_SCALE = 0;
    public static final int CENTER_BEHAVIOR_CENTER = 1;
    public static final int CENTER_BEHAVIOR_CENTER_ABSOLUTE = 2;
    public static final int CENTER_BEHAVIOR_TOTAL_BELOW = 3;

    private static final List<String> ORDER = Arrays.asList(NORTH, WEST, CENTER, EAST, SOUTH, OVERLAY);

    /**
     * Only stored and read back here, while Codename One's BorderLayout uses this setting when it
     * sizes and places the center component.
     */
    private int centerBehavior;

    public BorderLayout() {
    }

    public BorderLayout(int centerBehavior) {
        this.centerBehavior = centerBehavior;
    }

    public int getCenterBehavior() {
        return centerBehavior;
    }

    public void setCenterBehavior(int centerBehavior) {
        this.centerBehavior = centerBehavior;
    }

    @Override
    public Component componentAt(Container parent, Object constraint) {
        for (Component c : parent.getChildren()) {
            if (constraint.equals(parent.getLayoutConstraint(c))) {
                return c;
            }
        }
        return null;
    }

    @Override
    public List<Component> order(Container parent, List<Component> children) {
        List<Component> sorted = new ArrayList<>(children);
        sorted.sort((a, b) -> rank(parent.getLayoutConstraint(a)) - rank(parent.getLayoutConstraint(b)));
        return sorted;
    }

    private static int rank(Object constraint) {
        int i = ORDER.indexOf(constraint);
        return i < 0 ? ORDER.indexOf(CENTER) : i;
    }

    // layout factories
    public static BorderLayout create() {
        return new BorderLayout();
    }

    public static BorderLayout createDefault() {
        return create();
    }

    public static BorderLayout absolute() {
        return new BorderLayout(CENTER_BEHAVIOR_CENTER_ABSOLUTE);
    }

    // enclosers
    private static Container in(int behavior, String where, Component c) {
        return new Container(new BorderLayout(behavior)).add(where, c);
    }

    public static Container center(Component c) {
        return in(CENTER_BEHAVIOR_SCALE, CENTER, c);
    }

    public static Container wrap(Component c) {
        return center(c);
    }

    public static Container centerCenter(Component c) {
        return in(CENTER_BEHAVIOR_CENTER, CENTER, c);
    }

    public static Container wrapCenter(Component c) {
        return centerCenter(c);
    }

    public static Container borderCenter(Component c) {
        return centerCenter(c);
    }

    public static Container centerAbsolute(Component c) {
        return in(CENTER_BEHAVIOR_CENTER_ABSOLUTE, CENTER, c);
    }

    public static Container centerEastWest(Component center, Component east, Component west) {
        Container c = new Container(new BorderLayout());
        if (center != null) {
            c.add(CENTER, center);
        }
        if (east != null) {
            c.add(EAST, east);
        }
        if (west != null) {
            c.add(WEST, west);
        }
        return c;
    }

    public static Container east(Component c) {
        return in(CENTER_BEHAVIOR_SCALE, EAST, c);
    }

    public static Container west(Component c) {
        return in(CENTER_BEHAVIOR_SCALE, WEST, c);
    }

    public static Container north(Component c) {
        return in(CENTER_BEHAVIOR_SCALE, NORTH, c);
    }

    public static Container south(Component c) {
        return in(CENTER_BEHAVIOR_SCALE, SOUTH, c);
    }

    public static Container stack(Component center, Component east, Component west) {
        return centerEastWest(center, east, west);
    }

    /** The layout of an empty container that takes up space. */
    public static BorderLayout spacer() {
        return new BorderLayout();
    }
}
