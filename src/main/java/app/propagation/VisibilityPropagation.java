package app.propagation;

import android.view.View;

import androidx.transition.TransitionValues;

/**
 * Records each view's visibility and on-screen center so subclasses can derive start delays from
 * them.
 */
public abstract class VisibilityPropagation extends TransitionPropagation
{

    private static final String PROPAGATION_PROPERTIES[] = {
        "android:visibilityPropagation:visibility", "android:visibilityPropagation:center"
    };

    public VisibilityPropagation()
    {
    }

    private static int getCenterCoordinate(TransitionValues transitionvalues, int i)
    {
        if (transitionvalues == null)
        {
            // Missing values or a missing center read as -1, and callers use that as a coordinate.
            return -1;
        }
        int ai[] = (int[])transitionvalues.values.get("android:visibilityPropagation:center");
        if (ai == null)
        {
            return -1;
        }
        return ai[i];
    }

    @Override
    public void captureValues(TransitionValues transitionvalues)
    {
        View view = transitionvalues.view;
        // Prefers a visibility already captured under the visibility key. It falls back to the
        // view's current visibility only when that key is absent.
        Integer integer1 = (Integer)transitionvalues.values.get("android:visibility:visibility");
        Integer integer = integer1;
        if (integer1 == null)
        {
            integer = Integer.valueOf(view.getVisibility());
        }
        transitionvalues.values.put("android:visibilityPropagation:visibility", integer);
        int ai[] = new int[2];
        view.getLocationOnScreen(ai);
        // The center includes translation. For example, left 100, translationX 10 and width 50
        // give x = 135.
        ai[0] = ai[0] + Math.round(view.getTranslationX());
        ai[0] = ai[0] + view.getWidth() / 2;
        ai[1] = ai[1] + Math.round(view.getTranslationY());
        ai[1] = ai[1] + view.getHeight() / 2;
        transitionvalues.values.put("android:visibilityPropagation:center", ai);
    }

    @Override
    public String[] getPropagationProperties()
    {
        return PROPAGATION_PROPERTIES;
    }

    public int getViewCenterX(TransitionValues transitionvalues)
    {
        return getCenterCoordinate(transitionvalues, 0);
    }

    public int getViewCenterY(TransitionValues transitionvalues)
    {
        return getCenterCoordinate(transitionvalues, 1);
    }

    public int getViewVisibility(TransitionValues transitionvalues)
    {
        if (transitionvalues == null)
        {
            // Missing values read as 8, which is non-zero, so the delay code switches to the end
            // values when they exist.
            return 8;
        }
        Integer visibility = (Integer)transitionvalues.values.get("android:visibilityPropagation:visibility");
        if (visibility == null)
        {
            return 8;
        } else
        {
            return visibility.intValue();
        }
    }

}
