// Stand-in for Codename One's Style (com.codename1.ui.plaf.Style).
package t1;

import java.util.HashMap;
import java.util.Map;

import app.ui.Font;
import styles.Border;
import ui.Bitmap;
import ui.Component;

/**
 * Keeps every style value it is given; nothing is drawn. The "all styles" object of a component
 * writes each value through to the component's styles.
 */
public class Style {

    private final Map<String, Object> values = new HashMap<>();
    private final Style[] targets;

    public Style() {
        this.targets = null;
    }

    /** A style that writes every value to each of the given styles and reads from the first. */
    public Style(Style... targets) {
        this.targets = targets;
    }

    protected void put(String key, Object value) {
        if (targets != null) {
            for (Style t : targets) {
                t.put(key, value);
            }
        } else {
            values.put(key, value);
        }
    }

    public Object get(String key) {
        return targets != null ? targets[0].get(key) : values.get(key);
    }

    private int getInt(String key, int def) {
        Object o = get(key);
        return o instanceof Number ? ((Number) o).intValue() : def;
    }

    private float getFloat(String key) {
        Object o = get(key);
        return o instanceof Number ? ((Number) o).floatValue() : 0f;
    }

    // colours, transparency and background
    public void setFgColor(int color) { put("fgColor", color); }
    public void setFgColor(Bitmap image) { setBgImage(image); }
    public int getFgColor() { return getInt("fgColor", 0); }
    public void setBgColor(int color) { put("bgColor", color); }
    /**
     * This setter and the others here that take an override flag ignore it; in Codename One the
     * flag decides whether the theme may replace the value.
     */
    public void setBgColor(int color, boolean override) { setBgColor(color); }
    public int getBgColor() { return getInt("bgColor", 0xffffff); }
    public void setBackgroundColor(int color) { setBgColor(color); }
    public void setBackground(int color) { setBgColor(color); }
    public void setBackgroundFill(int color) { setBgColor(color); }
    /**
     * Keeps only the low eight bits, so 256 stores 0 and -1 stores 255; Codename One instead
     * rejects values outside 0 to 255 with an IllegalArgumentException.
     */
    public void setBgTransparency(int alpha) { put("bgTransparency", alpha & 0xff); }
    public void setBgTransparency(int alpha, boolean override) { setBgTransparency(alpha); }
    public int getBgTransparency() { return getInt("bgTransparency", 0); }
    public void setBackgroundTransparency(int alpha) { setBgTransparency(alpha); }
    public void setBgAlpha(int alpha) { setBgTransparency(alpha); }
    public void setAlpha(int alpha) { setBgTransparency(alpha); }
    public void setOpacity(int alpha) { setBgTransparency(alpha); }
    public void setBgImage(Bitmap image) { put("bgImage", image); }
    public void setBgImage(Bitmap image, boolean override) { setBgImage(image); }
    public Bitmap getBgImage() { return (Bitmap) get("bgImage"); }
    public void setBackgroundImage(Bitmap image) { setBgImage(image); }
    public void setBackground(Bitmap image) { setBgImage(image); }
    public void setBackgroundFill(Bitmap image) { setBgImage(image); }
    public void setBackgroundType(int type) { put("backgroundType", type); }
    public int getBackgroundType() { return getInt("backgroundType", 0); }
    public void setElevation(int elevation) { put("elevation", elevation); }

    // font and text
    public void setFont(Font font) { put("font", font); }
    public void setFont(Font font, boolean override) { setFont(font); }
    public Font getFont() {
        Font f = (Font) get("font");
        return f != null ? f : Font.getDefaultFont();
    }
    public void setFontStyle(int style) { setFont(getFont().derive(getFont().getHeight(), style)); }
    public void setAlignment(int align) { put("alignment", align); }
    public int getAlignment() { return getInt("alignment", Component.LEFT); }
    public void setHorizontalAlignment(int align) { setAlignment(align); }
    public void setVerticalAlignment(int align) { put("valign", align); }
    public int getVerticalAlignment() { return getInt("valign", Component.TOP); }
    public void setLeading(int leading) { put("leading", leading); }
    public void setSpacing(int spacing) { put("spacing", spacing); }
    public int getSpacing() { return getInt("spacing", 0); }
    public void setSpacingUnit(int unit) { put("spacingUnit", unit); }
    public void setTopSpacing(int spacing) { put("topSpacing", spacing); }
    public void setBottomSpacing(int spacing) { put("bottomSpacing", spacing); }
    public void setWeight(int weight) { put("weight", weight); }

    // border
    public void setBorder(Border border) { put("border", border); }
    public void setBorder(Border border, boolean override) { setBorder(border); }
    public void setBorder(Bitmap image) { put("border", image); }
    public void setBorder(int thickness) { setBorder(Border.createLineBorder(thickness)); }
    public Object getBorder() { return get("border"); }

    // padding (sides: Component.TOP, LEFT, BOTTOM, RIGHT)
    private static final String[] SIDES = {"Top", "Left", "Bottom", "Right"};

    public void setPadding(int side, float value) { put("padding" + SIDES[side], value); }
    public void setPadding(int top, int bottom, int left, int right) {
        setPaddingTop(top);
        setPaddingBottom(bottom);
        setPaddingLeft(left);
        setPaddingRight(right);
    }
    public void setPadding(int all) { setPadding(all, all, all, all); }
    public void setPaddingAll(int value) { setPadding(value, value, value, value); }
    public float getPadding(int side) { return getFloat("padding" + SIDES[side]); }
    public void setPaddingTop(float value) { setPadding(Component.TOP, value); }
    public void setPaddingLeft(float value) { setPadding(Component.LEFT, value); }
    public void setPaddingBottom(float value) { setPadding(Component.BOTTOM, value); }
    public void setPaddingRight(float value) { setPadding(Component.RIGHT, value); }
    /**
     * Returns the stored value cut to an int and ignores any unit given to setPaddingUnit, so 1.5
     * gives 1; Codename One converts the value to pixels by its unit. The margin getters below
     * work the same way.
     */
    public int getPaddingTop() { return (int) getPadding(Component.TOP); }
    public int getPaddingLeft() { return (int) getPadding(Component.LEFT); }
    public int getPaddingBottom() { return (int) getPadding(Component.BOTTOM); }
    public int getPaddingRight() { return (int) getPadding(Component.RIGHT); }
    public void setPaddingUnit(byte... units) { put("paddingUnit", units); }
    public void setPaddingFactor(float factor) { put("paddingFactor", factor); }

    // margin
    public void setMargin(int side, float value) { put("margin" + SIDES[side], value); }
    public void setMargin(int top, int bottom, int left, int right) {
        setMarginTop(top);
        setMarginBottom(bottom);
        setMarginLeft(left);
        setMarginRight(right);
    }
    public void setMargin(int all) { setMargin(all, all, all, all); }
    public float getMargin(int side) { return getFloat("margin" + SIDES[side]); }
    public void setMarginTop(float value) { setMargin(Component.TOP, value); }
    public void setMarginLeft(float value) { setMargin(Component.LEFT, value); }
    public void setMarginBottom(float value) { setMargin(Component.BOTTOM, value); }
    public void setMarginRight(float value) { setMargin(Component.RIGHT, value); }
    public int getMarginTop() { return (int) getMargin(Component.TOP); }
    public int getMarginLeft() { return (int) getMargin(Component.LEFT); }
    public int getMarginBottom() { return (int) getMargin(Component.BOTTOM); }
    public int getMarginRight() { return (int) getMargin(Component.RIGHT); }
    public void setMarginUnit(byte... units) { put("marginUnit", units); }
}
