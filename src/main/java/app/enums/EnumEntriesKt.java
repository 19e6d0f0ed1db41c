package app.enums;

import p7.k_2;

public abstract class EnumEntriesKt {
    /**
     * The list holds this array itself, so later writes to the array show through it.
     */
    public static final i7.a_2 enumEntries(Enum[] entries) {
        k_2.e(entries, "entries");
        return new EnumEntriesList(entries);
    }
}
