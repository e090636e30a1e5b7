/*
 * Wraps a value that may be a Kotlin Result Failure; equality and hashing follow the wrapped
 * value, toString prints a Failure as is and anything else as Success(value), and exceptionOrNull
 * pulls a Failure's exception from a raw value.
 */
package app.core;

import java.io.Serializable;
import kotlin.Result.Failure;

public final class ResultValue implements Serializable {
	public final Object value;

	public ResultValue(Object value) {
		this.value = value;
	}

	public static final Throwable exceptionOrNull(Object o) {
		return o instanceof Failure ? ((Failure) o).exception : null;
	}

	public final boolean equals(Object other) {
		return (other instanceof ResultValue) && ObdUtils.equalsNullSafe(this.value, ((ResultValue) other).value);
	}

	public final int hashCode() {
		Object obj = this.value;
		return obj == null ? 0 : obj.hashCode();
	}

	public final String toString() {
		Object obj = this.value;
		if (obj instanceof Failure) {
			return obj.toString();
		}
		return "Success(" + obj + ")";
	}
}
