/*
 * Keeps a fixed arity, reports it as the item count through getCount, and builds its string form
 * through LambdaStringRenderer, checking that the rendered result is not null.
 */
package app.core;

import java.io.Serializable;

public abstract class FunctionBase implements ItemCountSource, Serializable {

    public final int arity;

    public FunctionBase(int i) {
        this.arity = i;
    }

    @Override
    public final int getCount() {
        return this.arity;
    }

    @Override
    public final String toString() {
        // Calling getClass on the factory field throws NullPointerException at once if that field
        // is null, before any rendering is attempted.
        ReflectionHolder.KOTLIN_FACTORY.getClass();
        String a = LambdaStringRenderer.render(this);
        ObdUtils.checkNotNullExpression(a, "renderLambdaToString(...)");
        return a;
    }
}
