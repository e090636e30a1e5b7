package app.core;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Supplies the calling thread's ThreadLocalRandom as the Random, so each thread uses its own
 * generator.
 */
public final class ThreadLocalRandomProvider extends RandomProvider {
   @Override
   public final Random provideRandom() {
      ThreadLocalRandom current = ThreadLocalRandom.current();
      ObdUtils.checkNotNullExpression(current, "current(...)");
      return current;
   }
}
