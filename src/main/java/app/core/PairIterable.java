/*
 * Pairs a child source with a transformer as a Kotlin Sequence, and each call to iterator hands
 * out a new PairIterator over this wrapper.
 */
package app.core;

import java.util.Iterator;
import kotlin.sequences.Sequence;

public final class PairIterable implements Sequence {
   public final ChildSource sequence;
   public final Transformer transform;

   public PairIterable(final ChildSource sequence, final Transformer transform) {
      this.sequence = sequence;
      this.transform = transform;
   }

   @Override
   public Iterator iterator() {
      return (Iterator)(new PairIterator(this));
   }
}
