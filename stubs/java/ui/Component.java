// Stand-in for Codename One's Component (com.codename1.ui.Component).
package ui;

import java.util.ArrayList;
import java.util.List;

import app.events.SearchListener;
import app.ui.Canvas;
import events.Event;
import layouts.Dimension;
import localization.Localizer;
import styles.Border;
import t1.Style;

/**
 * Base of all widgets: UIID, name, bounds, state flags, styles, pointer listeners and the layout
 * constraints it is added with. Nothing is drawn; ScreenDump shows the tree as text.
 */
public class Component {

    public static final int TOP = 0;
    public static final int LEFT = 1;
    public static final int BOTTOM = 2;
    public static final int RIGHT = 3;
    public static final int CENTER = 4;

    private String uiid;
    private String name;
    private int x;
    private int y;
    private int width;
    private int height;
    private int preferredW = -1;
    private int preferredH = -1;
    private boolean visible = true;
    private boolean enabled = true;
    private boolean focusable;
    private boolean scrollVisible = true;
    private boolean tensileDragEnabled = true;
    private boolean opaque;
    private boolean draggable;
    private boolean handlesInput;
    private boolean fillParent;
    private boolean fillWidth;
    private boolean bordered;
    Container parent;
    private final Style unselectedStyle = new Style();
    private final Style selectedStyle = new Style();
    private final Style pressedStyle = new Style();
    private final Style disabledStyle = new Style();
    private final Style allStyles = new Style(unselectedStyle, selectedStyle, pressedStyle, disabledStyle);
    private final List<SearchListener> pressedListeners = new ArrayList<>();
    private final List<SearchListener> releasedListeners = new ArrayList<>();
    private final List<SearchListener> draggedListeners = new ArrayList<>();
    private Constraints constraints;

    public Component() {
        uiid = "Component";
        t1.LookAndFeel laf = Localizer.getInstance().getLookAndFeel();
        if (laf != null) {
            laf.bind(this);
        }
    }

    /** Sets the UIID without calling an override; for the constructors of the stand-ins. */
    protected final void initUIID(String id) {
        uiid = id;
    }

    // UIID and styles
    public void setUIID(String id) {
        uiid = id;
    }

    public String getUIID() {
        return uiid;
    }

    public void setUiid(String id) {
        setUIID(id);
    }

    public void setStyle(String id) {
        setUIID(id);
    }

    public void setStyleName(String id) {
        setUIID(id);
    }

    public Style getStyle() {
        // Only the enabled flag picks the style in this stub, so it returns the disabled style or
        // the unselected one; Codename One's getStyle also returns the selected style for a
        // focused component and the pressed style while it is pressed.
        return enabled ? unselectedStyle : disabledStyle;
    }

    public Style getUnselectedStyle() {
        return unselectedStyle;
    }

    public Style getSelectedStyle() {
        return selectedStyle;
    }

    public Style getPressedStyle() {
        return pressedStyle;
    }

    public Style getDisabledStyle() {
        return disabledStyle;
    }

    public Style getAllStyles() {
        return allStyles;
    }

    public int getBackgroundColor() {
        return getStyle().getBgColor();
    }

    // name, bounds and size
    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /** Sets the bounds without calling overrides; used by the text layout pass. */
    final void place(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int getAbsoluteX() {
        return parent == null ? x : parent.getAbsoluteX() + x;
    }

    public int getAbsoluteY() {
        return parent == null ? y : parent.getAbsoluteY() + y;
    }

    /** True when the absolute point lies inside this component's bounds. */
    public boolean contains(int px, int py) {
        int ax = getAbsoluteX();
        int ay = getAbsoluteY();
        return px >= ax && px < ax + width && py >= ay && py < ay + height;
    }

    protected Dimension calcPreferredSize() {
        return new Dimension(Math.max(width, 0), Math.max(height, 0));
    }

    public Dimension getPreferredSize() {
        Dimension d = calcPreferredSize();
        if (preferredW >= 0) {
            d.setWidth(preferredW);
        }
        if (preferredH >= 0) {
            d.setHeight(preferredH);
        }
        return d;
    }

    public int getPreferredW() {
        return getPreferredSize().getWidth();
    }

    public int getPreferredH() {
        return getPreferredSize().getHeight();
    }

    public void setPreferredW(int w) {
        preferredW = w;
    }

    public void setPreferredH(int h) {
        preferredH = h;
    }

    public int getPreferredWidth() {
        return getPreferredW();
    }

    public int getPreferredHeight() {
        return getPreferredH();
    }

    public void setPreferredWidth(int w) {
        setPreferredW(w);
    }

    public void setPreferredHeight(int h) {
        setPreferredH(h);
    }

    public void setPreferredSize(Dimension d) {
        setPreferredW(d.getWidth());
        setPreferredH(d.getHeight());
    }

    // tree
    public Container getParent() {
        return parent;
    }

    /** Removes this component from its parent. */
    public void remove() {
        if (parent != null) {
            parent.removeComponent(this);
        }
    }

    public Form getComponentForm() {
        Component c = this;
        while (c != null && !(c instanceof Form)) {
            c = c.parent;
        }
        return (Form) c;
    }

    /**
     * This does nothing in this stub; in Codename One it asks for the component to be painted
     * again.
     */
    public void repaint() {
    }

    public void paint(Canvas g) {
    }

    protected Border createBorder() {
        return Border.createLineBorder(1);
    }

    // state flags
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void hide() {
        setVisible(false);
    }

    public void setFocusable(boolean focusable) {
        this.focusable = focusable;
    }

    public boolean isFocusable() {
        return focusable;
    }

    public void requestFocus() {
        Form f = getComponentForm();
        if (f != null) {
            f.setFocused(this);
        }
    }

    public boolean hasFocus() {
        Form f = getComponentForm();
        return f != null && f.getFocused() == this;
    }

    public void setScrollVisible(boolean scrollVisible) {
        this.scrollVisible = scrollVisible;
    }

    public boolean isScrollVisible() {
        return scrollVisible;
    }

    public void setTensileDragEnabled(boolean enabled) {
        tensileDragEnabled = enabled;
    }

    public boolean isTensileDragEnabled() {
        return tensileDragEnabled;
    }

    public void setOpaque(boolean opaque) {
        this.opaque = opaque;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public void setHandlesInput(boolean handlesInput) {
        this.handlesInput = handlesInput;
    }

    public void setFillParent(boolean fillParent) {
        this.fillParent = fillParent;
    }

    public void setFillWidth(boolean fillWidth) {
        this.fillWidth = fillWidth;
    }

    public void setBordered(boolean bordered) {
        this.bordered = bordered;
    }

    // pointer listeners
    public void addPointerPressedListener(SearchListener l) {
        pressedListeners.add(l);
    }

    public void removePointerPressedListener(SearchListener l) {
        pressedListeners.remove(l);
    }

    public void addPointerReleasedListener(SearchListener l) {
        releasedListeners.add(l);
    }

    public void removePointerReleasedListener(SearchListener l) {
        releasedListeners.remove(l);
    }

    public void addPointerDraggedListener(SearchListener l) {
        draggedListeners.add(l);
    }

    public void removePointerDraggedListener(SearchListener l) {
        draggedListeners.remove(l);
    }

    public void setOnClick(SearchListener l) {
        addPointerPressedListener(l);
    }

    public boolean hasPointerListeners() {
        return !pressedListeners.isEmpty() || !releasedListeners.isEmpty();
    }

    protected static void fire(List<SearchListener> listeners, Event e) {
        for (SearchListener l : new ArrayList<>(listeners)) {
            if (e.isConsumed()) {
                return;
            }
            l.onEvent(e);
        }
    }

    public void pointerPressed(int px, int py) {
        fire(pressedListeners, new Event(this, px, py));
    }

    public void pointerReleased(int px, int py) {
        fire(releasedListeners, new Event(this, px, py));
    }

    public void pointerDragged(int px, int py) {
        fire(draggedListeners, new Event(this, px, py));
    }

    // layout constraints
    public Constraints constraints() {
        if (constraints == null) {
            constraints = new Constraints();
        }
        return constraints;
    }

    /** Layout hints of this component: fill, alignment, padding, margins, priority. */
    public class Constraints {
        private int fill;
        private int alignment;
        private int priority;
        private int marginUnit;
        private final int[] padding = new int[4];
        private final int[] margins = new int[4];

        public Constraints setFill(int fill) {
            this.fill = fill;
            return this;
        }

        public Constraints setAlignment(int alignment) {
            this.alignment = alignment;
            return this;
        }

        public Constraints setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public Constraints setMarginUnit(int unit) {
            marginUnit = unit;
            return this;
        }

        public Constraints setPadding(int top, int bottom, int left, int right) {
            padding[0] = top;
            padding[1] = bottom;
            padding[2] = left;
            padding[3] = right;
            return this;
        }

        public Constraints setMargins(int top, int bottom, int left, int right) {
            margins[0] = top;
            margins[1] = bottom;
            margins[2] = left;
            margins[3] = right;
            return this;
        }

        public Constraints setMargin(int all) {
            return setMargins(all, all, all, all);
        }

        public int getFill() {
            return fill;
        }

        public int getAlignment() {
            return alignment;
        }

        public int getPriority() {
            return priority;
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + uiid + (name != null ? " " + name : "") + "]";
    }
}
