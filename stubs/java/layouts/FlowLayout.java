// Stand-in for Codename One's FlowLayout (com.codename1.ui.layouts.FlowLayout), with its enclosers.
package layouts;

import r1.BoxLayout;
import ui.Component;
import ui.Container;

/**
 * Children in a row, wrapping; alignment kept. The statics build containers around components.
 */
public class FlowLayout extends LayoutManager {

    /**
     * Both alignments are only stored here, while Codename One's FlowLayout uses them to place the
     * children within each row.
     */
    private int align = Component.LEFT;
    private int valign = Component.TOP;

    public FlowLayout() {
    }

    public FlowLayout(int align) {
        this.align = align;
    }

    public FlowLayout(int align, int valign) {
        this.align = align;
        this.valign = valign;
    }

    public int getAlign() {
        return align;
    }

    public int getValign() {
        return valign;
    }

    public void setAlign(int align) {
        this.align = align;
    }

    public void setValign(int valign) {
        this.valign = valign;
    }

    // layout factories
    public static FlowLayout create() {
        return new FlowLayout();
    }

    public static FlowLayout createDefault() {
        return create();
    }

    public static FlowLayout flow() {
        return create();
    }

    public static FlowLayout horizontal() {
        return create();
    }

    public static FlowLayout horizontalLayout() {
        return create();
    }

    public static FlowLayout createCentered() {
        return new FlowLayout(Component.CENTER);
    }

    // box factories
    public static BoxLayout y() {
        return BoxLayout.y();
    }

    public static BoxLayout vertical() {
        return y();
    }

    public static BoxLayout verticalLayout() {
        return y();
    }

    public static BoxLayout verticalCentered() {
        return new BoxLayout(BoxLayout.Y_AXIS);
    }

    public static Container verticalContainer() {
        return new Container(y());
    }

    public static Container encloseY(Component... cmps) {
        return BoxLayout.encloseY(cmps);
    }

    public static Container encloseVertical(Component... cmps) {
        return encloseY(cmps);
    }

    // enclosers
    private static Container enclose(FlowLayout layout, Component... cmps) {
        Container c = new Container(layout);
        for (Component cmp : cmps) {
            c.add(cmp);
        }
        return c;
    }

    public static Container encloseIn(Component... cmps) {
        return enclose(new FlowLayout(), cmps);
    }

    public static Container encloseCenter(Component... cmps) {
        return enclose(new FlowLayout(Component.CENTER), cmps);
    }

    public static Container encloseCenterMiddle(Component... cmps) {
        return enclose(new FlowLayout(Component.CENTER, Component.CENTER), cmps);
    }

    public static Container encloseMiddle(Component... cmps) {
        return enclose(new FlowLayout(Component.LEFT, Component.CENTER), cmps);
    }

    public static Container encloseRight(Component... cmps) {
        return enclose(new FlowLayout(Component.RIGHT), cmps);
    }

    public static Container encloseLeft(Component... cmps) {
        return enclose(new FlowLayout(Component.LEFT), cmps);
    }

    // encloser synonyms
    public static Container centered(Component... cmps) {
        return encloseCenter(cmps);
    }

    public static Container wrapCentered(Component... cmps) {
        return encloseCenter(cmps);
    }

    public static Container encloseCentered(Component... cmps) {
        return encloseCenter(cmps);
    }

    public static Container centerHorizontally(Component... cmps) {
        return encloseCenter(cmps);
    }

    public static Container centerAll(Component... cmps) {
        return encloseCenter(cmps);
    }

    public static Container wrapCenteredMiddle(Component... cmps) {
        return encloseCenterMiddle(cmps);
    }

    public static Container wrapMiddle(Component... cmps) {
        return encloseMiddle(cmps);
    }

    public static Container rightAligned(Component... cmps) {
        return encloseRight(cmps);
    }

    public static Container leftAligned(Component... cmps) {
        return encloseLeft(cmps);
    }

    public static Container enclose(Component... cmps) {
        return encloseIn(cmps);
    }

    public static Container wrap(Component... cmps) {
        return encloseIn(cmps);
    }

    public static Container wrapped(Component... cmps) {
        return encloseIn(cmps);
    }

    public static Container row(Component... cmps) {
        return encloseIn(cmps);
    }

    public static Container stacked(Component... cmps) {
        return encloseIn(cmps);
    }

    public static Container overlay(Component... cmps) {
        return encloseIn(cmps);
    }

    public static Container wrapFitted(Component... cmps) {
        return encloseIn(cmps);
    }

    public static Container wrapInPanel(Component... cmps) {
        return encloseIn(cmps);
    }

    public static Container wrapInBox(Component... cmps) {
        return encloseIn(cmps);
    }

    public static Container wrapOpaque(Component... cmps) {
        return encloseIn(cmps);
    }

    public static Container wrapWithPadding(Component... cmps) {
        return encloseIn(cmps);
    }

    // plain helpers
    public static Container horizontal(Component first, Component second) {
        return encloseIn(first, second);
    }

    public static Container encloseRow(Component... cmps) {
        return encloseIn(cmps);
    }
}
