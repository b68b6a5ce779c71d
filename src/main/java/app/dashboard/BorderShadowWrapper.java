package app.dashboard;

import layouts.BorderLayout;
import app.layouts.OverlayLayout;

/**
 * Provides a helper method for wrapping containers
 *
 */
public abstract class BorderShadowWrapper {

    /**
     * Wraps container with border shadow
     *
     * @param content Containers that should be wrapped with shadow
     * @return Wrapped container
     */
    public static ui.Container wrapWithBorderShadow(ui.Container content){
        // Each call returns a new wrapper. The content sits in the Center of an inner BorderLayout
        // container, which is the wrapper's only child.
        ui.Container wrapper = new ui.Container(new OverlayLayout(), "WhiteBoxBorderShadow");
        wrapper.getAllStyles().setMarginUnit((byte) 2);
        wrapper.getAllStyles().setPaddingLeft(2);
        wrapper.getAllStyles().setPaddingRight(2);
        wrapper.getAllStyles().setPaddingTop(2);
        wrapper.getAllStyles().setPaddingBottom(2);

        ui.Container innerWrapper = new ui.Container(new BorderLayout(), "NoPaddingNoMarginNoBackground");
        innerWrapper.add("Center", content);
        wrapper.add(innerWrapper);

        return wrapper;
    }

}
