/*
 * Wraps a ContentHolder and forwards toString to it, so the wrapper prints exactly the holder's
 * text.
 */
package app.core;

public final class ForwardingWrapper {

   public ForwardingWrapper(ContentHolder obdServiceHolder) {
      this.delegate = obdServiceHolder;
   }

   public final ContentHolder delegate;

   @Override
   public final String toString() {
      return this.delegate.toString();
   }
}
