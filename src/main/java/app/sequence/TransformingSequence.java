/*
 * Lazily maps a sequence: each iterator wraps a fresh source iterator and applies the transformer
 * to an element when next returns it. Nothing is cached, so iterating twice calls the transformer
 * twice per element.
 */
package app.sequence;

import kotlin.sequences.Sequence;

import java.util.Iterator;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

public final class TransformingSequence implements Sequence {
    public final Sequence sequence;
    public final Function1 transformer;

    public TransformingSequence(Sequence sequenceSource, Function1 function1) {
        Intrinsics.checkNotNullParameter(sequenceSource, "sequence");
        Intrinsics.checkNotNullParameter(function1, "transformer");
        this.sequence = sequenceSource;
        this.transformer = function1;
    }

    public static final Sequence getSequence(TransformingSequence transformingSequence) {
        return transformingSequence.sequence;
    }

    public static final Function1 getTransformer(TransformingSequence transformingSequence) {
        return transformingSequence.transformer;
    }

    @Override
    public Iterator iterator() {
        final class TransformingIterator implements Iterator, kotlin.jvm.internal.markers.KMappedMarker {
            public final Iterator iterator = TransformingSequence.getSequence(TransformingSequence.this).iterator();

            @Override
            public boolean hasNext() {
                // hasNext never calls the transformer; only next does, once per element returned.
                return this.iterator.hasNext();
            }

            @Override
            public Object next() {
                return TransformingSequence.getTransformer(TransformingSequence.this).invoke(this.iterator.next());
            }

            @Override
            public void remove() {
                // Removal is refused even when the source iterator supports it.
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            }
        }
        return new TransformingIterator();
    }
}
