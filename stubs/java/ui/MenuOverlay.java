// Stand-in for Codename One's Dialog (com.codename1.ui.Dialog).
package ui;

import layouts.BorderLayout;
import layouts.LayoutManager;

/**
 * A dialog: a form shown over the current one. show() blocks like the framework's Dialog.show:
 * on the EDT it keeps pumping events until the dialog is hidden; then the form shown before it is
 * current again. showNonBlocking() returns at once.
 */
public class MenuOverlay extends Form {

    private Form previous;
    private volatile boolean disposed = true;

    public MenuOverlay() {
        this(new BorderLayout());
    }

    public MenuOverlay(LayoutManager layout) {
        super(layout);
        initUIID("Dialog");
    }

    public MenuOverlay(String title) {
        this(title, new BorderLayout());
    }

    public MenuOverlay(String title, LayoutManager layout) {
        this(layout);
        setTitle(title);
    }

    /** The form that was current when this dialog was shown. */
    public Form getPrevious() {
        return previous;
    }

    public boolean isDisposed() {
        return disposed;
    }

    @Override
    public void show() {
        // A dialog already on screen (e.g. a progress overlay shown when it was made) stays as it
        // is: the caller goes on with its work and hides it when done.
        if (!disposed && UiDispatcher.getInstance().getCurrentForm() == this) {
            return;
        }
        showNonBlocking();
        UiDispatcher.getInstance().waitUntil(() -> disposed);
    }

    public void block() {
        show();
    }

    public void showNonBlocking() {
        Form current = UiDispatcher.getInstance().getCurrentForm();
        if (current != this) {
            previous = current;
        }
        disposed = false;
        super.show();
    }

    @Override
    public void showBack() {
        show();
    }

    public void hide() {
        if (disposed) {
            return;
        }
        disposed = true;
        UiDispatcher.getInstance().dialogHidden(this);
    }

    public void dispose() {
        hide();
    }

    public void release() {
        hide();
    }

    @Override
    public boolean isVisible() {
        return !disposed && super.isVisible();
    }
}
