/*
 * PidValue wrapping a required non-null string, compared and hashed by that string alone; toString
 * gives Text(value=...).
 */
package app.core;

public final class TextValue extends PidValue {
    public final String value;

    public TextValue(String str) {
        super();
        ObdUtils.checkParameterNotNull(str, "value");
        this.value = str;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TextValue)) {
            return false;
        }
        TextValue textValue = (TextValue) obj;
        // Example: TextValue("12.5") equals another TextValue("12.5") and has the same hash.
        if (!ObdUtils.equalsNullSafe(this.value, textValue.value)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.value.hashCode();
    }

    @Override
    public final String toString() {
        return HashUtils.appendClosing(new StringBuilder("Text(value="), this.value, ")");
    }
}
