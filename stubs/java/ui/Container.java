// Stand-in for Codename One's Container (com.codename1.ui.Container).
package ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import app.transition.ScreenTransition;
import events.ScrollListener;
import layouts.Dimension;
import layouts.FlowLayout;
import layouts.LayoutManager;

/**
 * A component holding children under a layout; each child keeps the constraint it was added with.
 */
public class Container extends Component {

    private final List<Component> children = new ArrayList<>();
    private final Map<Component, Object> constraintOf = new IdentityHashMap<>();
    private final List<ScrollListener> scrollListeners = new ArrayList<>();
    private LayoutManager layout;
    private Component leadComponent;
    private boolean scrollableX;
    private boolean scrollableY;
    private int scrollY;
    private int mode;
    private boolean loading;

    public Container() {
        this(new FlowLayout());
    }

    public Container(LayoutManager layout) {
        this.layout = layout;
        initUIID("Container");
    }

    public Container(LayoutManager layout, String uiid) {
        this(layout);
        setUIID(uiid);
    }

    /** A container of a fixed preferred size. */
    public Container(Dimension size) {
        this(new FlowLayout());
        setPreferredSize(size);
        getAllStyles().setBorder(createBorder());
    }

    // adding
    public Container add(Component c) {
        return add(null, c);
    }

    /** Adds with a layout constraint; an Integer constraint is the index to insert at. */
    public Container add(Object constraint, Component c) {
        if (c == null) {
            return this;
        }
        // A component that already has a parent is moved into this container here; Codename One's
        // Container throws an IllegalArgumentException for such a component instead.
        if (c.parent != null) {
            c.parent.removeComponent(c);
        }
        if (constraint instanceof Integer) {
            int index = Math.max(0, Math.min((Integer) constraint, children.size()));
            children.add(index, c);
        } else {
            if (layout != null && constraint != null) {
                Component previous = layout.componentAt(this, constraint);
                if (previous != null) {
                    removeComponent(previous);
                }
            }
            children.add(c);
            if (constraint != null) {
                constraintOf.put(c, constraint);
            }
        }
        c.parent = this;
        return this;
    }

    public Container add(Bitmap image) {
        return add(new app.ui.Label(image));
    }

    public Container add(Object constraint, Bitmap image) {
        return add(constraint, new app.ui.Label(image));
    }

    public Container addComponent(Component c) {
        return add(c);
    }

    public Container addComponent(Object constraint, Component c) {
        return add(constraint, c);
    }

    public Container addComponent(int index, Component c) {
        return add(index, c);
    }

    public Container addAtIndex(int index, Component c) {
        return addComponent(index, c);
    }

    public Container addImage(Bitmap image) {
        return add(image);
    }

    public Container addAt(Object constraint, Component c) {
        return add(constraint, c);
    }

    public Container addConstrained(Object constraint, Component c) {
        return add(constraint, c);
    }

    public Container addWithConstraint(Object constraint, Component c) {
        return add(constraint, c);
    }

    public Container addTo(Object constraint, Component c) {
        return add(constraint, c);
    }

    // removing and replacing
    public void removeComponent(Component c) {
        if (children.remove(c)) {
            constraintOf.remove(c);
            c.parent = null;
            if (leadComponent == c) {
                leadComponent = null;
            }
        }
    }

    public void removeAll() {
        for (Component c : new ArrayList<>(children)) {
            removeComponent(c);
        }
    }

    public void clear() {
        removeAll();
    }

    /**
     * The transition is ignored in this stub and the swap happens at once, while Codename One
     * animates the replacement with it.
     */
    public void replace(Component current, Component next, ScreenTransition t) {
        int index = children.indexOf(current);
        if (index < 0) {
            return;
        }
        Object constraint = constraintOf.get(current);
        removeComponent(current);
        if (next.parent != null) {
            next.parent.removeComponent(next);
        }
        children.add(Math.min(index, children.size()), next);
        if (constraint != null) {
            constraintOf.put(next, constraint);
        }
        next.parent = this;
    }

    /**
     * This is the same as replace here, so there is no transition to wait for.
     */
    public void replaceAndWait(Component current, Component next, ScreenTransition t) {
        replace(current, next, t);
    }

    // children
    public int getComponentCount() {
        return children.size();
    }

    public Component getComponentAt(int index) {
        return children.get(index);
    }

    public int getComponentIndex(Component c) {
        return children.indexOf(c);
    }

    public boolean contains(Component c) {
        for (Component p = c; p != null; p = p.parent) {
            if (p == this) {
                return true;
            }
        }
        return false;
    }

    public List<Component> getChildren() {
        return Collections.unmodifiableList(children);
    }

    public Object getLayoutConstraint(Component c) {
        return constraintOf.get(c);
    }

    /** The children in the order the layout shows them, for the text layout and ScreenDump. */
    public List<Component> getShownChildren() {
        List<Component> copy = new ArrayList<>(children);
        return layout == null ? copy : layout.order(this, copy);
    }

    public void setLeadComponent(Component lead) {
        leadComponent = lead;
    }

    public Component getLeadComponent() {
        return leadComponent;
    }

    // layout
    public void setLayout(LayoutManager layout) {
        this.layout = layout;
    }

    public LayoutManager getLayout() {
        return layout;
    }

    /** Lays the form out again (rows of the text screen). */
    public void revalidate() {
        Form f = getComponentForm();
        if (f != null) {
            f.layoutRows();
        }
    }

    public void refresh() {
        revalidate();
    }

    public void applyLayout() {
        revalidate();
    }

    /**
     * The duration is ignored: the layout is redone at once instead of being animated.
     */
    public void animateLayout(int duration) {
        revalidate();
    }

    public void animateLayoutAndWait(int duration) {
        revalidate();
    }

    public void setNeedsRelayout(boolean needsRelayout) {
    }

    public void beginUpdate() {
    }

    public void endUpdate() {
        revalidate();
    }

    /** Marks the container as waiting for its content. */
    public void startLoading() {
        loading = true;
    }

    public void stopLoading() {
        loading = false;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    // scrolling
    public void setScrollableY(boolean scrollableY) {
        this.scrollableY = scrollableY;
    }

    public void setScrollableX(boolean scrollableX) {
        this.scrollableX = scrollableX;
    }

    public void setScrollable(boolean scrollable) {
        setScrollableX(scrollable);
        setScrollableY(scrollable);
    }

    public boolean isScrollableY() {
        return scrollableY;
    }

    public boolean isScrollableX() {
        return scrollableX;
    }

    public void setSmoothScrolling(boolean smooth) {
    }

    public int getScrollY() {
        return scrollY;
    }

    public void setScrollY(int y) {
        int old = scrollY;
        scrollY = y;
        for (ScrollListener l : new ArrayList<>(scrollListeners)) {
            l.scrollChanged(0, y, 0, old);
        }
    }

    public void addScrollListener(ScrollListener l) {
        scrollListeners.add(l);
    }

    public void removeScrollListener(ScrollListener l) {
        scrollListeners.remove(l);
    }
}
