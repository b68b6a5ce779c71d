package app.propagation;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.transition.Transition;
import androidx.transition.TransitionValues;

/**
 * Delays each view by its distance from one edge of the group plus its sideways offset from the
 * epicenter.
 */
public class SlidePropagation extends VisibilityPropagation
{

    private int gravity;
    private float speed;

    public SlidePropagation()
    {
        speed = 3F;
        // With the default gravity BOTTOM, delays are normalised by the group height and measured
        // from its top edge.
        gravity = Gravity.BOTTOM;
    }

    private int getMaxDistance(ViewGroup sceneRoot)
    {
        // LEFT, RIGHT, START and END measure horizontally, so they are normalised by width.
        // Every other value uses height.
        switch (gravity)
        {
        default:
            return sceneRoot.getHeight();

        case Gravity.LEFT:
        case Gravity.RIGHT:
        case Gravity.START: 
        case Gravity.END: 
            return sceneRoot.getWidth();
        }
    }

    @Override
    public long getStartDelay(ViewGroup sceneRoot, Transition transition, TransitionValues startValues, TransitionValues endValues)
    {
        TransitionValues values = startValues;
        if (startValues == null && endValues == null)
        {
            return 0L;
        }
        Rect epicenter = transition.getEpicenter();
        int direction;
        if (endValues != null && getViewVisibility(startValues) != View.VISIBLE)
        {
            values = endValues;
            direction = 1;
        } else
        {
            direction = -1;
        }
        int viewCenterX = getViewCenterX(values);
        int viewCenterY = getViewCenterY(values);
        int location[] = new int[2];
        sceneRoot.getLocationOnScreen(location);
        int left = location[0] + Math.round(sceneRoot.getTranslationX());
        int top = location[1] + Math.round(sceneRoot.getTranslationY());
        int right = left + sceneRoot.getWidth();
        int bottom = top + sceneRoot.getHeight();
        int epicenterX;
        int epicenterY;
        if (epicenter != null)
        {
            epicenterX = epicenter.centerX();
            epicenterY = epicenter.centerY();
        } else
        {
            epicenterX = (left + right) / 2;
            epicenterY = (top + bottom) / 2;
        }
        // For example, with height 1000 and a view center 400 below the top and 100 beside the
        // epicenter, the fraction is 500/1000 = 0.5. With the default duration and speed, that
        // gives a delay of 50.
        float distanceFraction = (float)getSlideDistance(sceneRoot, viewCenterX, viewCenterY, epicenterX, epicenterY, left, top, right, bottom) / getMaxDistance(sceneRoot);
        long duration = transition.getDuration();
        return Math.round((duration < 0L ? 300L : duration) * direction / speed * distanceFraction);
    }

    /**
     * A value other than LEFT, RIGHT, TOP, BOTTOM, START and END makes every distance 0, so no
     * view is delayed.
     */
    public void setGravity(int gravity)
    {
        this.gravity = gravity;
    }

    // Resolves START/END against the layout direction, then measures the distance along the slide edge.
    private int getSlideDistance(View view, int viewX, int viewY, int epicenterX, int epicenterY, int left, int top, int right, int bottom)
    {
        int side = gravity;
        int distance = 0;
        // Right-to-left maps START to RIGHT and END to LEFT. Any other direction maps START to LEFT
        // and END to RIGHT.
        if (side == Gravity.START)
        {
            if (ViewCompat.getLayoutDirection(view) == ViewCompat.LAYOUT_DIRECTION_RTL)
            {
                side = Gravity.RIGHT;
            } else
            {
                side = Gravity.LEFT;
            }
        } else if (side == Gravity.END)
        {
            if (ViewCompat.getLayoutDirection(view) == ViewCompat.LAYOUT_DIRECTION_RTL)
            {
                side = Gravity.LEFT;
            } else
            {
                side = Gravity.RIGHT;
            }
        }
        // Each side adds the perpendicular offset from the epicenter, so views in line with it
        // start earliest.
        switch (side)
        {
        case Gravity.LEFT:
            distance = right - viewX + Math.abs(epicenterY - viewY);
            break;

        case Gravity.RIGHT:
            distance = viewX - left + Math.abs(epicenterY - viewY);
            break;

        case Gravity.TOP:
            distance = bottom - viewY + Math.abs(epicenterX - viewX);
            break;

        case Gravity.BOTTOM:
            distance = viewY - top + Math.abs(epicenterX - viewX);
            break;
        }
        return distance;
    }
}
