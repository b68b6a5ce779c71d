// Stand-in for Codename One's Graphics (com.codename1.ui.Graphics).
package app.ui;

import ui.Bitmap;

/**
 * Drawing target of an image; it keeps the current colour, alpha and font and draws nothing.
 */
public class Canvas {

    private final Bitmap target;
    private int color;
    private int alpha = 255;
    private Font font = Font.getDefaultFont();

    public Canvas(Bitmap target) {
        this.target = target;
    }

    public Bitmap getTarget() {
        return target;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public Font getFont() {
        return font;
    }

    public void setAntiAliased(boolean antiAliased) {
    }

    public void drawImage(Bitmap image, int x, int y) {
    }

    public void drawImage(Bitmap image, int x, int y, int width, int height) {
    }

    /**
     * Records the text on the target image instead of painting it, unlike Codename One's Graphics,
     * which draws the string in the current font and colour.
     */
    public void drawString(String text, int x, int y) {
        if (target != null && text != null) {
            target.addText(text);
        }
    }

    public void drawLine(int x1, int y1, int x2, int y2) {
    }

    public void fillRect(int x, int y, int width, int height) {
    }

    public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
    }

    public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
    }
}
