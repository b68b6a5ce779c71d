/*
 * Checks that wrapping a context with the overlay named by materialThemeOverlay yields a
 * ContextThemeWrapper on that style. It also checks that an already wrapped context, or attributes
 * without an overlay, come back unchanged. An explicit android:theme in the attributes changes the
 * resolved window background. The helper windowBackground reads that one theme attribute so the
 * test can tell which style won.
 */
package app.ui.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import androidx.appcompat.view.ContextThemeWrapper;
import com.google.android.material.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The theme overlay wraps a context with the overlay resource its attributes name. */
@RunWith(RobolectricTestRunner.class)
public class ThemeOverlaysTest {

    @Test
    public void wrapsOnceWithTheOverlayAndAppliesAnExplicitTheme() {
        Context context = RuntimeEnvironment.getApplication();
        // The overlay's id is looked up by name at run time, so the assertion compares against the
        // same resource the attribute references.
        int overlay = context.getResources().getIdentifier("Theme.NisCmsQrReading", "style", context.getPackageName());
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.materialThemeOverlay, "@style/Theme.NisCmsQrReading").build();

        Context wrapped = ThemeOverlays.wrapWithOverlay(context, attrs, 0, 0);

        assertTrue(wrapped instanceof ContextThemeWrapper);
        assertEquals(overlay, ((ContextThemeWrapper) wrapped).getThemeResId());
        assertEquals(android.R.color.black, windowBackground(wrapped));
        // Wrapping the result a second time returns the very same object, so the overlay is not
        // stacked twice.
        assertSame(wrapped, ThemeOverlays.wrapWithOverlay(wrapped, attrs, 0, 0));
        // With no materialThemeOverlay attribute, the original context comes back as is.
        assertSame(context, ThemeOverlays.wrapWithOverlay(context, Robolectric.buildAttributeSet().build(), 0, 0));

        AttributeSet themed = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.materialThemeOverlay, "@style/Theme.NisCmsQrReading")
                .addAttribute(android.R.attr.theme, "@android:style/Theme.Material.Light").build();
        // Once android:theme is added as well, the resolved background is no longer black.
        assertNotEquals(android.R.color.black, windowBackground(ThemeOverlays.wrapWithOverlay(context, themed, 0, 0)));
    }

    private static int windowBackground(Context context) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.windowBackground, value, false);
        // With resolveRefs false, a referenced colour is left in resourceId, while an inline value
        // has resourceId 0 and sits in data, so either form can be compared.
        return value.resourceId != 0 ? value.resourceId : value.data;
    }
}
