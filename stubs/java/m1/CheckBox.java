// Stand-in for Codename One's CheckBox (com.codename1.ui.CheckBox).
package m1;

import ui.Button;

/**
 * A button that toggles its selected state when tapped.
 */
public class CheckBox extends Button implements ui.Limit {

    private boolean selected;
    private boolean toggle;

    public CheckBox() {
        this("");
    }

    public CheckBox(String text) {
        super(text);
        initUIID("CheckBox");
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** A ticked goods check box means the product is allowed. */
    public boolean isLimited() {
        return isSelected();
    }

    public void setToggle(boolean toggle) {
        this.toggle = toggle;
    }

    public boolean isToggle() {
        return toggle;
    }

    @Override
    protected void released(int x, int y) {
        setSelected(!isSelected());
        super.released(x, y);
    }
}
