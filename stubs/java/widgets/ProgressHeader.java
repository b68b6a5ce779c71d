// Stand-in for Codename One's InfiniteProgress (com.codename1.components.InfiniteProgress).
package widgets;

import layouts.BorderLayout;
import ui.Bitmap;
import ui.Container;
import ui.MenuOverlay;

/**
 * A spinning progress indicator. createOverlay() shows one in a dialog over the current form
 * (without blocking) until the dialog is hidden.
 */
public class ProgressHeader extends Container {

    private Bitmap image;

    public ProgressHeader() {
        super(new BorderLayout());
        initUIID("InfiniteProgress");
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public Bitmap getImage() {
        return image;
    }

    public void setIcon(Bitmap image) {
        setImage(image);
    }

    public void setAnimation(Bitmap image) {
        setImage(image);
    }

    /** Shows a progress dialog over the current form and returns it; hide it when done. */
    public MenuOverlay createOverlay() {
        MenuOverlay dialog = new MenuOverlay(new BorderLayout());
        dialog.setUIID("InfiniteProgressDialog");
        ProgressHeader spinner = new ProgressHeader();
        spinner.setImage(image);
        spinner.setUIID(getUIID());
        dialog.add(BorderLayout.CENTER, spinner);
        dialog.showNonBlocking();
        return dialog;
    }

    public MenuOverlay showBlocking() {
        return createOverlay();
    }
}
