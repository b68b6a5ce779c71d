package app.coroutine.context;

import c7.l_2;

import d7.h_2;

import app.coroutine.context.e_2;

public abstract class AbstractContextKey implements e_2.c_2 {
    private final e_2.c_2 baseKey;
    private final l_2 safeCast;

    public AbstractContextKey(e_2.c_2 baseKey, l_2 safeCast) {
        h_2.e(baseKey, "baseKey");
        h_2.e(safeCast, "safeCast");
        this.safeCast = safeCast;
        // Stacked keys collapse to the root. For example, a key built on B, where B was built on
        // A, stores A.
        this.baseKey = baseKey instanceof AbstractContextKey ? ((AbstractContextKey) baseKey).baseKey : baseKey;
    }

    /**
     * True for this key itself or for its root base key.
     */
    public final boolean matches(e_2.c_2 key) {
        h_2.e(key, "key");
        return key == this || baseKey == key;
    }

    public final e_2.b_2 tryCast(e_2.b_2 element) {
        h_2.e(element, "element");
        return (e_2.b_2) safeCast.c(element);
    }
}
