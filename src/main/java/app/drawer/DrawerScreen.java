package app.drawer;

import com.lorvetro.cms.AppPreferences;

import events.Event;
import layouts.BorderLayout;
import listeners.AppListener;
import ui.BottomPopup;
import ui.Container;
import ui.MenuOverlay;
import ui.UiDispatcher;

/**
 * A drawer that slides over the current screen as soon as it is created: createForm gives its
 * content. It stays the preferences' open overlay until closeDrawer (a right swipe, the back key,
 * a tap on its background, or a row that opens a screen).
 */
public abstract class DrawerScreen implements AppListener {

    /** The dimmed area the drawer lies on; a tap on it closes the drawer. */
    protected Container backgroundPanel;

    /** The gap between a row's icon and its text, in pixels. */
    protected int spacing = UiDispatcher.getInstance().convertToPixels(2f);

    private final MenuOverlay overlay;

    public DrawerScreen() {
        overlay = new MenuOverlay(new BorderLayout());
        overlay.setUIID("MenuOverlay");
        overlay.add(BorderLayout.CENTER, createForm());
        if (backgroundPanel != null) {
            backgroundPanel.addPointerReleasedListener(e -> closeDrawer());
        }
        overlay.setBackCommand(new BottomPopup("Back") {
            @Override
            public void actionPerformed(Event ev) {
                closeDrawer();
            }
        });
        AppPreferences.getInstance().setListener(this);
        overlay.showNonBlocking();
    }

    /**
     * Builds the drawer's content. Runs from the constructor, before the subclass's own field
     * initializers.
     */
    protected abstract Container createForm();

    public boolean isOpen() {
        return !overlay.isDisposed();
    }

    public void closeDrawer() {
        if (AppPreferences.getInstance().getListener() == this) {
            AppPreferences.getInstance().setListener(null);
        }
        overlay.hide();
    }

    @Override
    public void close() {
        closeDrawer();
    }
}
