/*
 * Rebuilds an Entry from a safe-parcel object. Field headers are read up to the end that the
 * object header gives, and ids 1 to 9 fill nine locals, which then go to the Entry constructor in
 * id order. A field missing from the parcel leaves 0 or null, and a repeated id keeps its last
 * value.
 */
package app.auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class EntryItemCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int n = SafeParcelReader.validateObjectHeader(parcel);
        int id = 0;
        int code = 0;
        int kind = 0;
        // start and end are the only 64-bit fields and are read with readLong, so a writer must
        // store ids 4 and 5 as longs.
        long start = 0;
        long end = 0;
        String title = null;
        String note = null;
        int level = 0;
        int rank = 0;

        while (parcel.dataPosition() < n) {
            int i = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(i)) {
                case 1:
                    id = SafeParcelReader.readInt(parcel, i);
                    break;
                case 2:
                    code = SafeParcelReader.readInt(parcel, i);
                    break;
                case 3:
                    kind = SafeParcelReader.readInt(parcel, i);
                    break;
                case 4:
                    start = SafeParcelReader.readLong(parcel, i);
                    break;
                case 5:
                    end = SafeParcelReader.readLong(parcel, i);
                    break;
                case 6:
                    title = SafeParcelReader.createString(parcel, i);
                    break;
                case 7:
                    note = SafeParcelReader.createString(parcel, i);
                    break;
                case 8:
                    level = SafeParcelReader.readInt(parcel, i);
                    break;
                case 9:
                    rank = SafeParcelReader.readInt(parcel, i);
                    break;
                default:
                    // Ids outside 1 to 9 are skipped by the size in their header instead of
                    // failing the read.
                    SafeParcelReader.skipUnknownField(parcel, i);
                    break;
            }
        }
        // Throws unless the last field ended exactly at n.
        SafeParcelReader.ensureAtEnd(parcel, n);
        return new Entry(id, code, kind, start, end, title, note, level, rank);
    }

    @Override
    public final Object[] newArray(int i) {
        // Returns an array of the given length with null slots, which Parcel fills when reading
        // Entry arrays.
        return new Entry[i];
    }
}
