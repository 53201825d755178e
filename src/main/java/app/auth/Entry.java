/*
 * Parcelable record of nine values (three ints, two longs, two strings and two more ints), written
 * in constructor order under field ids 1 to 9. EntryList holds these records.
 */
package app.auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public class Entry extends AbstractSafeParcelable {
    public static final Parcelable.Creator<Entry> CREATOR = new EntryItemCreator();

    private final int id;
    private final int code;
    private final int kind;
    private final long start;
    private final long end;
    private final String title;
    private final String note;
    private final int level;
    private final int rank;

    public Entry(int id, int code, int kind,
                 long start, long end,
                 String title, String note, int level, int rank) {
        this.id = id;
        this.code = code;
        this.kind = kind;
        this.start = start;
        this.end = end;
        this.title = title;
        this.note = note;
        this.level = level;
        this.rank = rank;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int m = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, id);
        SafeParcelWriter.writeInt(parcel, 2, code);
        SafeParcelWriter.writeInt(parcel, 3, kind);
        SafeParcelWriter.writeLong(parcel, 4, start);
        SafeParcelWriter.writeLong(parcel, 5, end);
        // Passing false for writeNull means a null title or note writes no field at all, so a
        // reader keeps its default for that field.
        SafeParcelWriter.writeString(parcel, 6, title, false);
        SafeParcelWriter.writeString(parcel, 7, note, false);
        SafeParcelWriter.writeInt(parcel, 8, level);
        SafeParcelWriter.writeInt(parcel, 9, rank);
        SafeParcelWriter.finishObjectHeader(parcel, m);
    }

}
