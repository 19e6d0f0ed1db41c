/*
 * Creates sequences from an iterator, from a seed and a next function, or from a generator alone.
 * constrainOnce wraps a sequence in Kotlin's ConstrainedOnceSequence, which permits a single
 * iterator call, unless it already is one.
 */
package app.sequence;

import kotlin.sequences.Sequence;

import java.util.Iterator;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

public abstract class SequencesKt {

    /**
     * The same iterator is returned on every call, so the result is limited to one iteration.
     */
    public static Sequence asSequence(Iterator it) {
        Intrinsics.checkNotNullParameter(it, "<this>");
        return constrainOnce(new Sequence() {
            @Override
            public Iterator iterator() {
                return it;
            }
        });
    }

    public static final Sequence constrainOnce(Sequence sequenceSource) {
        Intrinsics.checkNotNullParameter(sequenceSource, "<this>");
        return sequenceSource instanceof kotlin.sequences.ConstrainedOnceSequence ? sequenceSource : new kotlin.sequences.ConstrainedOnceSequence(sequenceSource);
    }

    public static Sequence generateSequence(Object obj, Function1 function1) {
        Intrinsics.checkNotNullParameter(function1, "nextFunction");
        // A null seed yields the empty sequence; otherwise function1 is applied to each value in
        // turn until it returns null.
        return obj == null ? EmptySequence.INSTANCE : kotlin.sequences.SequencesKt.<Object>generateSequence(() -> seedValue(obj), function1);
    }

    public static Sequence generateSequenceNoSeed(kotlin.jvm.functions.Function0 function0) {
        Intrinsics.checkNotNullParameter(function0, "nextFunction");
        // Every value, including the first, comes from function0 and the previous value is
        // ignored; the sequence ends when function0 returns null and can be iterated once.
        return SequencesKt.constrainOnce(kotlin.sequences.SequencesKt.<Object>generateSequence(function0::invoke, obj -> nextValue(function0, obj)));
    }

    public static final Object seedValue(Object obj) {
        return obj;
    }

    public static final Object nextValue(kotlin.jvm.functions.Function0 function0, Object obj) {
        Intrinsics.checkNotNullParameter(obj, "it");
        return function0.invoke();
    }
}
