package app.enums;

import c7.l_2;

import java.io.Serializable;

import p7.k_2;

/**
 * Lookups go by the element's ordinal. The entries must therefore be in ordinal order, or present
 * elements are reported missing.
 */
public final class EnumEntriesList extends c7.c_2 implements i7.a_2, Serializable {
    public final Enum[] entries;

    public EnumEntriesList(Enum[] entries) {
        k_2.e(entries, "entries");
        // Kept without copying.
        this.entries = entries;
    }

    @Override
    public final boolean contains(Object element) {
        if (!(element instanceof Enum)) {
            return false;
        }
        // Non-enum elements are never contained and need no ordinal lookup.
        return containsEntry((Enum) element);
    }

    @Override
    public int f() {
        return this.entries.length;
    }

    public boolean containsEntry(Enum element) {
        k_2.e(element, "element");
        // The identity check rejects a constant of another enum type that has the same ordinal.
        return ((Enum) l_2.t(this.entries, element.ordinal())) == element;
    }

    @Override
    public Enum get(int index) {
        int length = this.entries.length;
        c7.c_2.h.b(index, length);
        return this.entries[index];
    }

    @Override
    public final int indexOf(Object element) {
        if (!(element instanceof Enum)) {
            return -1;
        }
        // Non-enum elements give -1, as List.indexOf requires.
        return indexOfEntry((Enum) element);
    }

    public int indexOfEntry(Enum element) {
        k_2.e(element, "element");
        int ordinal = element.ordinal();
        if (((Enum) l_2.t(this.entries, ordinal)) == element) {
            return ordinal;
        }
        return -1;
    }

    public int findIndexOfEntry(Enum element) {
        k_2.e(element, "element");
        return indexOfEntry(element);
    }

    @Override
    public final int lastIndexOf(Object element) {
        if (!(element instanceof Enum)) {
            return -1;
        }
        // Delegates to the same ordinal lookup as indexOf, so both always return the same index.
        return findIndexOfEntry((Enum) element);
    }
}
