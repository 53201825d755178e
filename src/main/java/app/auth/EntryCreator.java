/*
 * Rebuilds an EntryList from a parcel by walking its fields until the object's end offset.
 */
package app.auth;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class EntryCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int n = SafeParcelReader.validateObjectHeader(parcel);
        int version = 0;
        ArrayList entries = null;

        // Fields may come in any order: id 1 sets the version, id 2 the entry list, and any other
        // id is skipped, so a missing field leaves version 0 or entries null.
        while (parcel.dataPosition() < n) {
            int i = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(i)) {
                case 1:
                    version = SafeParcelReader.readInt(parcel, i);
                    break;
                case 2:
                    entries = SafeParcelReader.createTypedList(parcel, i, Entry.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, i);
                    break;
            }
        }
        // Throws if reading did not stop exactly at the object's end.
        SafeParcelReader.ensureAtEnd(parcel, n);
        return new EntryList(version, entries);
    }

    @Override
    public final Object[] newArray(int i) {
        return new EntryList[i];
    }
}
