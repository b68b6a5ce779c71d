/*
 * Context with no elements: get finds nothing, fold returns the initial value without calling the
 * operation, minusKey returns itself and plus returns the other context unchanged. The private
 * constructor and readResolve keep INSTANCE as the only object, so identity comparison still holds
 * after deserialization.
 */
package app.coroutine.context;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

import kotlin.coroutines.CoroutineContext;

/**
 * An empty coroutine context.
 */
public final class EmptyContext implements CoroutineContext, Serializable {
    public static final EmptyContext INSTANCE = new EmptyContext();

    @Override
    public int hashCode() {
        // A constant is consistent with identity equality on the single instance.
        return 0;
    }

    @Override
    public Object fold(Object initial, Function2 operation) {
        Intrinsics.checkNotNullParameter(operation, "operation");
        return initial;
    }

    @Override
    public CoroutineContext.Element get(CoroutineContext.Key key) {
        Intrinsics.checkNotNullParameter(key, "key");
        // No element is ever present, so every key lookup yields null.
        return null;
    }

    @Override
    public CoroutineContext minusKey(CoroutineContext.Key key) {
        Intrinsics.checkNotNullParameter(key, "key");
        return this;
    }

    @Override
    public CoroutineContext plus(CoroutineContext context) {
        // Adding to the empty context gives the other context itself.
        Intrinsics.checkNotNullParameter(context, "context");
        return context;
    }

    @Override
    public String toString() {
        return "EmptyCoroutineContext";
    }

    private EmptyContext() {
    }

    /** A deserialized empty context is the one instance. */
    private Object readResolve() {
        return INSTANCE;
    }
}
