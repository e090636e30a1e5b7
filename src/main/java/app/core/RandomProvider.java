package app.core;

import java.util.Random;

/**
 * Supplies the platform random generator that the Kotlin random functions draw from (kotlin
 * AbstractPlatformRandom).
 */
public abstract class RandomProvider {
    public abstract Random provideRandom();
}
