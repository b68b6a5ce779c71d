/*
 * Computes a transition start delay for each view in proportion to its straight-line distance from
 * an epicenter, divided by the scene root's diagonal. It reads each view's captured center and
 * visibility through VisibilityPropagation. Views that appear get a positive delay, and views that
 * disappear get the same size of delay negated.
 */
package app.propagation;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.transition.Transition;
import androidx.transition.TransitionValues;

public class CirclePropagation extends VisibilityPropagation
{

    /**
     * Divisor on the delay: the default 3 makes the farthest delay one third of the duration, and
     * a larger value shortens every delay.
     */
    private float speed;

    public CirclePropagation()
    {
        speed = 3F;
    }

    /**
     * Euclidean distance between two points.
     */
    private static float distance(float x1, float y1, float x2, float y2)
    {
        x2 -= x1;
        y2 -= y1;
        return (float)Math.sqrt(x2 * x2 + y2 * y2);
    }

    @Override
    public long getStartDelay(ViewGroup sceneRoot, Transition transition, TransitionValues values, TransitionValues endValues)
    {
        if (values == null && endValues == null)
        {
            return 0L;
        }
        int direction;
        // When end values exist and the start visibility is not VISIBLE, the delay is computed from
        // the end values and is positive. Otherwise it uses the start values and is negated.
        if (endValues != null && getViewVisibility(values) != View.VISIBLE)
        {
            values = endValues;
            direction = 1;
        } else
        {
            direction = -1;
        }
        // A view whose center was not captured reads as -1 on each axis, and -1 is used as a
        // coordinate.
        int viewCenterX = getViewCenterX(values);
        int viewCenterY = getViewCenterY(values);
        Rect epicenter = transition.getEpicenter();
        int epicenterX;
        int epicenterY;
        // Without an epicenter rectangle, the center of the scene root on screen, including its
        // translation, is used. The width and height halves use integer division.
        if (epicenter != null)
        {
            epicenterX = epicenter.centerX();
            epicenterY = epicenter.centerY();
        } else
        {
            int location[] = new int[2];
            sceneRoot.getLocationOnScreen(location);
            epicenterX = Math.round(location[0] + sceneRoot.getWidth() / 2 + sceneRoot.getTranslationX());
            epicenterY = Math.round(location[1] + sceneRoot.getHeight() / 2 + sceneRoot.getTranslationY());
        }
        // Example: a 300x400 scene root has a diagonal of 500, so a view center 150 px from the
        // epicenter gives a fraction of 0.3.
        float distanceFraction = distance(viewCenterX, viewCenterY, epicenterX, epicenterY) / distance(0.0F, 0.0F, sceneRoot.getWidth(), sceneRoot.getHeight());
        long duration = transition.getDuration();
        // A negative duration is replaced by 300. With duration 300, direction 1, speed 3 and
        // fraction 0.3, the delay is 300 / 3 * 0.3 = 30; the disappearing case gives -30.
        return Math.round((duration < 0L ? 300L : duration) * direction / speed * distanceFraction);
    }
}
