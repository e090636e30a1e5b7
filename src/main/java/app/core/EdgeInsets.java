/*
 * An immutable four-sided inset value that converts to and from android.graphics.Insets. Instances
 * come from the of factory, which returns the shared ZERO for all-zero sides. union combines two
 * values side by side by taking the larger value on each side. equals and hashCode compare all
 * four ints, so ZERO and any other all-zero instance are still equal.
 */
package app.core;

import android.graphics.Insets;

public final class EdgeInsets {
    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    public EdgeInsets(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * The platform fields are copied through of, so an all-zero platform inset maps to ZERO.
     */
    public static EdgeInsets fromInsets(Insets insets) {
        return EdgeInsets.of(insets.left, insets.top, insets.right, insets.bottom);
    }

    public final Insets toInsets() {
        return ForegroundCompat.createInsets(left, top, right, bottom);
    }

    public static EdgeInsets of(int left, int top, int right, int bottom) {
        // All-zero insets share the ZERO instance
        if (left == 0 && top == 0 && right == 0 && bottom == 0) {
            return ZERO;
        }
        return new EdgeInsets(left, top, right, bottom);
    }

    public static EdgeInsets union(EdgeInsets first, EdgeInsets second) {
        // Example: union of (1,5,0,2) and (3,2,0,4) gives (3,5,0,4), and two ZERO inputs give ZERO
        // back.
        return EdgeInsets.of(Math.max(first.left, second.left), Math.max(first.top, second.top), Math.max(first.right, second.right), Math.max(first.bottom, second.bottom));
    }

    @Override
    public final String toString() {
        return "Insets{left=" + left + ", top=" + top + ", right=" + right + ", bottom=" + bottom + "}";
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // An exact class match is required, not instanceof.
        if (other == null || other.getClass() != EdgeInsets.class) {
            return false;
        }
        EdgeInsets edgeInsets = (EdgeInsets) other;
        if (bottom != edgeInsets.bottom) {
            return false;
        }
        if (left != edgeInsets.left) {
            return false;
        }
        if (right != edgeInsets.right) {
            return false;
        }
        if (top != edgeInsets.top) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Example: (1,2,3,4) hashes to ((1*31+2)*31+3)*31+4 = 31810.
        int result = left;
        result = result * 31 + top;
        result = result * 31 + right;
        result = result * 31 + bottom;
        return result;
    }

    /**
     * ZERO is the only static field and is set when the class initializes, so of never returns it
     * before it exists.
     */
    public static final EdgeInsets ZERO = new EdgeInsets(0, 0, 0, 0);

}
