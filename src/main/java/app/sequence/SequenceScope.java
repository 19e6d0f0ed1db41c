package app.sequence;

import java.util.Iterator;

public abstract class SequenceScope {
    public abstract Object yieldAllIterator(Iterator it, f7.e_2 continuation);

    public abstract Object yieldValue(Object obj, f7.e_2 continuation);

    public final Object yieldAll(SequenceSource sequenceSource, f7.e_2 continuation) {
        Object yieldAllIterator = yieldAllIterator(sequenceSource.iterator(), continuation);
        // The yieldAllIterator result is passed back only when it equals g7.c_2.e(). Any other
        // result becomes b7.o_2.a.
        return yieldAllIterator == g7.c_2.e() ? yieldAllIterator : b7.o_2.a;
    }
}
