// Stand-in for Codename One's Border (com.codename1.ui.plaf.Border).
package styles;

/**
 * A border kept by kind, thickness and colour.
 */
public class Border {

    private final String kind;
    private int thickness;
    private int color;

    public Border(String kind, int thickness, int color) {
        this.kind = kind;
        this.thickness = thickness;
        this.color = color;
    }

    public static Border createEmpty() {
        return new Border("empty", 0, 0);
    }

    public static Border createLineBorder(int thickness, int color) {
        return new Border("line", thickness, color);
    }

    /**
     * The colour is fixed at 0 here; Codename One draws this border in the component's foreground
     * colour.
     */
    public static Border createLineBorder(int thickness) {
        return createLineBorder(thickness, 0);
    }

    public String getKind() {
        return kind;
    }

    public void setThickness(int thickness) {
        this.thickness = thickness;
    }

    public int getThickness() {
        return thickness;
    }

    public int getColor() {
        return color;
    }
}
