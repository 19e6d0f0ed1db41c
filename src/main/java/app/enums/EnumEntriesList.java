/*
 * Presents an array of enum constants as a fixed-size list whose lookups use each constant's
 * ordinal as its index, so slot i of the array must hold the constant whose ordinal is i. The
 * Object-typed list methods reject non-enum arguments first and then delegate to the Enum-typed
 * helpers.
 */
package app.enums;

import kotlin.collections.ArraysKt;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public final class EnumEntriesList extends kotlin.collections.AbstractList implements kotlin.enums.EnumEntries, Serializable {
    public final Enum[] entries;

    public EnumEntriesList(Enum[] entries) {
        Intrinsics.checkNotNullParameter(entries, "entries");
        this.entries = entries;
    }

    @Override
    public final boolean contains(Object element) {
        if (!(element instanceof Enum)) {
            return false;
        }
        return containsEntry((Enum) element);
    }

    @Override
    public int getSize() {
        return this.entries.length;
    }

    public boolean containsEntry(Enum element) {
        Intrinsics.checkNotNullParameter(element, "element");
        // Reads the slot at the element's ordinal and compares identity. An ordinal past the end
        // gives null and so false, and so does a constant of another enum type that shares the
        // ordinal.
        return ArraysKt.getOrNull(this.entries, element.ordinal()) == element;
    }

    @Override
    public Enum get(int index) {
        int length = this.entries.length;
        kotlin.collections.AbstractList.Companion.checkElementIndex$kotlin_stdlib(index, length);
        return this.entries[index];
    }

    @Override
    public final int indexOf(Object element) {
        if (!(element instanceof Enum)) {
            return -1;
        }
        return indexOfEntry((Enum) element);
    }

    public int indexOfEntry(Enum element) {
        Intrinsics.checkNotNullParameter(element, "element");
        int ordinal = element.ordinal();
        if (ArraysKt.getOrNull(this.entries, ordinal) == element) {
            return ordinal;
        }
        return -1;
    }

    public int findIndexOfEntry(Enum element) {
        Intrinsics.checkNotNullParameter(element, "element");
        return indexOfEntry(element);
    }

    @Override
    public final int lastIndexOf(Object element) {
        if (!(element instanceof Enum)) {
            return -1;
        }
        // Gives the same result as indexOf, because the lookup only ever checks the slot at the
        // element's ordinal.
        return findIndexOfEntry((Enum) element);
    }
}
