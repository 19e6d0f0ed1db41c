/*
 * Builds a sequence from a suspending block by handing the block to Kotlin's iterator builder. The
 * returned sequence starts the block anew on every iterator call, so each iteration replays it
 * from the beginning.
 */
package app.sequence;

import kotlin.sequences.Sequence;

import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

public abstract class SequenceBuilderKt {
    public static final Iterator sequenceIterator(kotlin.jvm.functions.Function2 function2) {
        Intrinsics.checkNotNullParameter(function2, "block");
        return kotlin.sequences.SequencesKt.iterator(function2);
    }

    public static Sequence sequence(kotlin.jvm.functions.Function2 function2) {
        Intrinsics.checkNotNullParameter(function2, "block");
        return new Sequence() {
            @Override
            public Iterator iterator() {
                return SequenceBuilderKt.sequenceIterator(function2);
            }
        };
    }
}
