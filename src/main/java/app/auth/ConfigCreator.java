package app.auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ConfigCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int n = SafeParcelReader.validateObjectHeader(parcel);
        int level = 0;
        boolean enabled = false;
        boolean flag = false;
        int limit = 0;
        int timeout = 0;

        while (parcel.dataPosition() < n) {
            int i = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(i)) {
                case 1:
                    level = SafeParcelReader.readInt(parcel, i);
                    break;
                case 2:
                    enabled = SafeParcelReader.readBoolean(parcel, i);
                    break;
                case 3:
                    flag = SafeParcelReader.readBoolean(parcel, i);
                    break;
                case 4:
                    limit = SafeParcelReader.readInt(parcel, i);
                    break;
                case 5:
                    timeout = SafeParcelReader.readInt(parcel, i);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, i);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, n);
        return new Config(level, enabled, flag, limit, timeout);
    }

    @Override
    public final Object[] newArray(int i) {
        return new Config[i];
    }
}
