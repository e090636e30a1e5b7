package app.core;

/* A context element that serves as its own key. */
public final class SelfKeyedElement implements ContextElement, ContextKey {
    public static final SelfKeyedElement INSTANCE = new SelfKeyedElement();

    @Override
    public final CoroutineContext plus(CoroutineContext coroutineContext) {
        return coroutineContext == EmptyContext.INSTANCE ? this : (CoroutineContext) coroutineContext.fold(this, ContextLambdas.PLUS);
    }

    @Override
    public final ContextElement get(ContextKey contextKey) {
        return ElementSupport.get(this, contextKey);
    }

    @Override
    public final ContextKey getKey() {
        return this;
    }

    @Override
    public final CoroutineContext minusKey(ContextKey contextKey) {
        return ElementSupport.minusKey(this, contextKey);
    }

    @Override
    public final Object fold(Object obj, Function2 function2) {
        return function2.invoke(obj, this);
    }
}
