package app.core;

/**
 * Renders a lambda as its function type, e.g. "Function1<java.lang.String, kotlin.Unit>" (kotlin
 * ReflectionFactory).
 */
public class LambdaStringRenderer {
    public static String render(Object lambda) {
        String result = lambda.getClass().getGenericInterfaces()[0].toString();
        return result.startsWith("kotlin.jvm.functions.") ? result.substring("kotlin.jvm.functions.".length()) : result;
    }
}
