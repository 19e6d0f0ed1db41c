package app.sequence;

import java.util.Iterator;

import p7.k_2;

public abstract class SequenceBuilderKt {
    public static final Iterator sequenceIterator(o7.p_2 function2) {
        k_2.e(function2, "block");
        SequenceBuilderIterator sequenceBuilderIterator = new SequenceBuilderIterator();
        sequenceBuilderIterator.k(g7.b_2.a(function2, sequenceBuilderIterator, sequenceBuilderIterator));
        return sequenceBuilderIterator;
    }

    /**
     * Each iterator() call builds a new iterator from the block, so the returned sequence can be
     * iterated more than once.
     */
    public static SequenceSource sequence(o7.p_2 function2) {
        k_2.e(function2, "block");
        return new SequenceSource() {
            @Override
            public Iterator iterator() {
                return SequenceBuilderKt.sequenceIterator(function2);
            }
        };
    }
}
