// Stand-in for a Codename One component that wraps another one (e.g. a scaled wrapper).
package app.ui;

import layouts.BorderLayout;
import ui.Component;
import ui.Container;

/**
 * A container around one wrapped component.
 */
public class WrapperComponent extends Container {

    private final Component wrapped;

    public WrapperComponent(Component wrapped) {
        super(new BorderLayout());
        this.wrapped = wrapped;
        if (wrapped != null) {
            add(BorderLayout.CENTER, wrapped);
        }
    }

    public Component getWrapped() {
        return wrapped;
    }
}
