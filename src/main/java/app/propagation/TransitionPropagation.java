/*
 * Contract for propagation: captureValues stores data in TransitionValues,
 * getPropagationProperties names those keys, and getStartDelay turns them into each view's delay.
 */
package app.propagation;

import android.view.ViewGroup;

import androidx.transition.Transition;
import androidx.transition.TransitionValues;

public abstract class TransitionPropagation
{

    public TransitionPropagation()
    {
    }

    public abstract void captureValues(TransitionValues values);

    public abstract String[] getPropagationProperties();

    public abstract long getStartDelay(ViewGroup sceneRoot, Transition transition, TransitionValues startValues, TransitionValues endValues);
}
