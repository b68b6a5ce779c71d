// Stand-in for Codename One's Label (com.codename1.ui.Label).
package app.ui;

import ui.Bitmap;
import ui.Component;

/**
 * Text and/or an icon.
 */
public class Label extends Component {

    private String text = "";
    private Bitmap icon;
    private int textPosition = RIGHT;
    private int gap;
    private boolean wrapText;
    private boolean showEvenIfBlank;
    private boolean endsWith3Points;
    private boolean autoSizeMode;
    private int textColor;
    private int shadowColor;

    public Label() {
        this("");
    }

    public Label(String text) {
        initUIID("Label");
        this.text = text;
    }

    public Label(String text, String uiid) {
        this(text);
        setUIID(uiid);
    }

    public Label(Bitmap icon) {
        this("");
        this.icon = icon;
    }

    public Label(Bitmap icon, String uiid) {
        this(icon);
        setUIID(uiid);
    }

    public Label(String text, Bitmap icon) {
        this(text);
        this.icon = icon;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public Bitmap getImage() {
        return getIcon();
    }

    public void setTextPosition(int textPosition) {
        this.textPosition = textPosition;
    }

    public int getTextPosition() {
        return textPosition;
    }

    public void setGap(int gap) {
        this.gap = gap;
    }

    public int getGap() {
        return gap;
    }

    public void setWrapText(boolean wrapText) {
        this.wrapText = wrapText;
    }

    public void setShowEvenIfBlank(boolean showEvenIfBlank) {
        this.showEvenIfBlank = showEvenIfBlank;
    }

    /**
     * This flag and auto-size mode are only stored: this stub never truncates text with three
     * points or shrinks it to fit, as Codename One's Label does when painting.
     */
    public void setEndsWith3Points(boolean endsWith3Points) {
        this.endsWith3Points = endsWith3Points;
    }

    public void setAutoSizeMode(boolean autoSizeMode) {
        this.autoSizeMode = autoSizeMode;
    }

    public void setTextColor(int color) {
        textColor = color;
        getAllStyles().setFgColor(color);
    }

    public void setShadowColor(int color) {
        shadowColor = color;
    }
}
