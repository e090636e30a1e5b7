package app.core;

/**
 * Holds one Controller reference, fixed at construction.
 */
public final class TargetHolder {
   public final Controller target;

   public TargetHolder(Controller target) {
      this.target = target;
   }
}
