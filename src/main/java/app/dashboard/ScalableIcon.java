package app.dashboard;

import app.errors.ActivityException;
import app.errors.ResourceException;
import ui.Bitmap;
import app.resources.ResourceLoader;
import ui.Button;
import ui.UiDispatcher;
import app.text.ValueConverter;

/**
 * Button that shows a resource image scaled in proportion to the display width.
 */
public class ScalableIcon extends Button {

    /**
     * Global scale factor derived from display width; initialized lazily to avoid repeated calculations.
     */
    private static Double scaleFactor;

    private Bitmap image;

    /**
     * Optional index used by parent views to track icon position (e.g., card list).
     */
    private int index;

    /**
     * Direct constructor when a Bitmap is already available.
     *
     * @param image source bitmap
     * @param fit   when true the icon is scaled to fit screen density
     */
    public ScalableIcon(Bitmap image, boolean fit) {
        super(image);
        applyDefaultStyle();

        if (image == null) {
            throw new ActivityException("Missing image for icon.");
        }
        this.image = image;
        if (fit) {
            this.scaleToFit();
        }
    }

    /**
     * Loads the image by UUID from the default resources and applies default style.
     *
     * @param uuid   image identifier within resources
     * @param scale  immediately scale to fit when true
     */
    public ScalableIcon(String uuid, boolean scale) {
        // The delegated constructor loads without scaling, so scaling happens only here when
        // requested.
        this(ResourceLoader.getDefault(), uuid);
        if (scale) {
            this.scaleToFit();
        }
    }

    /**
     * Convenience constructor: scales to fit by default.
     */
    public ScalableIcon(String uuid) {
        this(uuid, true);
    }

    /**
     * Loads an image from resources and initializes the icon.
     *
     * @param resourceLoader resource loader instance
     * @param uuid           image identifier
     */
    public ScalableIcon(ResourceLoader resourceLoader, String uuid) {
        // Empty text; the image is set as the icon by loadImage.
        super("");
        loadImage(resourceLoader, uuid);
    }

    /**
     * Shared loader for UUID-based image resources.
     */
    private void loadImage(ResourceLoader resourceLoader, String uuid) {
        // The style is reset on every load, so setImage also resets the UIID, and callers must
        // re-apply any padding.
        applyDefaultStyle();

        if (resourceLoader == null) {
            throw new ActivityException("Missing resource for create icon.");
        }
        if (uuid == null) {
            throw new ActivityException("Missing uuid of image for create icon.");
        }

        // A missing image raises ResourceException naming the uuid, not a null icon.
        image = resourceLoader.getImage(uuid);
        if (image == null) {
            throw new ResourceException("Invalid load image icon (" + uuid + ") from resource.");
        }

        setIcon(image);
    }

    /**
     * Returns and caches the global scale factor.
     * Formula: screen width / 1500.
     */
    private static double getScaleFactor() {
        if (ScalableIcon.scaleFactor == null) {
            // Computed once and cached, e.g. width 1080 gives 0.72. Later changes to the display
            // width are not picked up.
            ScalableIcon.scaleFactor = UiDispatcher.getInstance().getDisplayWidth() / 1500d;
        }
        return ScalableIcon.scaleFactor;
    }

    /**
     * Common visual defaults applied to every icon to keep styling consistent.
     */
    private void applyDefaultStyle() {
        // padding
        this.setUIID("NoPaddingNoMargin");
        // background
        this.getAllStyles().setBgTransparency((byte) 0);
        this.getAllStyles().setBackground(Bitmap.empty());
    }

    /**
     * Public API - scale the current image size based on the global factor.
     */
    public void scaleToFit() {
        // Scales the current image, which setSize replaces, so repeated calls compound. For
        // example, 100 px at 0.72 becomes 73, and fitting it again gives 53.
        setSize(
                (int) ((image.getWidth() * ScalableIcon.getScaleFactor())) + 1,
                (int) ((image.getHeight() * ScalableIcon.getScaleFactor())) + 1
        );
    }

    /**
     * Public API - scale the current image to 70% of its fitted size.
     */
    public void shrinkToFit() {
        // No +1 here: 100 px at 0.72 becomes 0.7 × 72 = 50.4 before conversion.
        setSize(
                ValueConverter.toInt((image.getWidth() * ScalableIcon.getScaleFactor()) * 0.7d),
                ValueConverter.toInt((image.getHeight() * ScalableIcon.getScaleFactor()) * 0.7d)
        );
    }

    /**
     * Resizes the current image and shows the result.
     */
    public void setSize(int width, int height) {
        // Replaces the stored bitmap, so later scaling starts from this result, not from the
        // original.
        image = image.scaled(width, height);
        setIcon(image);
    }

    /**
     * @return the index associated with this icon, or 0 if not set.
     */
    public int getIndex() {
        return index;
    }

    /**
     * Updates the icon image from resources after construction.
     *
     * @param uuid image identifier
     * @param fit  scale to fit the new image when true
     */
    public void setImage(String uuid, boolean fit) {
        // Reloading from resources restores the unscaled image before it is fitted.
        loadImage(ResourceLoader.getDefault(), uuid);
        if (fit) {
            this.scaleToFit();
        }
    }

    /**
     * @param index index associated with this icon.
     */
    public void setIndex(int index) {
        this.index = index;
    }
}
