package app.coroutine.context;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

import kotlin.coroutines.CoroutineContext;

/**
 * Base for a context element with a fixed key. fold, get, minusKey and plus all go to the shared
 * default implementations.
 */
public abstract class AbstractContextElement implements CoroutineContext.b_2 {
    private final CoroutineContext.c_2 key;

    public AbstractContextElement(CoroutineContext.c_2 key) {
        Intrinsics.checkNotNullParameter(key, "key");
        this.key = key;
    }

    @Override
    public <R> R fold(R initial, Function2 operation) {
        return (R) CoroutineContext.b_2.a_2.a(this, initial, operation);
    }

    @Override
    public <E extends CoroutineContext.b_2> E get(CoroutineContext.c_2 key) {
        return (E) CoroutineContext.b_2.a_2.b(this, key);
    }

    @Override
    public CoroutineContext.c_2 getKey() {
        return key;
    }

    @Override
    public CoroutineContext minusKey(CoroutineContext.c_2 key) {
        return CoroutineContext.b_2.a_2.c(this, key);
    }

    public CoroutineContext plus(CoroutineContext context) {
        return CoroutineContext.b_2.a_2.d(this, context);
    }
}
