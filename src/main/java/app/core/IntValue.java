/*
 * Final Ranged subclass that passes a single int to its parent constructor.
 */
package app.core;

public final class IntValue extends Ranged {
    public IntValue(int value) {
        super(value);
    }
}
