package app.sequence;

import c7.x_2;

import java.util.Iterator;

public final class EmptySequence implements SequenceSource, DroppableSequence {
    public static final EmptySequence INSTANCE = new EmptySequence();

    /**
     * Dropping from an empty sequence is still empty, so the singleton is reused.
     */
    @Override
    public EmptySequence drop(int i) {
        return INSTANCE;
    }

    @Override
    public Iterator iterator() {
        return x_2.h;
    }
}
