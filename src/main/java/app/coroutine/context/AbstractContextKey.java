package app.coroutine.context;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import kotlin.coroutines.CoroutineContext;

public abstract class AbstractContextKey implements CoroutineContext.c_2 {
    private final CoroutineContext.c_2 baseKey;
    private final Function1 safeCast;

    public AbstractContextKey(CoroutineContext.c_2 baseKey, Function1 safeCast) {
        Intrinsics.checkNotNullParameter(baseKey, "baseKey");
        Intrinsics.checkNotNullParameter(safeCast, "safeCast");
        this.safeCast = safeCast;
        // Stacked keys collapse to the root. For example, a key built on B, where B was built on
        // A, stores A.
        this.baseKey = baseKey instanceof AbstractContextKey ? ((AbstractContextKey) baseKey).baseKey : baseKey;
    }

    /**
     * True for this key itself or for its root base key.
     */
    public final boolean matches(CoroutineContext.c_2 key) {
        Intrinsics.checkNotNullParameter(key, "key");
        return key == this || baseKey == key;
    }

    public final CoroutineContext.b_2 tryCast(CoroutineContext.b_2 element) {
        Intrinsics.checkNotNullParameter(element, "element");
        return (CoroutineContext.b_2) safeCast.invoke(element);
    }
}
