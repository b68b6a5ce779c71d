// Stand-in for Codename One's Image (com.codename1.ui.Image) and its typed factories.
package ui;

import app.ui.Canvas;

/**
 * An image kept by name and size: a resource name, or "solid WxH #rrggbb" for a plain colour.
 * Nothing is decoded or drawn; an image made from pixels keeps them (scaled copies resample them).
 */
public class Bitmap {

    private static final Bitmap EMPTY = new Bitmap("empty", 1, 1);

    private final String name;
    private final int width;
    private final int height;
    /** Text drawn onto the image (a badge's number), in drawing order. */
    private final java.util.List<String> texts = new java.util.ArrayList<>();
    /** The pixels this image was made from (ARGB, row by row) and their width and height. */
    private int[] pixels;
    private int pixelsWidth;
    private int pixelsHeight;

    public Bitmap(String name, int width, int height) {
        this.name = name;
        this.width = width;
        this.height = height;
    }

    public static Bitmap create(int width, int height, int argb) {
        return new Bitmap(String.format("solid %dx%d #%06x", width, height, argb & 0xffffff), width, height);
    }

    public static Bitmap create(int width, int height) {
        return create(width, height, 0);
    }

    public static Bitmap createSolid(int width, int height, int argb) {
        return create(width, height, argb);
    }

    public static Bitmap createBitmap(int width, int height, int argb) {
        return create(width, height, argb);
    }

    /** A shared 1x1 transparent image. */
    public static Bitmap empty() {
        return EMPTY;
    }

    public static Bitmap createEmpty() {
        return empty();
    }

    public static Bitmap getInstance() {
        return empty();
    }

    public static Bitmap fromBytes(byte[] data, int offset, int length) {
        int[] size = pngSize(data, offset, length);
        return new Bitmap("bytes " + length, size[0], size[1]);
    }

    public static Bitmap fromPixels(int[] argb, int width, int height) {
        Bitmap b = new Bitmap("pixels " + width + "x" + height, width, height);
        b.pixels = argb;
        b.pixelsWidth = width;
        b.pixelsHeight = height;
        return b;
    }

    /** The ARGB pixels of an image made from pixels, at this image's size; null for other images. */
    public int[] getRGB() {
        if (pixels == null) {
            return null;
        }
        int[] out = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                out[y * width + x] = pixels[(y * pixelsHeight / height) * pixelsWidth + x * pixelsWidth / width];
            }
        }
        return out;
    }

    /** Width and height from a PNG header, or 1x1 when the data is no PNG. */
    static int[] pngSize(byte[] d, int off, int len) {
        if (d == null || len < 24 || (d[off + 1] & 0xff) != 'P' || (d[off + 2] & 0xff) != 'N') {
            return new int[] {1, 1};
        }
        return new int[] {readInt(d, off + 16), readInt(d, off + 20)};
    }

    private static int readInt(byte[] d, int i) {
        return ((d[i] & 0xff) << 24) | ((d[i + 1] & 0xff) << 16) | ((d[i + 2] & 0xff) << 8) | (d[i + 3] & 0xff);
    }

    public String getName() {
        return name;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Bitmap scaled(int width, int height) {
        Bitmap b = new Bitmap(name, width, height).withTexts(texts);
        b.pixels = pixels;
        b.pixelsWidth = pixelsWidth;
        b.pixelsHeight = pixelsHeight;
        return b;
    }

    /** The text drawn onto this image with its canvas. */
    public java.util.List<String> getTexts() {
        return texts;
    }

    public void addText(String text) {
        texts.add(text);
    }

    /** This image with the given drawn text added (for copies of an image). */
    public <T extends Bitmap> T withTexts(java.util.List<String> drawn) {
        texts.addAll(drawn);
        @SuppressWarnings("unchecked")
        T self = (T) this;
        return self;
    }

    public Bitmap scaleToWidth(int width) {
        return scaled(width, this.width == 0 ? height : height * width / this.width);
    }

    public Bitmap scaleTo(int width) {
        return scaleToWidth(width);
    }

    public Canvas getCanvas() {
        return new Canvas(this);
    }

    @Override
    public String toString() {
        return name;
    }
}
