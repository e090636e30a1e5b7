/*
 * PidValue subtype wrapping one float. Equality goes through Float.compare, so NaN equals NaN and
 * 0.0 differs from -0.0, which matches Float.hashCode.
 */
package app.core;

public final class NumericValue extends PidValue {
    public final float value;

    public NumericValue(float value) {
        this.value = value;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof NumericValue)) {
            return false;
        }
        NumericValue other = (NumericValue)object;
        return Float.compare(this.value, other.value) == 0;
    }

    @Override
    public final int hashCode() {
        return Float.hashCode(this.value);
    }

    @Override
    public final String toString() {
        return "Numeric(value=" + this.value + ")";
    }
}
