/*
 * Keeps four parallel key/value lists, one each for int, boolean, String and float values. An
 * append writes the key and the value at the same index and then advances that type's count. Each
 * pair grows by doubling both of its arrays together, so keys and values keep equal lengths and
 * only entries 0 to count-1 are filled.
 */
package app.core;

import java.util.Arrays;

public final class GrowableArrays {

    public int[] intKeys;
    public int[] intValues;
    /**
     * Number of filled int slots, which is also the index the next appendInt writes to.
     */
    public int intCount;

    public int[] boolKeys;
    public boolean[] boolValues;
    public int boolCount;

    public int[] stringKeys;
    public String[] stringValues;
    public int stringCount;

    public int[] floatKeys;
    public float[] floatValues;
    public int floatCount;

    public final void appendFloat(int key, float value) {
        // The new size is twice the current length, so both arrays must already be allocated with
        // the same non-zero length. For example, length 4 holding 4 entries becomes 8 before the
        // fifth write.
        if (floatCount >= floatKeys.length) {
            floatKeys = Arrays.copyOf(floatKeys, floatKeys.length * 2);
            floatValues = Arrays.copyOf(floatValues, floatValues.length * 2);
        }
        floatKeys[floatCount] = key;
        // The post-increment stores the value at the key's index and only then advances the count.
        floatValues[floatCount++] = value;
    }

    public final void appendInt(int key, int value) {
        if (intCount >= intKeys.length) {
            intKeys = Arrays.copyOf(intKeys, intKeys.length * 2);
            intValues = Arrays.copyOf(intValues, intValues.length * 2);
        }
        intKeys[intCount] = key;
        intValues[intCount++] = value;
    }

    public final void appendString(int key, String value) {
        if (stringCount >= stringKeys.length) {
            stringKeys = Arrays.copyOf(stringKeys, stringKeys.length * 2);
            stringValues = Arrays.copyOf(stringValues, stringValues.length * 2);
        }
        stringKeys[stringCount] = key;
        stringValues[stringCount++] = value;
    }

    public final void appendBoolean(int key, boolean value) {
        if (boolCount >= boolKeys.length) {
            boolKeys = Arrays.copyOf(boolKeys, boolKeys.length * 2);
            boolValues = Arrays.copyOf(boolValues, boolValues.length * 2);
        }
        boolKeys[boolCount] = key;
        boolValues[boolCount++] = value;
    }
}
