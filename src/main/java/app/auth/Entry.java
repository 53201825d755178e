package app.auth;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.ParcelWriter;
import parcel.ParcelableBase;

/**
 * Immutable parcelable record carried inside an EntryList.
 */
public class Entry extends ParcelableBase {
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
        int m = ParcelWriter.beginHeader(parcel);
        ParcelWriter.writeInt(parcel, 1, id);
        ParcelWriter.writeInt(parcel, 2, code);
        ParcelWriter.writeInt(parcel, 3, kind);
        ParcelWriter.writeLong(parcel, 4, start);
        ParcelWriter.writeLong(parcel, 5, end);
        ParcelWriter.writeString(parcel, 6, title, false);
        ParcelWriter.writeString(parcel, 7, note, false);
        ParcelWriter.writeInt(parcel, 8, level);
        ParcelWriter.writeInt(parcel, 9, rank);
        ParcelWriter.finishHeader(parcel, m);
    }

}
