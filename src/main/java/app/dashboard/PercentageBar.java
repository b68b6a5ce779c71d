package app.dashboard;

import app.ui.Canvas;
import ui.Bitmap;
import ui.UiDispatcher;

/**
 * Used to display a percentage value as a rounded corners rect.
 */
public class PercentageBar extends ui.Container {
    private int color = 0xFF000000;
    private int backgroundColor = 0xFFFFFFFF;
    private int percent;
    private Integer contentHeight = null;
    private int startInset = 0;
    private int endInset = 0;
    private Bitmap cachedImage = null;

    /**
     * Initialize percentage bar with parameters
     *
     * @param percent This is the fill percentage of the percent bar
     * @param color The draw color of the bar fill area and border
     * @param backgroundColor The draw color of the overall bar area
     * @param contentHeight Bar content height
     * @param startInset The start inset expressed as a percentage (0-100) value
     * @param endInset The end inset expressed as a percentage value, at most 100 minus the start inset
     */
    public PercentageBar(int percent, int color, int backgroundColor, Integer contentHeight, int startInset, int endInset) {
        super(r1.BoxLayout.y());

        // The field percent starts at 0, so passing 0 here leaves the cache and getPreferredH untouched.
        this.setPercent(percent);
        this.color = color;
        this.backgroundColor = backgroundColor;
        this.contentHeight = contentHeight;

        // Clamp start inset to 0-100
        this.startInset = startInset;
        if (startInset < 0) this.startInset = 0;
        if (startInset > 100) this.startInset = 100;

        // Clamp end inset to 0 - (100 - start inset)
        this.endInset = endInset;
        if (endInset < 0) this.endInset = 0;
        // Uses the already clamped start. For example, start 70 and end 50 give end 30, so the two
        // insets together never exceed 100.
        if (endInset > 100 - this.startInset) this.endInset = 100 - this.startInset;
    }

    @Override
    public void paint(Canvas g) {
        super.paint(g);
        paintBar(g);
    }

    @Override
    protected layouts.Dimension calcPreferredSize() {
        layouts.Dimension s = super.calcPreferredSize();
        s.setHeight(UiDispatcher.getInstance().convertToPixels(3, false));
        cachedImage = null;
        return s;
    }

    /**
     * Paints the percentage bar at the origin
     *
     * @param g the graphics referenced to the parent coordinate system
     */
    public void paintBar(Canvas g){
        paintBarAt(g,0, 0);

    }

    /**
    * Paints the percentage bar in the given location and dimensions
    *
     * @param g the graphics referenced to the parent coordinate system
     * @param x the x origin
     * @param y the y origin
    */
    public void paintBarAt(Canvas g, int x, int y) {
        // The image is reused until setPercent changes the percent or calcPreferredSize runs; both
        // set cachedImage to null.
        if (cachedImage != null) {
            g.drawImage(cachedImage, x, y);
        } else {
            int originalWidth = getWidth();
            // Zero-sized bounds paint and cache nothing, so the next paint tries again.
            if(originalWidth < 1 || getHeight() < 1){
               return;
            }

            int width = getWidth();
            int height = getHeight();
            double start = width * startInset;
            double rest = width * endInset;

            // Redraw bar to match component bounds
            Bitmap img = Bitmap.create(width, height, backgroundColor);
            cachedImage = img;
            Canvas g2 = img.getCanvas();


            // adding default rounded bar
            int arcSize = UiDispatcher.getInstance().convertToPixels(2.0F);
            // Insets are percentages of the width. With width 200, start 10, end 20 and x 0: barX
            // 20, width 180 then 140; at 50 percent the fill is 70.
            int barX = x + (int)(start / 100.0);
            width = width - barX;
            width = width - (int)(rest / 100.0);
            if(width < 0) width = 0;

            height = height - y;
            int barY = y;
            // When the converted contentHeight is below the available height, the bar is centred.
            // For example, height 40 and 20 give barY 10.
            if (contentHeight != null) {
                int minHeight = UiDispatcher.getInstance().convertToPixels(contentHeight.intValue());
                if (minHeight < height) {
                    int diff = height - minHeight;
                    height = minHeight;
                    barY += (diff / 2);
                }
            }

            if(percent != 100) {
                double pr = percent;
                width = (int)( (double)width * pr / 100.0);
            }

            g2.setColor(color);
            g2.fillRoundRect( barX,  barY,  width,  height, arcSize, arcSize);
            g2.fillRect( barX,  barY,  width/2,  height);
            g.drawImage(img, x, y);
        }
    }

    /**
     * Sets the percent value, this should be a value between 0 and 100 otherwise it would be truncated to such
     * range. This of course won't throw an exception
     *
     * @param percent the percent value for the component
     */
    public void setPercent(int percent) {
        // Out-of-range values are clamped, and only a changed value clears the cache and calls getPreferredH.
        if(percent > 100) {
            percent = 100;
        } else if (percent < 0) {
            percent = 0;
        }

        if (percent != this.percent) {
            cachedImage = null;
            this.percent = percent;
            getPreferredH();
        }
    }
}
