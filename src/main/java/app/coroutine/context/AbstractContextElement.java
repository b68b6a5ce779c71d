package app.coroutine.context;

import c7.p_2;

import d7.h_2;

import app.coroutine.context.e_2;

/**
 * Base for a context element with a fixed key. fold, get, minusKey and plus all go to the shared
 * default implementations.
 */
public abstract class AbstractContextElement implements e_2.b_2 {
    private final e_2.c_2 key;

    public AbstractContextElement(e_2.c_2 key) {
        h_2.e(key, "key");
        this.key = key;
    }

    @Override
    public <R> R fold(R initial, p_2 operation) {
        return (R) e_2.b_2.a_2.a(this, initial, operation);
    }

    @Override
    public <E extends e_2.b_2> E get(e_2.c_2 key) {
        return (E) e_2.b_2.a_2.b(this, key);
    }

    @Override
    public e_2.c_2 getKey() {
        return key;
    }

    @Override
    public e_2 minusKey(e_2.c_2 key) {
        return e_2.b_2.a_2.c(this, key);
    }

    public e_2 plus(e_2 context) {
        return e_2.b_2.a_2.d(this, context);
    }
}
