package app.core;

import java.util.Iterator;

public final class PairIterable implements IterableSource {
   public final ChildSource sequence;
   public final TransformFn transform;

   public PairIterable(final ChildSource sequence, final TransformFn transform) {
      this.sequence = sequence;
      this.transform = transform;
   }

   @Override
   public Iterator iterator() {
      // Each call builds a new PairIterator, so the sequence can be walked more than once.
      return (Iterator)(new PairIterator(this));
   }
}
