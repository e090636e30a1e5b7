/*
 * Wraps a Java Class so it can be compared and hashed by that class alone. A static table maps
 * primitive, boxed, Object and String class names to Kotlin type names. The table is filled once
 * in the static block and can be read without any instance.
 */
package app.core;

import java.util.HashMap;

public final class ClassReference implements JavaClassHolder {
    /** Java names of the primitive and boxed types mapped to their Kotlin names. */
    public static final HashMap qualifiedNames = new HashMap();
    public final Class jClass;

    static {
        Class[][] types = {{boolean.class, Boolean.class}, {char.class, Character.class}, {byte.class, Byte.class},
                {short.class, Short.class}, {int.class, Integer.class}, {float.class, Float.class},
                {long.class, Long.class}, {double.class, Double.class}};
        for (Class[] pair : types) {
            // Capitalises the primitive's name, so int becomes kotlin.Int and boolean becomes
            // kotlin.Boolean. The boxed class is stored under the same Kotlin name as its
            // primitive.
            String name = "kotlin." + Character.toUpperCase(pair[0].getName().charAt(0)) + pair[0].getName().substring(1);
            qualifiedNames.put(pair[0].getName(), name);
            qualifiedNames.put(pair[1].getName(), name);
        }
        qualifiedNames.put(Object.class.getName(), "kotlin.Any");
        qualifiedNames.put(String.class.getName(), "kotlin.String");
    }

    public ClassReference(Class cls) {
        this.jClass = cls;
    }

    @Override
    public final Class getJClass() {
        return this.jClass;
    }

    @Override
    public final boolean equals(Object obj) {
        // Equal only to another ClassReference that wraps the same class. hashCode delegates to
        // that class, so the two agree.
        return (obj instanceof ClassReference) && ObdUtils.equalsNullSafe(this.jClass, ((ClassReference) obj).jClass);
    }

    @Override
    public final int hashCode() {
        return this.jClass.hashCode();
    }

    @Override
    public final String toString() {
        return this.jClass.toString() + " (Kotlin reflection is not available)";
    }
}
