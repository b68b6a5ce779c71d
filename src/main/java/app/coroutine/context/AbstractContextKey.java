/*
 * Key that can stand in for a base key, paired with a safeCast function that converts an element
 * to the keyed type. matches accepts this key or its base key, and tryCast runs an element through
 * safeCast.
 */
package app.coroutine.context;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import kotlin.coroutines.CoroutineContext;

public abstract class AbstractContextKey implements CoroutineContext.Key {
    private final CoroutineContext.Key baseKey;
    private final Function1 safeCast;

    public AbstractContextKey(CoroutineContext.Key baseKey, Function1 safeCast) {
        Intrinsics.checkNotNullParameter(baseKey, "baseKey");
        Intrinsics.checkNotNullParameter(safeCast, "safeCast");
        this.safeCast = safeCast;
        // When the base is itself one of these keys, its own base is stored instead, so B built on
        // A built on K stores K.
        this.baseKey = baseKey instanceof AbstractContextKey ? ((AbstractContextKey) baseKey).baseKey : baseKey;
    }

    public final boolean matches(CoroutineContext.Key key) {
        Intrinsics.checkNotNullParameter(key, "key");
        // Both comparisons are by reference, not equals.
        return key == this || baseKey == key;
    }

    public final CoroutineContext.Element tryCast(CoroutineContext.Element element) {
        Intrinsics.checkNotNullParameter(element, "element");
        return (CoroutineContext.Element) safeCast.invoke(element);
    }
}
