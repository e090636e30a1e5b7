/*
 * Immutable record of an app activity made of a package name, an activity class name and a display
 * label. Only the label is checked for null when the record is built. componentName joins package
 * and class with a slash. equals compares all three fields null-safely, and hashCode mixes the
 * same three fields.
 */
package app.core;

public final class ActivityTarget {
    public final String packageName;
    public final String activityClassName;
    public final String label;

    public ActivityTarget(String packageName, String activityClassName, String label) {
        ObdUtils.checkParameterNotNull(label, "label");
        this.packageName = packageName;
        this.activityClassName = activityClassName;
        this.label = label;
    }

    public final String componentName() {
        // For example, package "com.example" and class "com.example.Main" give
        // "com.example/com.example.Main"; a null part is appended as the text "null".
        return this.packageName + "/" + this.activityClassName;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof ActivityTarget)) {
            return false;
        }
        ActivityTarget other = (ActivityTarget)object;
        if (!ObdUtils.equalsNullSafe(this.packageName, other.packageName)) {
            return false;
        }
        if (!ObdUtils.equalsNullSafe(this.activityClassName, other.activityClassName)) {
            return false;
        }
        return ObdUtils.equalsNullSafe(this.label, other.label);
    }

    @Override
    public final int hashCode() {
        // Starts from the package hash times 31, lets HashUtils fold in the class name with
        // multiplier 31, then adds the label's hash.
        return this.label.hashCode() + HashUtils.hashString(this.packageName.hashCode() * 31, 31, this.activityClassName);
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder("ActivityTarget(packageName=");
        stringBuilder.append(this.packageName);
        stringBuilder.append(", activityClassName=");
        stringBuilder.append(this.activityClassName);
        stringBuilder.append(", label=");
        // The label and the closing ")" are handed to HashUtils.appendClosing, and its String
        // result is what toString returns.
        return HashUtils.appendClosing(stringBuilder, this.label, ")");
    }
}
