/*
 * Serializable mutable holder for one boolean, printed as just "true" or "false".
 */
package app.core;

import java.io.Serializable;

public final class BooleanBox implements Serializable {
    public boolean value;

    @Override
    public final String toString() {
        return String.valueOf(this.value);
    }
}
