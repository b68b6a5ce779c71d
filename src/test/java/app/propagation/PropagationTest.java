package app.propagation;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import androidx.transition.Fade;
import androidx.transition.Transition;
import androidx.transition.TransitionValues;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

/** The propagations compute start delays for views around an epicentre. */
@RunWith(RobolectricTestRunner.class)
public class PropagationTest {

    @Test
    public void delaysGrowWithTheDistanceFromTheEpicentre() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout group = new FrameLayout(activity);
        View middle = new View(activity);
        View corner = new View(activity);
        group.addView(middle);
        group.addView(corner);
        activity.setContentView(group); // on-screen positions need a window
        group.layout(0, 0, 300, 400);
        middle.layout(140, 190, 160, 210); // centre (150, 200): the group's centre
        corner.layout(0, 0, 20, 20);       // centre (10, 10)
        Transition fade = new Fade();      // no duration set: 300 ms

        CirclePropagation circle = new CirclePropagation();
        assertEquals(0L, circle.getStartDelay(group, fade, hidden(circle, middle), shown(circle, middle)));
        // 236 of the 500-pixel diagonal: 300 / 3 * 0.472
        assertEquals(47L, circle.getStartDelay(group, fade, hidden(circle, corner), shown(circle, corner)));
        // a disappearing view starts early by the same amount
        assertEquals(-47L, circle.getStartDelay(group, fade, shown(circle, corner), hidden(circle, corner)));

        SlidePropagation slide = new SlidePropagation();
        // gravity bottom: 10 below the top plus 140 beside the epicentre, of the height 400
        assertEquals(38L, slide.getStartDelay(group, fade, hidden(slide, corner), shown(slide, corner)));
        slide.setGravity(5); // right: 10 from the left edge plus 190 above, of the width 300
        assertEquals(67L, slide.getStartDelay(group, fade, hidden(slide, corner), shown(slide, corner)));
        assertEquals(0L, slide.getStartDelay(group, fade, null, null));
    }

    private static TransitionValues hidden(VisibilityPropagation propagation, View view) {
        view.setVisibility(View.INVISIBLE);
        TransitionValues values = new TransitionValues(view);
        propagation.captureValues(values);
        view.setVisibility(View.VISIBLE);
        return values;
    }

    private static TransitionValues shown(VisibilityPropagation propagation, View view) {
        TransitionValues values = new TransitionValues(view);
        propagation.captureValues(values);
        return values;
    }
}
