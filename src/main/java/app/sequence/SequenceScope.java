package app.sequence;

import kotlin.sequences.Sequence;

import java.util.Iterator;

public abstract class SequenceScope {
    public abstract Object yieldAllIterator(Iterator it, kotlin.coroutines.Continuation continuation);

    public abstract Object yieldValue(Object obj, kotlin.coroutines.Continuation continuation);

    public final Object yieldAll(Sequence sequenceSource, kotlin.coroutines.Continuation continuation) {
        Object yieldAllIterator = yieldAllIterator(sequenceSource.iterator(), continuation);
        // The yieldAllIterator result is passed back only when it equals COROUTINE_SUSPENDED. Any other
        // result becomes kotlin.Unit.INSTANCE.
        return yieldAllIterator == kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED() ? yieldAllIterator : kotlin.Unit.INSTANCE;
    }
}
