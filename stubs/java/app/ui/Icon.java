// Stand-in for Codename One's EncodedImage (com.codename1.ui.EncodedImage).
package app.ui;

import ui.Bitmap;

/**
 * An image that also keeps its encoded bytes.
 */
public class Icon extends Bitmap {

    private final byte[] data;

    public Icon(String name, int width, int height, byte[] data) {
        super(name, width, height);
        this.data = data;
    }

    public static Icon createIcon(Bitmap image, boolean jpeg) {
        if (image instanceof Icon) {
            return (Icon) image;
        }
        // The jpeg flag is ignored and the kept bytes are the name's text, not the encoded pixels
        // that Codename One's EncodedImage holds.
        return new Icon(image.getName(), image.getWidth(), image.getHeight(), image.getName().getBytes()).withTexts(image.getTexts());
    }

    public static Icon fromBitmap(Bitmap image, boolean jpeg) {
        return createIcon(image, jpeg);
    }

    public byte[] getData() {
        return data;
    }

    public Bitmap getImage() {
        return this;
    }

    public Bitmap getIcon() {
        return this;
    }

    public Icon scale(int width, int height) {
        return new Icon(getName(), width, height, data).withTexts(getTexts());
    }

    @Override
    public Bitmap scaled(int width, int height) {
        return scale(width, height);
    }
}
