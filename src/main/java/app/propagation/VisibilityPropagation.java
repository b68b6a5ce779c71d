/*
 * Records each view's visibility and on-screen center in TransitionValues and gives subclasses
 * readers for both values. Missing data reads as center -1 and visibility GONE, so delay code can
 * run without special cases.
 */
package app.propagation;

import android.view.View;

import androidx.transition.TransitionValues;

public abstract class VisibilityPropagation extends TransitionPropagation
{

    /**
     * The two keys that captureValues writes and getPropagationProperties reports.
     */
    private static final String PROPAGATION_PROPERTIES[] = {
        "android:visibilityPropagation:visibility", "android:visibilityPropagation:center"
    };

    public VisibilityPropagation()
    {
    }

    /**
     * Axis 0 is x and axis 1 is y. Null values or an absent center give -1.
     */
    private static int getCenterCoordinate(TransitionValues transitionValues, int axis)
    {
        if (transitionValues == null)
        {
            return -1;
        }
        int center[] = (int[])transitionValues.values.get("android:visibilityPropagation:center");
        if (center == null)
        {
            return -1;
        }
        return center[axis];
    }

    @Override
    public void captureValues(TransitionValues transitionValues)
    {
        View view = transitionValues.view;
        // Reuses a visibility already stored under the android:visibility:visibility key when
        // present; otherwise the view's current visibility is recorded.
        Integer visibility = (Integer)transitionValues.values.get("android:visibility:visibility");
        if (visibility == null)
        {
            visibility = Integer.valueOf(view.getVisibility());
        }
        transitionValues.values.put("android:visibilityPropagation:visibility", visibility);
        int center[] = new int[2];
        // The stored center is the screen position plus rounded translation plus half the size.
        // For example, a view at (100,200) with translation (10,0) and size 50x40 gives a center
        // of (135,220).
        view.getLocationOnScreen(center);
        center[0] = center[0] + Math.round(view.getTranslationX());
        center[0] = center[0] + view.getWidth() / 2;
        center[1] = center[1] + Math.round(view.getTranslationY());
        center[1] = center[1] + view.getHeight() / 2;
        transitionValues.values.put("android:visibilityPropagation:center", center);
    }

    @Override
    public String[] getPropagationProperties()
    {
        // Returns the shared static array itself, so writing into it changes the result for every
        // instance.
        return PROPAGATION_PROPERTIES;
    }

    public int getViewCenterX(TransitionValues transitionValues)
    {
        return getCenterCoordinate(transitionValues, 0);
    }

    public int getViewCenterY(TransitionValues transitionValues)
    {
        return getCenterCoordinate(transitionValues, 1);
    }

    public int getViewVisibility(TransitionValues transitionValues)
    {
        if (transitionValues == null)
        {
            // Missing values read as GONE, which is not VISIBLE, so the delay code switches to the
            // end values when they exist.
            return View.GONE;
        }
        Integer visibility = (Integer)transitionValues.values.get("android:visibilityPropagation:visibility");
        // A values map without the visibility key also reads as GONE.
        if (visibility == null)
        {
            return View.GONE;
        } else
        {
            return visibility.intValue();
        }
    }

}
