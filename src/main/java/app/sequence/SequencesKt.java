package app.sequence;

import java.util.Iterator;

import o7.l_2;

import p7.k_2;

public abstract class SequencesKt extends SequenceSupport {

    /**
     * Every iterator() call here hands out the same iterator instance, which is why the sequence
     * goes through constrainOnce.
     */
    public static SequenceSource asSequence(Iterator it) {
        k_2.e(it, "<this>");
        return constrainOnce(new SequenceSource() {
            @Override
            public Iterator iterator() {
                return it;
            }
        });
    }

    public static final SequenceSource constrainOnce(SequenceSource sequenceSource) {
        k_2.e(sequenceSource, "<this>");
        // A sequence that is already constrained is returned as is, so repeated calls never stack
        // wrappers.
        return sequenceSource instanceof ConstrainedSequence ? sequenceSource : new ConstrainedSequence(sequenceSource);
    }

    public static SequenceSource generateSequence(Object obj, l_2 function1) {
        k_2.e(function1, "nextFunction");
        // A null seed gives the empty sequence, and nextFunction is never used for it.
        return obj == null ? EmptySequence.INSTANCE : new GeneratorSequence(() -> seedValue(obj), function1);
    }

    public static SequenceSource generateSequenceNoSeed(o7.a_2 function0) {
        k_2.e(function0, "nextFunction");
        // nextValue ignores the previous value. Both the first element and every later one come
        // from function0.
        return SequencesKt.constrainOnce(new GeneratorSequence(function0, obj -> nextValue(function0, obj)));
    }

    public static final Object seedValue(Object obj) {
        return obj;
    }

    public static final Object nextValue(o7.a_2 function0, Object obj) {
        k_2.e(obj, "it");
        return function0.a();
    }
}
