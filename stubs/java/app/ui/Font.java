// Stand-in for Codename One's Font (com.codename1.ui.Font).
package app.ui;

/**
 * A font kept by name, pixel size and style; widths are estimates (no renderer).
 */
public class Font {

    public static final int FACE_SYSTEM = 0;
    public static final int STYLE_PLAIN = 0;
    public static final int STYLE_BOLD = 1;
    public static final int STYLE_ITALIC = 2;
    public static final int SIZE_MEDIUM = 0;
    public static final int SIZE_SMALL = 8;
    public static final int SIZE_LARGE = 16;

    private static final Font DEFAULT = new Font("native:MainRegular", 40, STYLE_PLAIN);

    private final String name;
    private final float size;
    private final int style;

    public Font(String name, float size, int style) {
        this.name = name;
        this.size = size;
        this.style = style;
    }

    public static Font getDefaultFont() {
        return DEFAULT;
    }

    public static Font createNative(String name, float size) {
        return new Font(name, size, STYLE_PLAIN);
    }

    public static Font createTrueType(String name, String fileName) {
        return new Font(name, DEFAULT.size, STYLE_PLAIN);
    }

    /**
     * The face and size arguments are ignored, so every system font gets the default size, unlike
     * Codename One, which picks a size from the requested constant.
     */
    public static Font createSystemFont(int face, int style, int size) {
        return new Font("system", DEFAULT.size, style);
    }

    public Font derive(float size, int style) {
        return new Font(name, size, style);
    }

    public String getName() {
        return name;
    }

    public float getSize() {
        return size;
    }

    public int getStyle() {
        return style;
    }

    public int getHeight() {
        return Math.round(size);
    }

    public int charWidth(char c) {
        return Math.round(size * 0.55f);
    }

    /**
     * Widths are estimated at 0.55 of the size per character, not measured from glyphs as Codename
     * One does.
     */
    public int stringWidth(String s) {
        return s == null ? 0 : Math.round(s.length() * size * 0.55f);
    }

    @Override
    public String toString() {
        return name + " " + size;
    }
}
