/*
 * Wraps a view's context in the Material theme overlay named by its XML attributes or default
 * style. wrapWithOverlay reads the overlay, skips a context that already carries that same
 * overlay, and wraps any other context in a ContextThemeWrapper. It then reapplies the view's own
 * theme attribute on top. The two private readers each resolve one attribute and recycle their
 * TypedArray before returning.
 */
package app.ui.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

public abstract class ThemeOverlays {
    /**
     * The indexes 0 and 1 used in resolveFallbackTheme follow the order of this array.
     */
    private static final int[] themeAttrs = {android.R.attr.theme, com.google.android.material.R.attr.theme};
    private static final int[] materialThemeOverlayAttrs = {com.google.android.material.R.attr.materialThemeOverlay};

    private static int resolveFallbackTheme(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, themeAttrs);

        int appTheme = a.getResourceId(0, 0);

        int materialTheme = a.getResourceId(1, 0);

        a.recycle();

        // The platform theme attribute takes precedence, the Material one is the fallback, and 0
        // means neither is set.
        return appTheme == 0 ? materialTheme : appTheme;
    }

    /**
     * The overlay is looked up through the XML attributes, then defStyleAttr, then defStyleRes,
     * and 0 is returned when none supplies it.
     */
    private static int readMaterialOverlay(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(attrs, materialThemeOverlayAttrs, defStyleAttr, defStyleRes);
        int val = a.getResourceId(0, 0);
        a.recycle();
        return val;
    }

    // Wraps the context in the overlay theme from the attributes, unless it already carries that overlay.
    public static Context wrapWithOverlay(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        int themeOverlay = readMaterialOverlay(context, attrs, defStyleAttr, defStyleRes);
        // Matching on the exact theme resource id means a context wrapped with a different overlay
        // is wrapped again.
        boolean isAlreadyWrapped = context instanceof ContextThemeWrapper && ((ContextThemeWrapper) context).getThemeResId() == themeOverlay;

        // With no overlay, or one already applied, the caller's context is returned unchanged.
        if (themeOverlay != 0 && !isAlreadyWrapped) {
            Context wrappedContext = new ContextThemeWrapper(context, themeOverlay);

            int theme = resolveFallbackTheme(context, attrs);

            if (theme != 0) {
                // Passing true forces the view's own theme values to override those of the
                // overlay.
                wrappedContext.getTheme().applyStyle(theme, true);
            }
            return wrappedContext;

        } else
            return context;
    }

}
