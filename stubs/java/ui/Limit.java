// Stand-in for a limit toggle widget of the app's cn1lib (a Codename One CheckBox).
package ui;

import m1.CheckBox;

/**
 * A check box telling whether a product is limited.
 */
public class Limit extends CheckBox {

    public Limit(String text) {
        super(text);
    }

    public boolean isLimited() {
        return isSelected();
    }
}
