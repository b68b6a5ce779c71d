// Stand-in for Codename One's toggle RadioButton (com.codename1.ui.RadioButton.createToggle).
package ui;

/**
 * A button of a ToggleGroup; tapping it selects it.
 */
public class ToggleButton extends Button {

    private boolean selected;
    ToggleGroup group;

    public ToggleButton(String text) {
        super(text);
        initUIID("ToggleButton");
    }

    public static ToggleButton create(String text, ToggleGroup group) {
        ToggleButton b = new ToggleButton(text);
        group.add(b);
        return b;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        if (selected && group != null) {
            group.clearSelection(this);
        }
        this.selected = selected;
    }

    @Override
    protected void released(int x, int y) {
        setSelected(true);
        super.released(x, y);
        if (group != null) {
            group.fireChanged(this, x, y);
        }
    }
}
