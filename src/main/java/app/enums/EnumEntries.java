/*
 * Wraps an array of enum constants in an entry collection backed by that array, after rejecting a
 * null array.
 */
package app.enums;

import runtime.NullChecks;

public abstract class EnumEntries {

    public static final EntryCollection of(Enum[] entries) {
        NullChecks.checkNotNullParameter(entries, "entries");
        return new EnumEntriesList(entries);
    }



}
