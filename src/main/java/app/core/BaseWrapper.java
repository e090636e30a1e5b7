/*
 * Declares an abstract base element subtype whose static default value is zero.
 */
package app.core;

public abstract class BaseWrapper extends BaseElement {
   public static final int defaultValue;

   static {
      defaultValue = 0;
   }
}
