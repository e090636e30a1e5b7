/*
 * Single shared instance that prints as kotlin.Unit and carries no data.
 */
package app.core;

public final class UnitObject {
    public static final UnitObject INSTANCE = new UnitObject();

    @Override
    public final String toString() {
        return "kotlin.Unit";
    }
}
