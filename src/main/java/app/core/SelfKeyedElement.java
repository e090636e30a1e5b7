/*
 * Singleton coroutine context element that can be added to a context and later looked up with the
 * same object as key. Adding, lookup and removal are handed to the Kotlin default implementations.
 */
package app.core;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

/* A context element that serves as its own key. */
public final class SelfKeyedElement implements CoroutineContext.Element, CoroutineContext.Key {
    /**
     * Shared instance; because getKey returns this, any lookup must pass this exact object as the
     * key.
     */
    public static final SelfKeyedElement INSTANCE = new SelfKeyedElement();

    @Override
    public final CoroutineContext plus(CoroutineContext coroutineContext) {
        return CoroutineContext.DefaultImpls.plus(this, coroutineContext);
    }

    @Override
    public final CoroutineContext.Element get(CoroutineContext.Key contextKey) {
        return CoroutineContext.Element.DefaultImpls.get(this, contextKey);
    }

    @Override
    public final CoroutineContext.Key getKey() {
        return this;
    }

    @Override
    public final CoroutineContext minusKey(CoroutineContext.Key contextKey) {
        return CoroutineContext.Element.DefaultImpls.minusKey(this, contextKey);
    }

    @Override
    public final Object fold(Object obj, Function2 function2) {
        // A lone element folds by applying the operation once, to the initial value and itself.
        return function2.invoke(obj, this);
    }
}
