package app.propagation;

import android.graphics.Rect;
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
        // With the default gravity 80, delays are normalised by the group height and measured from
        // its top edge.
        gravity = 80;
    }

    private int getMaxDistance(ViewGroup viewgroup)
    {
        // Gravities 3 and 5 and START/END measure horizontally, so they are normalised by width.
        // Every other value uses height.
        switch (gravity)
        {
        default:
            return viewgroup.getHeight();

        case 3:
        case 5:
        case 8388611: 
        case 8388613: 
            return viewgroup.getWidth();
        }
    }

    @Override
    public long getStartDelay(ViewGroup viewgroup, Transition transition, TransitionValues transitionvalues, TransitionValues transitionvalues1)
    {
        TransitionValues transitionvalues2 = transitionvalues;
        if (transitionvalues == null && transitionvalues1 == null)
        {
            return 0L;
        }
        Rect rect = transition.getEpicenter();
        int direction;
        if (transitionvalues1 != null && getViewVisibility(transitionvalues) != 0)
        {
            transitionvalues2 = transitionvalues1;
            direction = 1;
        } else
        {
            direction = -1;
        }
        int viewCenterX = getViewCenterX(transitionvalues2);
        int viewCenterY = getViewCenterY(transitionvalues2);
        int location[] = new int[2];
        viewgroup.getLocationOnScreen(location);
        int left = location[0] + Math.round(viewgroup.getTranslationX());
        int top = location[1] + Math.round(viewgroup.getTranslationY());
        int right = left + viewgroup.getWidth();
        int bottom = top + viewgroup.getHeight();
        int epicenterX;
        int epicenterY;
        if (rect != null)
        {
            epicenterX = rect.centerX();
            epicenterY = rect.centerY();
        } else
        {
            epicenterX = (left + right) / 2;
            epicenterY = (top + bottom) / 2;
        }
        // For example, with height 1000 and a view center 400 below the top and 100 beside the
        // epicenter, the fraction is 500/1000 = 0.5. With the default duration and speed, that
        // gives a delay of 50.
        float distanceFraction = (float)getSlideDistance(viewgroup, viewCenterX, viewCenterY, epicenterX, epicenterY, left, top, right, bottom) / getMaxDistance(viewgroup);
        long duration = transition.getDuration();
        return Math.round((duration < 0L ? 300L : duration) * direction / speed * distanceFraction);
    }

    /**
     * A value outside 3, 5, 48, 80 and START/END makes every distance 0, so no view is delayed.
     */
    public void setGravity(int i)
    {
        gravity = i;
    }

    // Resolves START/END against the layout direction, then measures the distance along the slide edge.
    private int getSlideDistance(View view, int viewX, int viewY, int epicenterX, int epicenterY, int left, int top, int right, int bottom)
    {
        int side = gravity;
        int distance = 0;
        // Layout direction 1 maps START to 5 and END to 3. Any other direction maps START to 3 and
        // END to 5.
        if (side == 8388611)
        {
            if (ViewCompat.getLayoutDirection(view) == 1)
            {
                side = 5;
            } else
            {
                side = 3;
            }
        } else if (side == 8388613)
        {
            if (ViewCompat.getLayoutDirection(view) == 1)
            {
                side = 3;
            } else
            {
                side = 5;
            }
        }
        // Each side adds the perpendicular offset from the epicenter, so views in line with it
        // start earliest.
        switch (side)
        {
        case 3:
            distance = right - viewX + Math.abs(epicenterY - viewY);
            break;

        case 5:
            distance = viewX - left + Math.abs(epicenterY - viewY);
            break;

        case 48:
            distance = bottom - viewY + Math.abs(epicenterX - viewX);
            break;

        case 80:
            distance = viewY - top + Math.abs(epicenterX - viewX);
            break;
        }
        return distance;
    }
}
