// Stand-in for the limit toggle of the app's cn1lib: what a goods check box (Codename One CheckBox) tells when saving product limits.
package ui;

/**
 * A toggle telling whether a product is limited (allowed) for a card.
 */
public interface Limit {

    boolean isLimited();
}
