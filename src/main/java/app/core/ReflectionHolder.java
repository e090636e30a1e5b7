/*
 * Chooses once, at class load, the Kotlin reflection factory when that class can be loaded,
 * instantiated and cast, otherwise a plain LambdaStringRenderer, so KOTLIN_FACTORY is never null.
 */
package app.core;

public abstract class ReflectionHolder {
    public static final LambdaStringRenderer KOTLIN_FACTORY;

    static {
        LambdaStringRenderer lambdaStringRenderer;
        try {
            lambdaStringRenderer = (LambdaStringRenderer)Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance();
        } catch (ClassCastException | ClassNotFoundException | InstantiationException | IllegalAccessException unused) {
            lambdaStringRenderer = null;
        }
        if (lambdaStringRenderer == null) {
            lambdaStringRenderer = new LambdaStringRenderer();
        }
        KOTLIN_FACTORY = lambdaStringRenderer;
    }

    /**
     * Always returns a new ClassReference wrapping cls, whichever factory was chosen.
     */
    public static ClassReference getOrCreateKotlinClass(Class cls) {
        KOTLIN_FACTORY.getClass();
        return new ClassReference(cls);
    }
}
