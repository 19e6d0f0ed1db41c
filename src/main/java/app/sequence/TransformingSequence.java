package app.sequence;

import java.util.Iterator;

import o7.l_2;

import p7.k_2;

/**
 * Applies transformer lazily, one element at a time. Nothing is cached, so every iteration runs
 * the transformer again for each element read.
 */
public final class TransformingSequence implements SequenceSource {
    public final SequenceSource sequence;
    public final l_2 transformer;

    public TransformingSequence(SequenceSource sequenceSource, l_2 function1) {
        k_2.e(sequenceSource, "sequence");
        k_2.e(function1, "transformer");
        this.sequence = sequenceSource;
        this.transformer = function1;
    }

    public static final SequenceSource getSequence(TransformingSequence transformingSequence) {
        return transformingSequence.sequence;
    }

    public static final l_2 getTransformer(TransformingSequence transformingSequence) {
        return transformingSequence.transformer;
    }

    @Override
    public Iterator iterator() {
        final class TransformingIterator implements Iterator, q7.a_2 {
            /**
             * Each iterator() call opens a new iterator on the inner sequence. Repeated iteration
             * therefore works only as far as the inner sequence allows it.
             */
            public final Iterator iterator = TransformingSequence.getSequence(TransformingSequence.this).iterator();

            @Override
            public boolean hasNext() {
                // hasNext never calls the transformer. Only next does, exactly once per element.
                return this.iterator.hasNext();
            }

            @Override
            public Object next() {
                return TransformingSequence.getTransformer(TransformingSequence.this).invoke(this.iterator.next());
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            }
        }
        return new TransformingIterator();
    }
}
