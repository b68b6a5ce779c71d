// Stand-in for Codename One's Form (com.codename1.ui.Form).
package ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.events.SearchListener;
import app.layouts.OverlayLayout;
import app.transition.ScreenTransition;
import events.Event;
import layouts.FlowLayout;
import layouts.LayoutManager;

/**
 * A screen. Its content is the form itself; overlays go into its layered panes. show() makes it
 * the current form of the UiDispatcher and fires the show listeners.
 */
public class Form extends Container {

    /** Height of one row of the text layout: each visible leaf gets its own band of the screen. */
    static final int ROW_HEIGHT = 120;

    private String title;
    private BottomPopup backCommand;
    private ScreenTransition transitionIn;
    private ScreenTransition transitionOut;
    private Component focused;
    private boolean safeArea;
    private boolean cyclicFocus = true;
    private final Map<String, Container> layeredPanes = new LinkedHashMap<>();
    private final List<SearchListener> showListeners = new ArrayList<>();
    private final List<SearchListener> searchListeners = new ArrayList<>();

    public Form() {
        this(new FlowLayout());
    }

    public Form(LayoutManager layout) {
        super(layout);
        initUIID("Form");
        place(0, 0, UiDispatcher.DISPLAY_WIDTH, UiDispatcher.DISPLAY_HEIGHT);
    }

    public Form(String title) {
        this(title, new FlowLayout());
    }

    public Form(String title, LayoutManager layout) {
        this(layout);
        this.title = title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public Container getContentPane() {
        return this;
    }

    // showing
    public void show() {
        UiDispatcher.getInstance().setCurrent(this);
        layoutRows();
        Component.fire(showListeners, new Event(this));
    }

    public void showBack() {
        show();
    }

    public void addShowListener(SearchListener l) {
        showListeners.add(l);
    }

    public void removeShowListener(SearchListener l) {
        showListeners.remove(l);
    }

    public void addSearchListener(SearchListener l) {
        searchListeners.add(l);
    }

    public List<SearchListener> getSearchListeners() {
        return searchListeners;
    }

    public void setBackCommand(BottomPopup backCommand) {
        this.backCommand = backCommand;
    }

    public BottomPopup getBackCommand() {
        return backCommand;
    }

    public void setTransitionInAnimator(ScreenTransition t) {
        transitionIn = t;
    }

    public void setTransitionOutAnimator(ScreenTransition t) {
        transitionOut = t;
    }

    public ScreenTransition getTransitionInAnimator() {
        return transitionIn;
    }

    public ScreenTransition getTransitionOutAnimator() {
        return transitionOut;
    }

    public void setSafeArea(boolean safeArea) {
        this.safeArea = safeArea;
    }

    public void setCyclicFocus(boolean cyclicFocus) {
        this.cyclicFocus = cyclicFocus;
    }

    // focus
    public void setFocused(Component c) {
        if (focused == c) {
            return;
        }
        Component old = focused;
        focused = c;
        if (old instanceof TextInput) {
            ((TextInput) old).fireFocus(false);
        }
        if (c instanceof TextInput) {
            ((TextInput) c).fireFocus(true);
        }
    }

    public Component getFocused() {
        return focused;
    }

    // layered panes
    public Container getLayeredPane() {
        return getLayeredPane(null, false);
    }

    /** The overlay container for the given class (one per class), created on first use. */
    public Container getLayeredPane(Class<?> owner, boolean top) {
        return layeredPanes.computeIfAbsent(owner == null ? "" : owner.getName(), k -> {
            Container pane = new Container(new OverlayLayout());
            pane.parent = this;
            return pane;
        });
    }

    public Collection<Container> getLayeredPanes() {
        return layeredPanes.values();
    }

    public int getHeaderHeight() {
        return 0;
    }

    public ScrollState getScrollState() {
        return new ScrollState(getScrollY());
    }

    /** The scroll position of the form's content. */
    public static class ScrollState {
        private final int offset;

        public ScrollState(int offset) {
            this.offset = offset;
        }

        public int getOffset() {
            return offset;
        }
    }

    /**
     * The text layout: every visible leaf gets a full-width band ROW_HEIGHT high, one below the
     * other in screen order, containers span their children, and the layered panes follow the
     * content. This keeps every component at its own place for contains(x, y) and pointer events.
     */
    void layoutRows() {
        int y = placeChildren(this, 0, 0);
        for (Container pane : layeredPanes.values()) {
            int h = placeChildren(pane, 0, y);
            pane.place(0, y, getWidth(), h);
            y += h;
        }
    }

    private int placeChildren(Container c, int absX, int absY) {
        int h = 0;
        for (Component child : c.getShownChildren()) {
            h += placeTree(child, absX, absY + h, absX, absY);
        }
        return h;
    }

    private int placeTree(Component c, int absX, int absY, int parentX, int parentY) {
        int w = UiDispatcher.DISPLAY_WIDTH - absX;
        if (!c.isVisible()) {
            c.place(absX - parentX, absY - parentY, w, 0);
            return 0;
        }
        int h = c instanceof Container ? placeChildren((Container) c, absX, absY) : ROW_HEIGHT;
        c.place(absX - parentX, absY - parentY, w, h);
        return h;
    }
}
