// Stand-in for a plain action button of the app's cn1lib (a Codename One Button).
package ui;

/**
 * A button used for confirm actions.
 */
public class ActionButton extends Button {

    public ActionButton(String text) {
        super(text);
    }
}
