/*
 * Reads Build.VERSION.SDK_INT reflectively once, at class initialization; sdkInt is null when the
 * class or field cannot be read, when the value isn't an Integer, or when it isn't positive.
 */
package app.core;

public abstract class SdkVersion {
  public static final Integer sdkInt = readSdkInt();

  private static Integer readSdkInt() {
    try {
      Class<?> versionClass = Class.forName("android.os.Build$VERSION");
      Object value = versionClass.getField("SDK_INT").get(null);
      Integer result = (value instanceof Integer) ? (Integer) value : null;
      return (result == null || result.intValue() <= 0) ? null : result;
    } catch (Throwable t) {
      return null;
    }
  }
}
