package base;

import com.lorvetro.cms.AppPreferences;

import events.Event;
import layouts.BorderLayout;
import listeners.AppListener;
import ui.BottomPopup;
import ui.Container;
import ui.MenuOverlay;

/**
 * A side menu shown over the current screen as soon as it is created: buildContent gives its
 * content. It stays the preferences' open overlay until it closes (a right swipe, the back key, a
 * tap on its background, or a row that opens a screen).
 */
public abstract class BaseContentPanel implements AppListener {

    /** The colour of the menu's icons and header. */
    protected int iconColor = 0x0b4a93;

    /** The dimmed area beside the menu; a tap on it closes the menu. */
    protected Container background;

    private final MenuOverlay overlay;

    public BaseContentPanel() {
        overlay = new MenuOverlay(new BorderLayout());
        overlay.setUIID("MenuOverlay");
        overlay.add(BorderLayout.CENTER, buildContent());
        if (background != null) {
            background.addPointerReleasedListener(e -> close());
        }
        overlay.setBackCommand(new BottomPopup("Back") {
            @Override
            public void actionPerformed(Event ev) {
                close();
            }
        });
        AppPreferences.getInstance().setListener(this);
        overlay.showNonBlocking();
    }

    /**
     * Builds the menu's content. Runs from the constructor, before the subclass's own field
     * initializers.
     */
    protected abstract Container buildContent();

    public boolean isOpen() {
        return !overlay.isDisposed();
    }

    @Override
    public void close() {
        if (AppPreferences.getInstance().getListener() == this) {
            AppPreferences.getInstance().setListener(null);
        }
        overlay.hide();
    }
}
