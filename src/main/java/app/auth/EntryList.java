/*
 * Versioned list of Entry records, parceled as field 1 (version) and field 2 (typed list) and
 * rebuilt by EntryCreator.
 */
package app.auth;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public class EntryList extends AbstractSafeParcelable {
    public static final Parcelable.Creator<EntryList> CREATOR = new EntryCreator();

    private final int version;
    private List entries;

    public EntryList(int version, List entries) {
        this.version = version;
        this.entries = entries;
    }

    public final List getEntries() {
        // Returns the stored list itself, which may be null until the constructor or addEntry
        // supplies one.
        return entries;
    }

    public final int getVersion() {
        return version;
    }

    public final void addEntry(Entry entry) {
        // A null list, as from a parcel without field 2, is replaced by an empty ArrayList before
        // adding.
        if (entries == null) {
            entries = new ArrayList();
        }
        this.entries.add(entry);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int m = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, version);
        // With writeNull false, a null list writes no field 2, and reading the parcel then yields
        // null entries again.
        SafeParcelWriter.writeTypedList(parcel, 2, entries, false);
        SafeParcelWriter.finishObjectHeader(parcel, m);
    }
}
