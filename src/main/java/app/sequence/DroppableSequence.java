package app.sequence;

import kotlin.sequences.Sequence;

/**
 * A sequence that merges a further drop into itself (the drop half of kotlin's DropTakeSequence).
 */
public interface DroppableSequence {
    Sequence drop(int count);
}
