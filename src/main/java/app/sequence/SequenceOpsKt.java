/*
 * Lazy and terminal helpers over Kotlin sequences. drop and map return wrapper sequences that do
 * no work until iterated, and asIterable adapts a sequence for for-each loops. joinTo and toList
 * consume an iterator to build a result. joinToString$default fills in defaults chosen by a bit
 * mask, then calls joinToString, which writes through joinTo into a new StringBuilder.
 */
package app.sequence;

import kotlin.sequences.Sequence;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

public abstract class SequenceOpsKt {

    /**
     * Each iteration of the returned Iterable asks the sequence for a new iterator, so a sequence
     * that allows one iterator can be looped only once this way.
     */
    public static Iterable asIterable(Sequence sequenceSource) {
        Intrinsics.checkNotNullParameter(sequenceSource, "<this>");
        final class SequenceIterable implements Iterable, kotlin.jvm.internal.markers.KMappedMarker {
            @Override
            public Iterator iterator() {
                return sequenceSource.iterator();
            }
        }
        return new SequenceIterable();
    }

    public static Sequence drop(Sequence sequenceSource, int i) {
        Intrinsics.checkNotNullParameter(sequenceSource, "<this>");
        // Zero returns the source itself; a DroppableSequence merges the count into its own
        // wrapper, and any other source gets a new DropSequence.
        if (i < 0) {
            throw new IllegalArgumentException("Requested element count " + i + " is less than zero.");
        } else if (i == 0) {
            return sequenceSource;
        } else {
            return sequenceSource instanceof DroppableSequence ? ((DroppableSequence) sequenceSource).drop(i) : new DropSequence(sequenceSource, i);
        }
    }

    /**
     * Appends prefix, the elements with separators, an optional truncation marker and postfix; a
     * negative limit i appends every element. Example: elements a, b, c with separator ", ", limit
     * 2 and truncated "..." give "a, b, ..." between prefix and postfix, because the third element
     * adds its separator before the loop breaks.
     */
    public static final Appendable joinTo(Sequence sequenceSource, Appendable buffer, CharSequence charSequence, CharSequence charSequence2, CharSequence charSequence3, int i, CharSequence charSequence4, Function1 function1) {
        try {
            Intrinsics.checkNotNullParameter(sequenceSource, "<this>");
            Intrinsics.checkNotNullParameter(buffer, "buffer");
            Intrinsics.checkNotNullParameter(charSequence, "separator");
            Intrinsics.checkNotNullParameter(charSequence2, "prefix");
            Intrinsics.checkNotNullParameter(charSequence3, "postfix");
            Intrinsics.checkNotNullParameter(charSequence4, "truncated");
            buffer.append(charSequence2);
            int count = 0;
            for (Iterator iterator = sequenceSource.iterator(); iterator.hasNext();) {
                Object next = iterator.next();
                count++;
                if (count > 1) {
                    buffer.append(charSequence);
                }
                if (i < 0 || count <= i) {
                    kotlin.text.StringsKt.appendElement(buffer, next, function1);
                } else {
                    break;
                }
            }
            if (i >= 0 && count > i) {
                buffer.append(charSequence4);
            }
            buffer.append(charSequence3);
            return buffer;
        } catch (Throwable thrown) {
            // Anything thrown, including an IOException from the Appendable, is rethrown unchanged
            // through sneakyThrow.
            throw sneakyThrow(thrown);
        }
    }

    public static final String joinToString(Sequence sequenceSource, CharSequence charSequence, CharSequence charSequence2, CharSequence charSequence3, int i, CharSequence charSequence4, Function1 function1) {
        Intrinsics.checkNotNullParameter(sequenceSource, "<this>");
        Intrinsics.checkNotNullParameter(charSequence, "separator");
        Intrinsics.checkNotNullParameter(charSequence2, "prefix");
        Intrinsics.checkNotNullParameter(charSequence3, "postfix");
        Intrinsics.checkNotNullParameter(charSequence4, "truncated");
        // The cast holds because joinTo returns the StringBuilder passed to it.
        return ((StringBuilder) joinTo(sequenceSource, new StringBuilder(), charSequence, charSequence2, charSequence3, i, charSequence4, function1)).toString();
    }

    public static String joinToString$default(Sequence sequenceSource, CharSequence charSequence, CharSequence charSequence2, CharSequence charSequence3, int i, CharSequence charSequence4, Function1 function1, int mask, Object obj) {
        // Each set mask bit replaces one argument with its default: 1 separator ", ", 2 prefix "",
        // 4 postfix "", 8 limit -1, 16 truncated "...", 32 transform null. Example: mask 9 uses ",
        // " and no limit while keeping the given prefix, postfix, truncated and transform.
        return joinToString(sequenceSource, (mask & 1) != 0 ? ", " : charSequence, (mask & 2) != 0 ? "" : charSequence2, (mask & 4) == 0 ? charSequence3 : "", (mask & 8) != 0 ? -1 : i, (mask & 16) != 0 ? "..." : charSequence4, (mask & 32) != 0 ? null : function1);
    }

    /**
     * Nothing is transformed here; function1 runs once per element each time the result is
     * iterated.
     */
    public static Sequence map(Sequence sequenceSource, Function1 function1) {
        Intrinsics.checkNotNullParameter(sequenceSource, "<this>");
        Intrinsics.checkNotNullParameter(function1, "transform");
        return new TransformingSequence(sequenceSource, function1);
    }

    /**
     * Only two or more elements allocate an ArrayList. The empty and single-element results come
     * from CollectionsKt.emptyList() and CollectionsKt.listOf instead.
     */
    public static List toList(Sequence sequenceSource) {
        Intrinsics.checkNotNullParameter(sequenceSource, "<this>");
        Iterator it = sequenceSource.iterator();
        if (!it.hasNext()) {
            return kotlin.collections.CollectionsKt.emptyList();
        }
        Object next = it.next();
        if (!it.hasNext()) {
            return kotlin.collections.CollectionsKt.listOf(next);
        }
        ArrayList arrayList = new ArrayList();
        arrayList.add(next);
        while (it.hasNext()) {
            arrayList.add(it.next());
        }
        return arrayList;
    }

    // Rethrows checked exceptions from Appendable without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
