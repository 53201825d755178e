package app.auth;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import parcel.ParcelReader;

public final class EntryCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int n = ParcelReader.validateHeader(parcel);
        int version = 0;
        ArrayList entries = null;

        while (parcel.dataPosition() < n) {
            int i = ParcelReader.readHeader(parcel);
            switch (ParcelReader.getFieldId(i)) {
                case 1:
                    version = ParcelReader.readInt(parcel, i);
                    break;
                case 2:
                    entries = ParcelReader.createTypedList(parcel, i, Entry.CREATOR);
                    break;
                default:
                    ParcelReader.skipUnknownField(parcel, i);
                    break;
            }
        }
        // Fails when the fields did not end exactly at the declared size.
        ParcelReader.ensureAtEnd(parcel, n);
        return new EntryList(version, entries);
    }

    @Override
    public final Object[] newArray(int i) {
        return new EntryList[i];
    }
}
