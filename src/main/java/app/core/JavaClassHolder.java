package app.core;

/**
 * Holds the Java class that a reference stands for (kotlin ClassBasedDeclarationContainer).
 */
public interface JavaClassHolder {
    Class getJClass();
}
