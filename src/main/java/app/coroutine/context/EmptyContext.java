package app.coroutine.context;

import c7.p_2;

import d7.h_2;

import java.io.Serializable;

import app.coroutine.context.e_2;

/**
 * An empty coroutine context.
 */
public final class EmptyContext implements e_2, Serializable {
    /**
     * The only instance. The constructor is private.
     */
    public static final EmptyContext INSTANCE = new EmptyContext();

    @Override
    public int hashCode() {
        // The hash is constant, since every empty context is equal.
        return 0;
    }

    @Override
    public Object fold(Object initial, p_2 operation) {
        // There are no elements to visit, so the operation is never called and the initial value
        // comes back unchanged.
        h_2.e(operation, "operation");
        return initial;
    }

    @Override
    public e_2.b_2 get(e_2.c_2 key) {
        h_2.e(key, "key");
        // Always null, whatever the key.
        return null;
    }

    @Override
    public e_2 minusKey(e_2.c_2 key) {
        h_2.e(key, "key");
        return this;
    }

    @Override
    public String toString() {
        return "EmptyCoroutineContext";
    }

    private EmptyContext() {
    }
}
