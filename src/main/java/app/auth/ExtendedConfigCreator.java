package app.auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ExtendedConfigCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int n = SafeParcelReader.validateObjectHeader(parcel);
        Config config = null;
        boolean flagA = false;
        boolean flagB = false;
        int[] ids = null;
        int count = 0;
        int[] extras = null;

        while (parcel.dataPosition() < n) {
            int i = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(i)) {
                case 1:
                    config = SafeParcelReader.createParcelable(parcel, i, Config.CREATOR);
                    break;
                case 2:
                    flagA = SafeParcelReader.readBoolean(parcel, i);
                    break;
                case 3:
                    flagB = SafeParcelReader.readBoolean(parcel, i);
                    break;
                case 4:
                    ids = SafeParcelReader.createIntArray(parcel, i);
                    break;
                case 5:
                    count = SafeParcelReader.readInt(parcel, i);
                    break;
                case 6:
                    extras = SafeParcelReader.createIntArray(parcel, i);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, i);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, n);
        return new ExtendedConfig(config, flagA, flagB, ids, count, extras);
    }

    @Override
    public final Object[] newArray(int i) {
        return new ExtendedConfig[i];
    }
}
