/*
 * Scales text sizes to the display width and applies them as plain fonts to components, including
 * the component a wrapper holds.
 */
package app.text;

import ui.Component;
import app.ui.Font;
import ui.UiDispatcher;
import app.ui.WrapperComponent;

public abstract class TimeScaleHelper {
    // Scales a size by the display metric relative to a reference of 1440.
    public static float scaleToPixels(float sp) {
        // The factor is computed in float, multiplied by sp, and truncated. For example, a width
        // of 1440 and sp 10 give 3.364 × 10 = 33.64, which becomes 33 and is returned as 33.0.
        return (int) ((double) (3.364f * UiDispatcher.getInstance().getDisplayWidth() / 1440) * sp);
    }

    public static void applyTimeScale(float sp, Component cmp) {
        if (cmp == null) {
            return;
        }
        int pixels = (int) scaleToPixels(sp);
        // The current font is replaced by a plain-style font of the scaled pixel size, so any bold
        // or italic style is dropped.
        Font f = cmp.getStyle().getFont().derive(pixels, Font.STYLE_PLAIN);
        cmp.getAllStyles().setFont(f);

        // For a wrapper, the same size is applied recursively to the wrapped component as well.
        if (cmp instanceof WrapperComponent) {
            if (((WrapperComponent) cmp).getWrapped() != null) {
                applyTimeScale(sp, ((WrapperComponent) cmp).getWrapped());
            }
        }
    }

    public static void scaleFont(float sp, Component cmp) {
        applyTimeScale(sp, cmp);
    }

    public static void applyFontSize(float sp, Component cmp) {
        applyTimeScale(sp, cmp);
    }

    public static float scaleFontSize(float sp) {
        return scaleToPixels(sp);
    }
}
