/*
 * Read-only list view over an enum constants array that keeps the caller's array as its storage.
 * Lookups use each constant's ordinal as its position, so membership and index queries need no
 * scan. A constant counts as present only if the very same instance sits at its ordinal slot. Both
 * index queries end in ordinalIndexOf.
 */
package app.enums;

import collections.ArrayUtils;
import collections.BaseList;
import runtime.NullChecks;

import java.io.Serializable;

final class EnumEntriesList extends BaseList implements EntryCollection, Serializable {
    private final Enum[] entries;

    public EnumEntriesList(Enum[] entries) {
        NullChecks.checkNotNullParameter(entries, "entries");
        this.entries = entries;
    }


    @Override
    public int getSize() {
        return entries.length;
    }

    public boolean containsEntry(Enum entry) {
        NullChecks.checkNotNullParameter(entry, "element");
        // Compares by identity the slot at the entry's ordinal with the entry itself. A constant
        // of another enum type with the same ordinal gives false.
        return ((Enum) ArrayUtils.getOrNull(entries, entry.ordinal())) == entry;
    }

    @Override
    public Enum get(int index) {
        // The index is checked against the array length before the array is read.
        BaseList.Companion.checkElementIndex(index, entries.length);
        return entries[index];
    }

    @Override
    public final boolean contains(Object element) {
        if (!(element instanceof Enum)) {
            return false;
        }
        return containsEntry((Enum) element);
    }

    public int ordinalIndexOf(Enum entry) {
        NullChecks.checkNotNullParameter(entry, "element");
        int ordinal = entry.ordinal();
        // The ordinal is the index only if the same constant sits there. For example, a constant
        // with ordinal 2 gives 2 when entries[2] is that constant, and -1 when it is not.
        return ((Enum) ArrayUtils.getOrNull(entries, ordinal)) != entry ? -1 : ordinal;
    }

    public int entryIndex(Enum entry) {
        NullChecks.checkNotNullParameter(entry, "element");
        return indexOf(entry);
    }

    @Override
    public final int indexOf(Object element) {
        if (!(element instanceof Enum)) {
            return -1;
        }
        return ordinalIndexOf((Enum) element);
    }

    @Override
    public final int lastIndexOf(Object element) {
        if (!(element instanceof Enum)) {
            return -1;
        }
        // entryIndex calls indexOf, so this gives the same result as indexOf.
        return entryIndex((Enum) element);
    }
}
