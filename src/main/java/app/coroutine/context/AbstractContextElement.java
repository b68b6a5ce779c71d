/*
 * Base for a coroutine context element that holds its own key. getKey returns the key given to the
 * constructor, and fold, get, minusKey and plus each pass this element to the matching
 * CoroutineContext.Element default implementation, so a subclass only supplies the key.
 */
package app.coroutine.context;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

import kotlin.coroutines.CoroutineContext;

public abstract class AbstractContextElement implements CoroutineContext.Element {
    private final CoroutineContext.Key key;

    public AbstractContextElement(CoroutineContext.Key key) {
        // A null key fails here, before the field is assigned.
        Intrinsics.checkNotNullParameter(key, "key");
        this.key = key;
    }

    @Override
    public <R> R fold(R initial, Function2<? super R, ? super CoroutineContext.Element, ? extends R> operation) {
        return CoroutineContext.Element.DefaultImpls.fold(this, initial, operation);
    }

    @Override
    public <E extends CoroutineContext.Element> E get(CoroutineContext.Key<E> key) {
        return CoroutineContext.Element.DefaultImpls.get(this, key);
    }

    @Override
    public CoroutineContext.Key getKey() {
        return key;
    }

    @Override
    public CoroutineContext minusKey(CoroutineContext.Key key) {
        return CoroutineContext.Element.DefaultImpls.minusKey(this, key);
    }

    public CoroutineContext plus(CoroutineContext context) {
        return CoroutineContext.Element.DefaultImpls.plus(this, context);
    }
}
