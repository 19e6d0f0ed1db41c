/*
 * Lazily skips the first count elements of a wrapped sequence. Each iterator call opens a fresh
 * source iterator and does the skipping on its first hasNext or next, and drop folds counts into a
 * single wrapper instead of nesting one per call.
 */
package app.sequence;

import kotlin.sequences.Sequence;

import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

public final class DropSequence implements Sequence, DroppableSequence {
    public final int count;
    public final Sequence sequence;

    public DropSequence(Sequence sequenceSource, int i) {
        Intrinsics.checkNotNullParameter(sequenceSource, "sequence");
        this.sequence = sequenceSource;
        this.count = i;
        // The check runs after the fields are set, but a negative count still throws before the
        // object can be used.
        if (i < 0) {
            throw new IllegalArgumentException(("count must be non-negative, but was " + i + '.').toString());
        }
    }

    public static final int getCount(DropSequence dropSequence) {
        return dropSequence.count;
    }

    public static final Sequence getSequence(DropSequence dropSequence) {
        return dropSequence.sequence;
    }

    @Override
    public Sequence drop(int i) {
        // Example: dropping 2 from a DropSequence of 3 gives one DropSequence of 5 over the same
        // source.
        int newCount = this.count + i;
        // On int overflow the counts are not merged; this sequence is wrapped instead.
        return newCount < 0 ? new DropSequence(this, i) : new DropSequence(this.sequence, newCount);
    }

    @Override
    public Iterator iterator() {
        final class DropIterator implements Iterator, kotlin.jvm.internal.markers.KMappedMarker {
            public final Iterator iterator;
            public int left;

            public DropIterator(DropSequence dropSequence) {
                this.iterator = DropSequence.getSequence(dropSequence).iterator();
                this.left = DropSequence.getCount(dropSequence);
            }

            public final void drop() {
                // Stops early when the source runs out, so dropping 5 from a 3-element source
                // yields nothing. After the first call left is 0, so later calls skip nothing.
                while (this.left > 0 && this.iterator.hasNext()) {
                    this.iterator.next();
                    this.left--;
                }
            }

            @Override
            public boolean hasNext() {
                drop();
                return this.iterator.hasNext();
            }

            @Override
            public Object next() {
                drop();
                return this.iterator.next();
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            }
        }
        return new DropIterator(this);
    }
}
