/*
 * Mutable, serializable box around a single Object; toString yields "null" while the box is empty.
 */
package app.core;

import java.io.Serializable;

public final class ValueHolder implements Serializable {
    public Object value;

    @Override
    public final String toString() {
        return String.valueOf(this.value);
    }
}
