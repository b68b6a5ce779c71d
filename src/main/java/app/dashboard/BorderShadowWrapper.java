package app.dashboard;

import r1.a_2;
import r1.e_2;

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
    public static m1.p_2 wrapWithBorderShadow(m1.p_2 content){
        // Each call returns a new wrapper. The content sits in the Center of an inner a_2
        // container, which is the wrapper's only child.
        m1.p_2 wrapper = new m1.p_2(new e_2(), "WhiteBoxBorderShadow");
        wrapper.V0().A1((byte) 2);
        wrapper.V0().v1(2);
        wrapper.V0().x1(2);
        wrapper.V0().z1(2);
        wrapper.V0().t1(2);

        m1.p_2 innerWrapper = new m1.p_2(new a_2(), "NoPaddingNoMarginNoBackground");
        innerWrapper.l6("Center", content);
        wrapper.o6(innerWrapper);

        return wrapper;
    }

}
