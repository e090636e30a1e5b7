/*
 * Pairs a reflected method with an int slot for use as a hash key. Two keys are equal when their
 * slots and method names match, so overloads that share a name and slot collide regardless of
 * declaring class or parameter types.
 */
package app.core;

import java.lang.reflect.Method;

public final class MethodKey {
    public final Method method;
    public final int slot;

    public MethodKey(int slot, Method method) {
        this.slot = slot;
        this.method = method;
        // Marked accessible once here, so later reflective calls can reach non-public methods.
        method.setAccessible(true);
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MethodKey)) {
            return false;
        }
        MethodKey methodKey = (MethodKey) obj;
        return this.slot == methodKey.slot && this.method.getName().equals(methodKey.method.getName());
    }

    @Override // java.lang.Object
    public final int hashCode() {
        return this.method.getName().hashCode() + (this.slot * 31);
    }
}
